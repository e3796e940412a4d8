package fr.pelrovik.ouestcharlie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Each test starts the app afresh: a new database, and loading tasks that finish in order. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void freshStart() {
		if (ToolsBDD.instance != null) {
			ToolsBDD.instance.close();
			ToolsBDD.instance = null;
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * The screen that replaced a finishing one: started without a request of its own, it hands its
	 * result to the finishing one's caller.
	 */
	static Intent replacement(Activity finishing) {
		IntentForResult started = shadowOf(finishing).getNextStartedActivityForResult();
		assertEquals(started.intent, shadowOf(finishing).getNextStartedActivity());
		assertEquals(-1, started.requestCode);
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, started.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		return started.intent;
	}
}
