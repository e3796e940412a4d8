/*
 * Starts the menu from the package's launch intent and checks its four buttons, the help screen,
 * the share chooser, and that each of the three screens stays portrait through an orientation
 * change.
 */
package fr.pelrovik.ouestcharlie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MenuTest extends AppTest {

	/**
	 * Shared with the other tests as their way into the app.
	 */
	static OuEstCharlieActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("fr.pelrovik.ouestcharlie");
		return Robolectric.buildActivity(OuEstCharlieActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherOpensMenuWithFourLabelledButtons() {
		OuEstCharlieActivity menu = launch();
		assertEquals(menu.getString(R.string.newGame), ((Button) menu.findViewById(R.id.buttonNewGame)).getText().toString());
		assertEquals(menu.getString(R.string.picklevel), ((Button) menu.findViewById(R.id.buttonpicklevel)).getText().toString());
		// The button with id buttonquit carries the help label and starts the help screen.
		assertEquals(menu.getString(R.string.help), ((Button) menu.findViewById(R.id.buttonquit)).getText().toString());
		assertEquals(menu.getString(R.string.share), ((Button) menu.findViewById(R.id.buttonshare)).getText().toString());
	}

	@Test
	public void helpButtonShowsHelpText() {
		OuEstCharlieActivity menu = launch();
		menu.findViewById(R.id.buttonquit).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
		for (int h : new int[] {R.string.h1, R.string.h2, R.string.h3, R.string.h4, R.string.h5, R.string.h6}) {
			ArrayList<View> shown = new ArrayList<View>();
			// Each of the six help strings must appear in exactly one view of the help window.
			help.getWindow().getDecorView().findViewsWithText(shown, help.getString(h), View.FIND_VIEWS_WITH_TEXT);
			assertEquals(1, shown.size());
		}
	}

	@Test
	public void shareButtonSendsTextThroughChooser() {
		OuEstCharlieActivity menu = launch();
		menu.findViewById(R.id.buttonshare).performClick();
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(menu.getString(R.string.sharewith), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps a plain-text ACTION_SEND whose text begins with the sharecontent
		// string.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith(menu.getString(R.string.sharecontent)));
		assertTrue(text.contains("https://play.google.com/store/apps/developer?id="));
	}

	@Test
	public void screensStayPortraitOnConfigurationChange() {
		for (Class<? extends Activity> screen : List.of(OuEstCharlieActivity.class, SelectGame.class, GameActivity.class)) {
			// Every screen gets the num extra "0", so the level screen has a level to load.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("num", "0");
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
			Activity before = controller.get();
			Configuration turned = new Configuration(before.getResources().getConfiguration());
			// Flips the current orientation, whichever it is, so that a real change is delivered.
			turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
					? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
			controller.configurationChange(turned);
			// The controller still holds the same instance, so the screen handled the change
			// without being recreated, and it still requests portrait.
			assertTrue(before == controller.get());
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, before.getRequestedOrientation());
		}
	}
}
