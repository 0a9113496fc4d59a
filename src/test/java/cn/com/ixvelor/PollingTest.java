/*
 * Drives MainAcitivity1 under Robolectric and checks what it leaves behind after calling the stub
 * server: the "workdate" preferences written after the work-day call, the notification posted for
 * the current push message, and the map manager released when the activity is destroyed. Each test
 * builds its own activity. The failing-call test stops the shared server and restarts it in
 * finally, so later tests can still reach it.
 */
package cn.com.ixvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import cn.com.ixvelor.appcontext.SspApplication;
import cn.com.ixvelor.main.MainAcitivity1;
import cn.com.ixvelor.tools.Gongju;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.TimerTask;

/** The main screen's server jobs: the daily work-day check, push notices, and release on leaving. */
public class PollingTest extends AppTest {

	private SharedPreferences workdate() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("workdate", Context.MODE_PRIVATE);
	}

	@Test
	public void resumeStoresTodaysWorkDay() throws Exception {
		andWait(() -> Robolectric.buildActivity(MainAcitivity1.class).setup());
		// The weekday is worked out here the same way the stub server's getIsWork does it
		// ("nowork" on Saturday and Sunday), so the expected flag follows the day the test
		// actually runs.
		DayOfWeek day = LocalDate.now().getDayOfWeek();
		boolean weekend = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
		assertEquals(Gongju.getSystemtime(), workdate().getString("workdate_today", null));
		// On a weekend workdate_check must be "1"; on a work day the key must be absent, not
		// merely some other value.
		assertEquals(weekend ? "1" : null, workdate().getString("workdate_check", null));
	}

	@Test
	public void failedWorkDayCallStoresNothing() throws Exception {
		StubServer.stop();
		// StubServer.start returns at once when a server is already running, so the finally is
		// what brings back the one stopped just above.
		try {
			andWait(() -> Robolectric.buildActivity(MainAcitivity1.class).setup());
		} finally {
			StubServer.start();
		}
		// A failed call must leave the whole file empty, workdate_today included.
		assertTrue(workdate().getAll().isEmpty());
	}

	@Test
	public void newestPushIsNotifiedOnceAndReleasedOnLeaving() throws Exception {
		ActivityController<MainAcitivity1> controller = Robolectric.buildActivity(MainAcitivity1.class).setup();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notices = shadowOf(manager);
		// The notice is awaited for up to 100 rounds of 100 ms, about ten seconds, and the loop
		// ends as soon as any notice exists.
		for (int i = 0; i < 100 && notices.size() == 0; i++) {
			Thread.sleep(100);
		}
		// The newest push message is expected under notification id 1.
		Notification notice = notices.getNotification(1);
		assertEquals("冬季道路结冰提醒", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("近期气温较低，请市民出行注意防滑。", notice.extras.getString(Notification.EXTRA_TEXT));

		// Running ttask directly performs one poll at once instead of waiting for its timer; after
		// cancelAll, a repeat poll must post nothing, because the message was already notified.
		TimerTask poll = controller.get().ttask;
		manager.cancelAll();
		poll.run();
		assertEquals(0, notices.size());

		// With "msgpublish" cleared, the same poll must post the message again, so this file is
		// where the test expects notified messages to be remembered.
		RuntimeEnvironment.getApplication().getSharedPreferences("msgpublish", Context.MODE_PRIVATE)
				.edit().clear().commit();
		poll.run();
		assertEquals(1, notices.size());
		// Destroying the screen must both cancel the posted notice and leave
		// SspApplication.mBMapManager null.
		controller.destroy();
		assertEquals(0, notices.size());
		assertNull(SspApplication.mBMapManager);
	}
}
