/*
 * Opens the level list from the menu and checks its 30 rows, their lock images, the refusal of a
 * locked row, and what the list does when a level screen returns. On a fresh database only level 0
 * is open.
 */
package fr.pelrovik.ouestcharlie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SelectGameTest extends AppTest {

	private SelectGame openList() {
		OuEstCharlieActivity menu = MenuTest.launch();
		menu.findViewById(R.id.buttonpicklevel).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(SelectGame.class, started).setup().get();
	}

	private static int imageOf(View row, int id) {
		// The resource id the row's drawable was built from.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listShowsThirtyLevelsWithTheirLocks() {
		SelectGame list = openList();
		ListView lv = (ListView) list.findViewById(R.id.lvgame);
		assertEquals(30, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals(list.getString(R.string.numGame) + "1 - " + list.getString(R.string.easy),
				((TextView) first.findViewById(R.id.titre)).getText().toString());
		assertEquals(R.drawable.ic_launcher, imageOf(first, R.id.img));
		assertEquals(R.drawable.listnext, imageOf(first, R.id.rightimg));
		// Row 1 shows the disabled arrow because level 1 is not open yet.
		assertEquals(R.drawable.listnextdisable, imageOf(lv.getAdapter().getView(1, null, lv), R.id.rightimg));
	}

	@Test
	public void openRowStartsItsLevelAndLockedRowRefuses() {
		SelectGame list = openList();
		shadowOf((ListView) list.findViewById(R.id.lvgame)).performItemClick(1);
		assertEquals(list.getString(R.string.notpossible), ShadowToast.getTextOfLatestToast());
		// A locked row shows the notpossible toast and starts nothing.
		assertNull(shadowOf(list).getNextStartedActivity());

		Intent game = playFirstLevel(list);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("0", game.getStringExtra("num"));
	}

	private static Intent playFirstLevel(SelectGame list) {
		shadowOf((ListView) list.findViewById(R.id.lvgame)).performItemClick(0);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void backFromGameReopensListAndWinClosesIt() {
		SelectGame list = openList();
		// Cancelled from the level screen, the list finishes and starts a fresh copy of itself
		// that forwards its result to the list's caller.
		shadowOf(list).receiveResult(playFirstLevel(list), Activity.RESULT_CANCELED, null);
		assertTrue(list.isFinishing());
		assertEquals(SelectGame.class.getName(), replacement(list).getComponent().getClassName());

		list = openList();
		// A won level makes the list finish with RESULT_OK and start nothing, handing the result
		// on to the menu.
		shadowOf(list).receiveResult(playFirstLevel(list), Activity.RESULT_OK, null);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
