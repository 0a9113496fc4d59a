/*
 * Drives the main screen through drag gestures, the settings screen and restarts, checking the
 * tiles, the theme, logout and the update notice. Touches go through the grid's
 * dispatchTouchEvent, and the main looper is idled after each one, so DragGridView's posted
 * long-press task runs on simulated time.
 */
package cn.com.ixvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.com.ixvelor.appcontext.SspApplication;
import cn.com.ixvelor.gengduo.SettingActivity;
import cn.com.ixvelor.huanying.HuanyingActivity;
import cn.com.ixvelor.main.MainAcitivity;
import cn.com.ixvelor.main.MainAcitivity1;
import cn.com.ixvelor.ssp.shaoxing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

/** The tile menu: dragging, the settings screen, and the update notice. */
public class MenuTest extends AppTest {

	private static void touch(GridView grid, int action, View at) {
		// A null view aims at the grid's right edge, just below the top of the last row, a point
		// meant to lie outside every tile.
		float x = at == null ? grid.getWidth() - 1 : at.getLeft() + at.getWidth() / 2f;
		float y = at == null ? grid.getChildAt(grid.getChildCount() - 1).getTop() + 5 : at.getTop() + at.getHeight() / 2f;
		// Down time and event time are equal; DragGridView reads only the action and the
		// coordinates.
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens 个人中心 from main and returns its settings screen. */
	private static SettingActivity settings(MainAcitivity1 main) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// The last child is the tile that opens settings, which settings never offers to hide.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.down).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records started activities without launching them, so the screen is built
		// from the recorded intent.
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Hands settings' result back to main, as leaving the settings screen does. */
	private static void back(MainAcitivity1 main, SettingActivity settings) {
		// Finds the request main made with startActivityForResult and returns the settings
		// screen's code to it.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(request, shadowOf(settings).getResultCode(), null);
		// Advances the clock 100 ms so that delayed work posted by the main screen in answer also
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void draggedTileKeepsItsPlaceAfterRestart() {
		MainAcitivity1 main = Robolectric.buildActivity(MainAcitivity1.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
		// Past the long-press timeout the posted task fires, and the picked-up tile is hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		assertEquals(View.INVISIBLE, grid.getChildAt(0).getVisibility());
		// Moving over slot 2 calls reorderItems(0, 2): tiles 1 and 2 shift left, so 我要骑车, 找找公厕,
		// 政策法规 becomes 找找公厕, 政策法规, 我要骑车.
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
		assertEquals(Arrays.asList("找找公厕", "政策法规", "我要骑车", "个人中心"), tiles(main));
		// The drag cancelled the tile's own touch, so the drop opens no screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		// A new instance reads the order back from the database, which shows that finishDrag
		// stored it.
		MainAcitivity1 again = Robolectric.buildActivity(MainAcitivity1.class).setup().get();
		assertEquals(Arrays.asList("找找公厕", "政策法规", "我要骑车", "个人中心"), tiles(again));
	}

	@Test
	public void touchOutsideTilesOnOlderMainScreenIsHarmless() {
		MainAcitivity main = Robolectric.buildActivity(MainAcitivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// No time passes between down and up, so the up removes the long-press task before it
		// runs, and the grid must keep all its tiles.
		touch(grid, MotionEvent.ACTION_DOWN, null);
		touch(grid, MotionEvent.ACTION_UP, null);
		assertEquals(11, tiles(main).size());
	}

	@Test
	public void hiddenTileLeavesTheMenu() {
		MainAcitivity1 main = Robolectric.buildActivity(MainAcitivity1.class).setup().get();
		SettingActivity settings = settings(main);
		LinearLayout menus = (LinearLayout) settings.findViewById(R.id.menus);
		// Three boxes for four tiles, since the last tile has no box.
		assertEquals(3, menus.getChildCount());
		// Unchecks the second box, 找找公厕, which also raises main_menu_issort so that main rebuilds
		// its tiles on return.
		menus.getChildAt(1).performClick();
		back(main, settings);
		assertEquals(Arrays.asList("我要骑车", "政策法规", "个人中心"), tiles(main));
	}

	@Test
	public void themeSwitchRecreatesMainInTheOtherTheme() {
		ActivityController<MainAcitivity1> controller = Robolectric.buildActivity(MainAcitivity1.class).setup();
		MainAcitivity1 main = controller.get();
		// Light is the default while them_dark is unset.
		assertEquals(android.R.style.Theme_Light, main.getThemeResId());
		SettingActivity settings = settings(main);
		((CheckBox) settings.findViewById(R.id.theme)).performClick();
		back(main, settings);
		// Read through the controller again after the result has been handled.
		assertEquals(android.R.style.Theme_Black, controller.get().getThemeResId());
	}

	@Test
	public void logOutReturns4444AndWelcomeOpens() {
		// Registers a user first, so logout has something to clear.
		RuntimeEnvironment.getApplication().getSharedPreferences("login_user_info", Context.MODE_PRIVATE)
				.edit().putString("calltel", "13800000001").commit();
		MainAcitivity1 main = Robolectric.buildActivity(MainAcitivity1.class).setup().get();
		SettingActivity settings = settings(main);
		settings.findViewById(R.id.logout).performClick();
		assertEquals(4444, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
		back(main, settings);
		assertTrue(main.isFinishing());
		assertEquals(HuanyingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logout cleared the prefs, so no login user remains.
		assertNull(((SspApplication) main.getApplication()).getLoginUser());
	}

	@Test
	public void updateNoticeShowsOnceAfterVersionChange() {
		for (Class<? extends Activity> screen : Arrays.asList(MainAcitivity1.class, MainAcitivity.class)) {
			// A stored code of 0 differs from the installed one, so the first start of each round
			// counts as a version change.
			RuntimeEnvironment.getApplication().getSharedPreferences("update_newversion", Context.MODE_PRIVATE)
					.edit().putInt("versioncode", 0).commit();
			for (int start = 0; start < 2; start++) {
				// Reset so that a dialog from an earlier start is not counted.
				ShadowAlertDialog.reset();
				HuanyingActivity welcome = Robolectric.setupActivity(HuanyingActivity.class);
				Robolectric.buildActivity(screen, shadowOf(welcome).getNextStartedActivity()).setup();
				// Only start 0 may show the dialog; at start 1 the stored and installed codes
				// match.
				assertEquals(screen.getSimpleName() + " start " + start, start == 0, ShadowAlertDialog.getLatestAlertDialog() != null);
			}
		}
	}
}
