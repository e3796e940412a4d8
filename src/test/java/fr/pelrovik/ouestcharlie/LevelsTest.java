/*
 * Checks that open levels persist in the database after the helper is dropped and rebuilt, and
 * that the menu's new game button only starts levels that are open.
 */
package fr.pelrovik.ouestcharlie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LevelsTest extends AppTest {

	@Test
	public void openedLevelsAreKeptAcrossRestarts() {
		ToolsBDD bdd = ToolsBDD.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(bdd.checkPartie("0"));
		assertFalse(bdd.checkPartie("-1"));
		assertFalse(bdd.checkPartie("3"));
		bdd.insertPartie("3");
		// Inserting a level that is already stored is ignored, so a second insert neither fails
		// nor adds a row.
		bdd.insertPartie("3");
		assertTrue(bdd.checkPartie("3"));
		assertFalse(bdd.checkPartie("4"));

		// Closes and drops the singleton, so the next getInstance reopens the same database file.
		freshStart();
		assertTrue(ToolsBDD.getInstance(RuntimeEnvironment.getApplication()).checkPartie("3"));
	}

	@Test
	public void newGameOpensOnlyOpenLevels() {
		OuEstCharlieActivity menu = MenuTest.launch();
		menu.findViewById(R.id.buttonNewGame).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("0", started.getStringExtra("num"));

		ToolsBDD.getInstance(menu).insertPartie("7");
		Set<String> opened = new HashSet<String>();
		// Forty clicks must start only levels 0 and 7, and each of them at least once.
		for (int i = 0; i < 40; i++) {
			menu.findViewById(R.id.buttonNewGame).performClick();
			opened.add(shadowOf(menu).getNextStartedActivity().getStringExtra("num"));
		}
		assertEquals(Set.of("0", "7"), opened);
	}
}
