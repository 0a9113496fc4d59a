/*
 * Checks that the main screen's rows and tiles start the right screens, and that each list screen
 * shows its title followed by the lines the stub server serves. Expected items come from files
 * under stubs/data, with the screen's title put first, matching how listed() puts the activity
 * title at the front.
 */
package cn.com.ixvelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.ixvelor.gengduo.SettingActivity;
import cn.com.ixvelor.main.MainAcitivity;
import cn.com.ixvelor.main.MainAcitivity1;
import cn.com.ixvelor.news.NewsActivity;
import cn.com.ixvelor.ssp.shaoxing.R;
import cn.com.ixvelor.wyqc.Lbs_bikeActivity;
import cn.com.ixvelor.zcfg.PolicyLawsBook;
import cn.com.ixvelor.zzgc.Lbs_restroomActvity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The news rows and the tiles that open content screens. */
public class ContentTest extends AppTest {

	/** Taps the tile labelled text as a user does, through its press overlay. */
	private static Intent tap(Activity main, String text) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// indexOf gives -1 for a missing label, getChildAt(-1) returns null, and the test then
		// fails right here.
		grid.getChildAt(tiles(main).indexOf(text)).findViewById(R.id.down).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the tap started nothing, as for a tile that only shows a toast.
		return shadowOf(main).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static List<String> listed(Class<? extends Activity> screen, Intent intent) throws Exception {
		Activity[] activity = new Activity[1];
		// Building runs onCreate, which starts the worker thread that andWait joins before the
		// list is read.
		andWait(() -> activity[0] = Robolectric.buildActivity(screen, intent).setup().get());
		ListAdapter items = ((ListView) activity[0].findViewById(R.id.list)).getAdapter();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < items.getCount(); i++) {
			lines.add(items.getItem(i).toString());
		}
		// The title goes first so that one equality compares the title and all items.
		lines.add(0, activity[0].getTitle().toString());
		return lines;
	}

	private static List<String> data(String title, String file) throws Exception {
		// The path is relative to the working directory, so the test must run from the project
		// root.
		List<String> lines = new ArrayList<String>(Files.readAllLines(Path.of("stubs/data", file)));
		lines.add(0, title);
		return lines;
	}

	@Test
	public void rowsAndTilesOpenTheirScreens() {
		MainAcitivity1 main = Robolectric.buildActivity(MainAcitivity1.class).setup().get();
		// The asserts below check that zzcwline opens the bmgg news and bmfwline the cgdt news.
		main.findViewById(R.id.zzcwline).performClick();
		Intent bmgg = shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.bmfwline).performClick();
		Intent cgdt = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), screen(bmgg));
		assertEquals("bmgg", bmgg.getStringExtra("type"));
		assertEquals("cgdt", cgdt.getStringExtra("type"));
		assertEquals(Lbs_bikeActivity.class.getName(), screen(tap(main, "我要骑车")));
		assertEquals(Lbs_restroomActvity.class.getName(), screen(tap(main, "找找公厕")));
		assertEquals(PolicyLawsBook.class.getName(), screen(tap(main, "政策法规")));
		assertEquals(SettingActivity.class.getName(), screen(tap(main, "个人中心")));

		// The older main screen shows a toast for the bike tile instead of opening its screen.
		MainAcitivity older = Robolectric.buildActivity(MainAcitivity.class).setup().get();
		assertEquals(null, tap(older, "我要骑车"));
		assertEquals("正在建设中，暂时不开放", ShadowToast.getTextOfLatestToast());
		assertEquals(PolicyLawsBook.class.getName(), screen(tap(older, "政策法规")));
	}

	@Test
	public void contentScreensListTheServersItems() throws Exception {
		// Subclasses pass no intent, so NewsActivity fetches nothing itself and only the
		// subclass's own call fills the list.
		assertEquals(data("政策法规", "laws.txt"), listed(PolicyLawsBook.class, null));
		assertEquals(data("我要骑车", "bikes.txt"), listed(Lbs_bikeActivity.class, null));
		assertEquals(data("找找公厕", "restrooms.txt"), listed(Lbs_restroomActvity.class, null));
	}

	@Test
	public void newsTypeChoosesTitleAndItems() throws Exception {
		Intent bmgg = new Intent().putExtra("type", "bmgg");
		Intent cgdt = new Intent().putExtra("type", "cgdt");
		assertEquals(data("便民公告", "news_bmgg.txt"), listed(NewsActivity.class, bmgg));
		assertEquals(data("城管动态", "news_cgdt.txt"), listed(NewsActivity.class, cgdt));
	}
}
