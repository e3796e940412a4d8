/*
 * Drives one level screen at a time with a level number passed as a string extra, then checks its
 * title and picture, win detection, panning by drag, the win dialog's two buttons and the
 * full-picture view. Taps are aimed with the target boxes from ToolsPartie.initRes, scaled from
 * 240 dpi to the test display and shifted by the picture's current scroll. Whether a level was won
 * is read from the database through ToolsBDD.checkPartie and from the latest dialog.
 */
package fr.pelrovik.ouestcharlie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameTest extends AppTest {

	/**
	 * The extra is the 0-based level index as text, the key the level screen reads.
	 */
	private static GameActivity play(int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("num", "" + level);
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	/**
	 * Down time and event time are the same instant, and meta state is 0.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Taps the picture point at the centre of the level's box, scaled from 240 dpi. */
	private static void tapBox(GameActivity game, int level) {
		// Level 1's box {150, 80, 250, 180} gives a centre of x = (80 + 180) / 2 = 130 and y =
		// (150 + 250) / 2 = 200, before scaling.
		HashMap<String, String> box = ToolsPartie.initRes(game).get(level);
		float scale = game.getResources().getDisplayMetrics().densityDpi / 240f;
		View picture = game.findViewById(R.id.imgGame);
		float x = (Float.parseFloat(box.get("left")) + Float.parseFloat(box.get("right"))) / 2 * scale;
		float y = (Float.parseFloat(box.get("top")) + Float.parseFloat(box.get("bottom"))) / 2 * scale;
		// Subtracting the scroll turns picture coordinates into view coordinates. At scale 1 with
		// the picture panned by (300, 400), the picture point (130, 200) is touched at (-170,
		// -200).
		touch(picture, MotionEvent.ACTION_DOWN, x - picture.getScrollX(), y - picture.getScrollY());
		touch(picture, MotionEvent.ACTION_UP, x - picture.getScrollX(), y - picture.getScrollY());
	}

	/**
	 * A single move between down and up gives a pan of exactly the finger's travel.
	 */
	private static void drag(View picture, float fromX, float fromY, float toX, float toY) {
		touch(picture, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(picture, MotionEvent.ACTION_MOVE, toX, toY);
		touch(picture, MotionEvent.ACTION_UP, toX, toY);
	}

	/** The latest dialog when it is not the loading one. */
	private static AlertDialog congrats() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown, or when the latest one is the loading
		// ProgressDialog.
		return dialog instanceof ProgressDialog ? null : dialog;
	}

	private static void click(int button) {
		congrats().getButton(button).performClick();
		// Runs the work the click posted to the main looper, so finishing and newly started
		// screens can be asserted right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void levelShowsTitleAndPicture() {
		GameActivity game = play(0);
		// The title shows the index plus one, so level 0 reads as 1, followed by its difficulty
		// label.
		assertEquals(game.getString(R.string.numGame) + "1 - " + game.getString(R.string.easy),
				((TextView) game.findViewById(R.id.titleGame)).getText().toString());
		assertEquals(R.drawable.game0, shadowOf(((ImageView) game.findViewById(R.id.imgGame)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapInsideBoxWinsAndOpensNextLevel() {
		GameActivity game = play(1);
		// (1, 1) lies outside level 1's box, which starts at left 80 and top 150, so it must
		// neither show a dialog nor open level 2.
		touch(game.findViewById(R.id.imgGame), MotionEvent.ACTION_DOWN, 1, 1);
		assertNull(congrats());
		assertFalse(ToolsBDD.getInstance(game).checkPartie("2"));

		tapBox(game, 1);
		AlertDialog dialog = congrats();
		assertTrue(dialog.isShowing());
		assertEquals(game.getString(R.string.congratsdialog), shadowOf(dialog).getMessage().toString());
		// Winning level 1 opens level 2: the number stored is the current one plus one.
		assertTrue(ToolsBDD.getInstance(game).checkPartie("2"));
	}

	@Test
	public void dragPansWithinPictureAndTapsCountInPictureCoordinates() {
		GameActivity game = play(0);
		ImageView picture = (ImageView) game.findViewById(R.id.imgGame);
		// The largest scroll is the picture size minus the display size, and it must be positive
		// on both axes for the clamping checks to mean anything.
		int maxRight = picture.getDrawable().getIntrinsicWidth() - game.getWindowManager().getDefaultDisplay().getWidth();
		int maxBottom = picture.getDrawable().getIntrinsicHeight() - game.getWindowManager().getDefaultDisplay().getHeight();
		assertTrue(maxRight > 0 && maxBottom > 0);

		// The scroll moves against the finger: a travel of (-5, -8) gives a scroll of (5, 8).
		drag(picture, 10, 10, 5, 2);
		assertEquals(5, picture.getScrollX());
		assertEquals(8, picture.getScrollY());
		drag(picture, 1000, 1000, 0, 0);
		assertEquals(maxRight, picture.getScrollX());
		assertEquals(maxBottom, picture.getScrollY());
		drag(picture, 0, 0, 1000, 1000);
		assertEquals(0, picture.getScrollX());
		assertEquals(0, picture.getScrollY());
		drag(picture, 300, 400, 0, 0);
		assertEquals(300, picture.getScrollX());
		assertEquals(400, picture.getScrollY());
		// None of the drags counted as a tap.
		assertNull(congrats());

		// Level 0's centre (590, 950) is tapped at (290, 550) in view coordinates at scale 1,
		// given the scroll of (300, 400).
		tapBox(game, 0);
		assertTrue(congrats().isShowing());
	}

	@Test
	public void dialogPlaysNextLevelOrGoesBack() {
		GameActivity game = play(1);
		tapBox(game, 1);
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		Intent next = replacement(game);
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("num"));

		game = play(1);
		tapBox(game, 1);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
	}

	@Test
	public void lastLevelHasNoNextLevelButton() {
		GameActivity game = play(29);
		// Level 29's centre is (525, 745); after this pan of (300, 400) it is tapped at (225, 345)
		// at scale 1.
		drag(game.findViewById(R.id.imgGame), 300, 400, 0, 0);
		tapBox(game, 29);
		AlertDialog dialog = congrats();
		assertTrue(dialog.isShowing());
		// Level 29 is the last of the 30 boxes, so the next-level button is hidden and only going
		// back is offered.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void seeAllViewsTheWholePicture() throws Exception {
		GameActivity game = play(3);
		RoboMenu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		MenuItem seeAll = menu.getItem(0);
		assertEquals(game.getString(R.string.seeall), seeAll.getTitle().toString());
		game.onOptionsItemSelected(seeAll);
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		File file = new File(view.getData().getPath());
		try (InputStream picture = game.getResources().openRawResource(R.drawable.game3)) {
			// The shared file must hold the raw game3 resource byte for byte.
			assertArrayEquals(picture.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
	}
}
