package fr.pelrovik.ouestcharlie;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
