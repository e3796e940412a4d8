package fr.pelrovik.ouestcharlie;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The levels: each one's target box and difficulty, its picture, and a copy of that picture for
 * the system's image viewer.
 */
public class ToolsPartie {

	/** Per level: top, left, bottom, right of the target box, in pixels of the 240 dpi picture. */
	private static final int[][] BOXES = {
		{900, 540, 1000, 640}, {150, 80, 250, 180}, {1050, 600, 1150, 700}, {500, 300, 600, 400},
		{60, 560, 160, 660}, {1000, 40, 1100, 140}, {700, 420, 790, 510}, {320, 200, 410, 290},
		{1080, 320, 1170, 410}, {240, 600, 330, 690}, {820, 100, 900, 180}, {420, 500, 500, 580},
		{40, 300, 120, 380}, {960, 620, 1040, 700}, {600, 30, 680, 110}, {1100, 480, 1170, 550},
		{180, 400, 250, 470}, {760, 250, 830, 320}, {360, 640, 430, 710}, {980, 180, 1050, 250},
		{520, 560, 580, 620}, {80, 120, 140, 180}, {1120, 40, 1180, 100}, {640, 340, 700, 400},
		{280, 20, 340, 80}, {880, 600, 940, 660}, {460, 180, 510, 230}, {1000, 400, 1050, 450},
		{140, 660, 190, 710}, {720, 500, 770, 550},
	};

	/** The 30 levels in order: "top", "left", "bottom", "right" and "diff". */
	public static ArrayList<HashMap<String, String>> initRes(Context context) {
		ArrayList<HashMap<String, String>> res = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < BOXES.length; i++) {
			HashMap<String, String> level = new HashMap<String, String>();
			level.put("top", "" + BOXES[i][0]);
			level.put("left", "" + BOXES[i][1]);
			level.put("bottom", "" + BOXES[i][2]);
			level.put("right", "" + BOXES[i][3]);
			level.put("diff", context.getString(i < 10 ? R.string.easy : i < 20 ? R.string.medium : R.string.hard));
			res.add(level);
		}
		return res;
	}

	private static int imageId(int num, Resources res, Context context) {
		return res.getIdentifier("game" + num, "drawable", context.getPackageName());
	}

	/** Level num's picture. */
	public static BitmapDrawable getImage(int num, Resources res, Context context) {
		return new BitmapDrawable(res, BitmapFactory.decodeResource(res, imageId(num, res, context)));
	}

	/** A PNG file in the external cache holding level num's picture, written when missing. */
	public static File getTempFile(Context context, int num) {
		File file = new File(context.getExternalCacheDir(), "game" + num + ".png");
		if (!file.exists()) {
			Resources res = context.getResources();
			try (InputStream in = res.openRawResource(imageId(num, res, context));
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} catch (IOException e) {
				file.delete();
			}
		}
		return file;
	}
}
