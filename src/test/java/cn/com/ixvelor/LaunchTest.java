/*
 * Starts the welcome screen, follows its intent to the main screen, and checks the tiles of both
 * main screens.
 */
package cn.com.ixvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.ixvelor.huanying.HuanyingActivity;
import cn.com.ixvelor.main.MainAcitivity;
import cn.com.ixvelor.main.MainAcitivity1;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** The start: the README's start command runs this class and prints what the main screen shows. */
public class LaunchTest extends AppTest {

	@Test
	public void launcherOpensShaoxingMainScreen() {
		HuanyingActivity welcome = Robolectric.setupActivity(HuanyingActivity.class);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// The welcome screen closes itself after handing over.
		assertTrue(welcome.isFinishing());
		assertEquals(MainAcitivity1.class.getName(), next.getComponent().getClassName());

		// Built from the intent the welcome screen sent, as the system would start it.
		MainAcitivity1 main = Robolectric.buildActivity(MainAcitivity1.class, next).setup().get();
		// Printed rather than asserted, so the start command shows a person what the screen
		// contains.
		System.out.println("Main screen shows: "
				+ texts(main.getWindow().getDecorView(), new ArrayList<String>()));
		// A fresh database gives the four default tiles in their default order.
		assertEquals(Arrays.asList("我要骑车", "找找公厕", "政策法规", "个人中心"), tiles(main));
	}

	@Test
	public void olderMainScreenShowsElevenTiles() {
		MainAcitivity main = Robolectric.buildActivity(MainAcitivity.class).setup().get();
		// The older screen shows its whole text array, in order.
		assertEquals(Arrays.asList(MainAcitivity.text), tiles(main));
	}
}
