/*
 * Shows one level's picture as a scrollable image and reports a win when a tap lands inside that
 * level's target box. onCreate reads the 0-based level index from the "num" extra and starts
 * LoadPage. LoadPage loads the level table and picture off the UI thread, then in onPostExecute
 * shows them and attaches the touch listener. That listener scrolls the image within its bounds,
 * keeps the total scroll in indexX and indexY, and passes each touch-down, shifted by that offset,
 * to checkWinner. A hit saves progress through ToolsBDD and offers either the next level or a
 * return to the caller with RESULT_OK.
 */
package fr.pelrovik.ouestcharlie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class GameActivity extends Activity{

	/**
	 * Level table from ToolsPartie.initRes, indexed by level; each row is read here for the "top",
	 * "left", "bottom", "right" and "diff" strings. It stays null until LoadPage's background step
	 * runs.
	 */
	ArrayList<HashMap<String, String>> resultats;
	/**
	 * 0-based level index; titles and saved progress use numGame+1.
	 */
	int numGame=-1;
	/**
	 * Total scroll of the image in pixels, added to each tap so it is compared in image
	 * coordinates rather than screen coordinates.
	 */
	float indexX = 0;
	float indexY = 0;
	/**
	 * Density the stored target boxes are measured at; checkWinner divides each box edge by its
	 * ratio to the device density read in onCreate.
	 */
	float defaultDensity = DisplayMetrics.DENSITY_HIGH;
	float currentDensity = DisplayMetrics.DENSITY_DEFAULT;
	/**
	 * Menu.NONE is 0, so this single item gets id 0.
	 */
	private static final int MENU_SEE_ALL = Menu.NONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game);
		// Throws NumberFormatException if the extra is missing or not a number;
		// OuEstCharlieActivity, SelectGame and startGame all pass it as a decimal string.
		numGame = Integer.parseInt(getIntent().getStringExtra("num"));

		new LoadPage().execute();		


		// Read after the task starts, yet still before any touch: onPostExecute, which attaches
		// the listener, runs on the UI thread only after onCreate returns.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		currentDensity=dm.densityDpi;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SEE_ALL, Menu.NONE, R.string.seeall)
		.setIcon(android.R.drawable.ic_menu_gallery);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		Uri uri;
		switch (item.getItemId()) {
		case MENU_SEE_ALL:
			// Hands the file that ToolsPartie.getTempFile gives for this level to any app that can
			// view images.
			uri = Uri.fromFile(ToolsPartie.getTempFile(this, numGame));
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "image/*");
			startActivity(intent);
			return true;
		}

		return false;
	}

	/**
	 * Called from the touch listener, which exists only once LoadPage has filled resultats, so the
	 * row for numGame is loaded.
	 */
	public void checkWinner(float x, float y){

		// Example: on a 160 dpi screen the scale is 1.5, so a stored left of 300 becomes 200
		// screen pixels.
		float scale = defaultDensity/currentDensity;
		float top =Float.parseFloat(resultats.get(numGame).get("top"))/scale;
		float left=Float.parseFloat(resultats.get(numGame).get("left"))/scale;
		float bottom=Float.parseFloat(resultats.get(numGame).get("bottom"))/scale;
		float right=Float.parseFloat(resultats.get(numGame).get("right"))/scale;

		// Bounds are strict, so a tap exactly on an edge does not count; x and y are already
		// shifted by the scroll offset.
		if (x > left && x < right && y < bottom && y > top){
			congratsWinner();
		}
	}

	private void congratsWinner() {
		final AlertDialog alertDialog = new AlertDialog.Builder(GameActivity.this).create(); 
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.setTitle(R.string.congrats);
		alertDialog.setMessage(getString(R.string.congratsdialog)); 
		// Stores numGame+1, the 0-based index of the next level, through the same ToolsBDD whose
		// checkPartie decides which levels are playable.
		ToolsBDD.getInstance(GameActivity.this).insertPartie(""+(numGame+1));
		// Index 29 is the last of the 30 levels, so no next-level button is offered there.
		if(numGame<29){
			alertDialog.setButton(getString(R.string.playover),			
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startGame();
					finish();
				}
			});
		}
		alertDialog.setButton2(getString(R.string.back), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// RESULT_OK tells SelectGame to close as well instead of rebuilding its list; when
				// this activity is embedded, the result is set on the parent.
				if(getParent()==null){
					setResult(Activity.RESULT_OK,null);
				}else{
					getParent().setResult(Activity.RESULT_OK,null);
				}
				finish();
			}
		});			
		alertDialog.show();  
	}
	protected void startGame() {
		Bundle objetbunble = new Bundle();
		objetbunble.putString("num", ""+(numGame+1));

		Intent monIntent = new Intent(this, GameActivity.class);
		monIntent.putExtras(objetbunble);
		// The next level takes over this one's caller, so its result still reaches that screen.
		monIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

		startActivity(monIntent);

	}

	/**
	 * Whenever a configuration change reaches this activity, the screen is pinned back to
	 * portrait.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Walks the view tree from the root layout, clearing each background drawable's callback
		// and emptying each group, so drawables stop pointing back at the views.
		unbindDrawables(findViewById(R.id.layoutgame));
		System.gc();
	}
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	/**
	 * Loads level data and picture off the UI thread behind a progress dialog that cannot be
	 * cancelled; views are changed only in onPostExecute.
	 */
	private class LoadPage extends AsyncTask<Void, String, Void> {
		ImageView iv;
		ProgressDialog mProgressDialog; 
		BitmapDrawable bDrawable;
		TextView titleGame;

		protected void onPreExecute() {

			super.onPreExecute();
			mProgressDialog = new ProgressDialog(GameActivity.this);
			mProgressDialog.setMessage(getApplicationContext().getResources().getString(R.string.loadingscreen));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		protected Void doInBackground(Void... params) {
			resultats = ToolsPartie.initRes(GameActivity.this);
			iv = (ImageView) findViewById(R.id.imgGame);
			titleGame = (TextView) findViewById(R.id.titleGame);
			Resources res = getResources();
			bDrawable = ToolsPartie.getImage(numGame, res, GameActivity.this);
			return null;
		}

		protected void onPostExecute(Void result) {
				if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			iv.setImageDrawable(bDrawable);
			titleGame.setText(getString(R.string.numGame) + (numGame+1) + " - " + resultats.get(numGame).get("diff"));
			// The scroll range is how far the picture exceeds the screen, floored at 0. For
			// example, a 1200-pixel-wide picture on a 480-pixel screen gives maxRight 720; a
			// narrower picture gives 0 and no horizontal scrolling.
			int bitmapWidth = bDrawable.getIntrinsicWidth();  
			int bitmapHeight = bDrawable.getIntrinsicHeight();  
			int screenWidth= getWindowManager().getDefaultDisplay().getWidth();    
			int screenHeight=getWindowManager().getDefaultDisplay().getHeight();  
			int totalRight=bitmapWidth-screenWidth;
			int totalBottom =bitmapHeight-screenHeight;
			if (totalBottom<0)totalBottom=0;
			if (totalRight<0)totalRight=0;
			final int maxRight = totalRight;
			final int maxBottom = totalBottom;

			iv.setOnTouchListener(new View.OnTouchListener() {

				float downX ;
				float downY ;
				// Scroll already applied to the image, kept within 0..maxRight and 0..maxBottom.
				int totalX = 0;
				int totalY = 0;
				int scrollByX,scrollByY;

				public boolean onTouch(View v, MotionEvent event) {


					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						downY = event.getY();
						// The win check happens at touch-down, before any drag, using the screen
						// point plus the current scroll.
						checkWinner(downX + indexX, downY + indexY);
						break;
					case MotionEvent.ACTION_MOVE:
						float currentX = event.getX();
						float currentY = event.getY();
						// Finger movement since the last event, inverted: dragging right gives a
						// negative value, which scrolls the view back toward 0.
						scrollByX = (int) (downX - currentX);
						scrollByY = (int) (downY - currentY);

						//right
						if (currentX > downX){
							// At an edge, further scrolling that way is dropped; past an edge,
							// only the part that reaches it is kept. Example: totalX 10 and a
							// 25-pixel drag right give scrollByX -25 and totalX -15, so scrollByX
							// is cut to -10 and totalX set to 0.
							if(totalX== 0) scrollByX=0;
							if(totalX> 0){
								totalX=totalX+scrollByX;
							}
							if(totalX< 0){
								scrollByX=0-(totalX-scrollByX);
								totalX=0;
							}
						}
						//left
						if (currentX < downX){
							// Same clamp at the far edge: totalX 700, maxRight 720 and a 30-pixel
							// drag left give totalX 730, so scrollByX becomes 20 and totalX 720.
							if(totalX== maxRight) scrollByX=0;
							if(totalX< maxRight){
								totalX=totalX+scrollByX;
							}
							if(totalX> maxRight) {
								scrollByX=maxRight-(totalX-scrollByX);
								totalX=maxRight;
							}

						}
						//down
						if (currentY > downY){
							// Vertical drags use the same clamp against 0 and maxBottom.
							if(totalY== 0) scrollByY=0;
							if(totalY> 0){
								totalY=totalY+scrollByY;
							}
							if(totalY< 0){
								scrollByY=0-(totalY-scrollByY);
								totalY=0;
							}
						}
						//up
						if (currentY < downY){
							if(totalY== maxBottom) scrollByY=0;
							if(totalY< maxBottom){
								totalY=totalY+scrollByY;

							}
							if(totalY> maxBottom) {
								scrollByY=maxBottom-(totalY-scrollByY);
								totalY=maxBottom;
							}
						}
						iv.scrollBy(scrollByX,scrollByY);
						// The indexes grow by the same clamped step as totalX and totalY, so taps
						// are shifted by the scroll actually applied.
						indexX=indexX+scrollByX;
						indexY=indexY+scrollByY;
						// Each move is measured from the previous event, not from the first
						// touch-down.
						downX=currentX;
						downY=currentY;

						break;

					default:

					}

					// Consuming every event keeps move events arriving after the down.
					return true;
				}

			});
		}
	}
}
