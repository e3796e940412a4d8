/*
 * Lists all 30 levels and opens a playable one. LoadPage builds one row map per level off the UI
 * thread behind a progress dialog. It marks each row with an enabled or disabled arrow from
 * ToolsBDD.checkPartie, then binds the rows through a SimpleAdapter. A tap re-checks the level
 * before starting GameActivity for a result. When the game returns, RESULT_OK is passed on and
 * this list closes, while any other result replaces the list with a freshly loaded copy.
 */
package fr.pelrovik.ouestcharlie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectGame extends Activity implements AdapterView.OnItemClickListener {
	public  ArrayAdapter<String> adapter;
	ListView lv;
	/**
	 * Rows built by LoadPage in level order, so a list position equals the level index stored
	 * under "id"; null until LoadPage finishes its background step.
	 */
	ArrayList<HashMap<String, String>> listItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listviewselectgame);
		new LoadPage().execute();
	}
	private class LoadPage extends AsyncTask<Void, String, Void> {
		
		ProgressDialog mProgressDialog; 

		protected void onPreExecute() {

			super.onPreExecute();
			mProgressDialog = new ProgressDialog(SelectGame.this);
			mProgressDialog.setMessage(getApplicationContext().getResources().getString(R.string.loadingscreen));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		protected Void doInBackground(Void... params) {

			ArrayList<HashMap<String, String>> resultats = ToolsPartie.initRes(SelectGame.this);
			lv = (ListView)findViewById(R.id.lvgame);

			// Row keys are "id" for the level index, "titre" for the shown name, and "img" and
			// "rightimg" for drawable ids stored as decimal strings, which SimpleAdapter turns
			// back into images.
			listItem = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i<= 29; i++)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", ""+i);
				map.put("img", ""+R.drawable.ic_launcher);
				// Shown numbers are 1-based while "id" and checkPartie use the 0-based index;
				// resultats must hold at least 30 rows.
				String name = getString(R.string.numGame) + (i+1) + " - " + resultats.get(i).get("diff");
				map.put("titre", name);

				// Only the arrow changes here; locked rows stay clickable and are turned away in
				// onItemClick.
				if(ToolsBDD.getInstance(SelectGame.this).checkPartie(""+(i))){
					map.put("rightimg", ""+R.drawable.listnext);
				}else{
					map.put("rightimg", ""+R.drawable.listnextdisable);
				}
				
				//on enregistre cette hashmap dans la arraylist
				listItem.add(map);
			}
			
			
			
			return null;
		}

		protected void onPostExecute(Void result) {
				if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				
				SimpleAdapter mSchedule = new SimpleAdapter (SelectGame.this.getApplicationContext(), listItem, R.layout.itemlistviewcustom,
						new String[] {"titre", "img", "rightimg"}, new int[] {R.id.titre, R.id.img, R.id.rightimg});
				lv.setAdapter(mSchedule);
				// Clicks are wired only after listItem and the adapter exist, so onItemClick never
				// sees an empty list.
				lv.setOnItemClickListener(SelectGame.this);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int p, long id) {

		// Checks the database again instead of trusting the arrow; a locked level gets a short
		// toast instead of a game.
		if(ToolsBDD.getInstance(this).checkPartie(""+(p))) {
			startGame(p);
		}else{
			Toast.makeText(this, R.string.notpossible, Toast.LENGTH_SHORT).show();
		}
	}
	protected void startGame(int n) {
		Bundle objetbunble = new Bundle();

		// Passes the row's "id", which for position n is the string of n, as GameActivity's "num"
		// extra.
		objetbunble.putString("num", listItem.get(n).get("id"));

		Intent monIntent = new Intent(this, GameActivity.class);
		monIntent.putExtras(objetbunble);

		startActivityForResult(monIntent, 0);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,	Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as leaving the game with Back, rebuilds the list through a new
		// SelectGame, which reloads the arrows with progress saved during play.
		if(resultCode != Activity.RESULT_OK){
			Intent monIntent = new Intent(this, SelectGame.class);
			// The new screen takes over this one's caller, so it starts before this one finishes.
			monIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(monIntent);
			finish();
		}else {
			// RESULT_OK comes from the game's back button after a win; the list passes it on to
			// its own caller, or to its parent when embedded, and closes.
			if(getParent()==null){
				setResult(Activity.RESULT_OK,null);
			}else{
				getParent().setResult(Activity.RESULT_OK,null);
			}
			finish();
		}
	}
	/**
	 * Pins the list to portrait whenever a configuration change reaches it.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	}
}
