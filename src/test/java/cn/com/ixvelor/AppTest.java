/*
 * Base of the Robolectric tests. It starts the stub server once per class and offers helpers that
 * wait for worker threads, accept the latest dialog, and read the tile labels and visible texts of
 * a screen. Tests drive the real activities, then idle the main looper themselves, since
 * Robolectric holds posted work until the looper is idled.
 */
package cn.com.ixvelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.ixvelor.ssp.shaoxing.R;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Runs each test under Robolectric against the stub server, started in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/** Runs action, waits for the worker threads it started, then runs what they posted. */
	protected static void andWait(Runnable action) throws InterruptedException {
		// Snapshot of live threads, so only threads started by action are joined.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		action.run();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads made with new Thread() and no name are called Thread-N, so the prefix check
			// leaves threads with other names alone.
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				// At most 15 seconds each, longer than webservice's 10-second connect and read
				// timeouts.
				thread.join(15000);
			}
		}
		// Work posted with runOnUiThread or a main-looper handler runs only here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the positive button of the dialog shown last. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The labels of the main screen's tiles, as the grid shows them. */
	protected static List<String> tiles(Activity main) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		List<String> labels = new ArrayList<String>();
		// Counts only laid-out children, which for the grid are its shown tiles.
		for (int i = 0; i < grid.getChildCount(); i++) {
			labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.texttv)).getText().toString());
		}
		return labels;
	}

	/** Every visible text under view, in layout order. */
	protected static List<String> texts(View view, List<String> found) {
		// A view that is not visible hides its whole subtree, so the recursion stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return found;
		}
		// Empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}
}
