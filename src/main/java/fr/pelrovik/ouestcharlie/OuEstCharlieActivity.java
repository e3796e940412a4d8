/*
 * Main menu whose four buttons share one click handler. That handler starts a random playable
 * level, opens the level list, opens the help screen or shares a text message. A random level is
 * drawn until ToolsBDD.checkPartie accepts it, then passed to GameActivity as the "num" string
 * extra. The game and the level list are both started for a result, with request code 0.
 */
package fr.pelrovik.ouestcharlie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.Random;

public class OuEstCharlieActivity extends Activity implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Every button uses this activity as its listener; onClick tells them apart by view id.
		Button newgame = (Button) findViewById(R.id.buttonNewGame);
		newgame.setOnClickListener(this);

		Button pick = (Button) findViewById(R.id.buttonpicklevel);
		pick.setOnClickListener(this);
		Button quit = (Button) findViewById(R.id.buttonquit);
		quit.setOnClickListener(this);
		Button share = (Button) findViewById(R.id.buttonshare);
		share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.buttonNewGame){
			Bundle objetbunble = new Bundle();
			int nb=-1;
			Random r = new Random();
			// pick random levels until an unlocked one is found
			while(!ToolsBDD.getInstance(this).checkPartie(""+nb)) {
				// nb starts at -1, so that value is tested once before any draw; nextInt(30) then
				// yields 0 to 29, the range SelectGame lists.
				nb=r.nextInt(30);
			}
			objetbunble.putString("num", ""+(nb));
			Intent monIntent = new Intent(this, GameActivity.class);
			monIntent.putExtras(objetbunble);
			// Started for a result, so the RESULT_OK from a won game, or one forwarded by later
			// levels, comes back to this screen.
			startActivityForResult(monIntent, 0);

		}
		else if(v.getId()==R.id.buttonpicklevel){

			Intent monIntent = new Intent(this, SelectGame.class);
			startActivityForResult(monIntent, 0);

		}else if (v.getId()==R.id.buttonquit){
			Intent monIntent = new Intent(this, HelpActivity.class);
			startActivity(monIntent);

		}else if(v.getId()==R.id.buttonshare){
			share();
		}
	}
	/**
	 * Sends the share text plus a store link through a chooser, so the user picks the target app.
	 */
	private void share() {

        Intent MessIntent = new Intent(android.content.Intent.ACTION_SEND);  
        MessIntent.setType("text/plain");    
        MessIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.sharecontent)
        			+ " https://play.google.com/store/apps/developer?id=Example+Developer");
        startActivity(Intent.createChooser(MessIntent, getString(R.string.sharewith)));  
        
	}
	/**
	 * Pins the menu to portrait whenever a configuration change reaches it.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	}
}
