/*
 * Follows the case-reporting flow from the main screen against the stub server. A caller with no
 * stored phone is offered RegisterActivity. Registering stores the phone under calltel and lets
 * the title button dial the hotline, and the account state the server reports decides whether
 * ReportActivity opens. The phone in login_user_info is what identifies the caller, so tests that
 * need a known user write it before building the main screen. The numbers ending 01 and 02 are
 * expected to be listed as an active and a frozen user.
 */
package cn.com.ixvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ixvelor.gengduo.RegisterActivity;
import cn.com.ixvelor.main.MainAcitivity1;
import cn.com.ixvelor.ssp.shaoxing.R;
import cn.com.ixvelor.wybl.ReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reporting a case, registering, and the hotline. */
public class ReportTest extends AppTest {

	/**
	 * login_user_info holds the caller's phone under calltel; it is empty until a test or a
	 * registration writes it.
	 */
	private SharedPreferences loginUser() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login_user_info", Context.MODE_PRIVATE);
	}

	/**
	 * Builds and runs a new main screen on each call, so it sees the preferences as they are at
	 * that moment.
	 */
	private MainAcitivity1 main() {
		return Robolectric.buildActivity(MainAcitivity1.class).setup().get();
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void anonymousReportOffersRegistration() {
		// With no calltel stored, the click shows a dialog, and confirming it must start
		// RegisterActivity.
		MainAcitivity1 main = main();
		main.findViewById(R.id.wyblline).performClick();
		confirm();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationKeepsPhoneAndHotlineThatTheTitleButtonDials() throws Exception {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		// An empty phone field must only toast; nothing may reach the preferences.
		register.findViewById(R.id.submit).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(loginUser().getString("calltel", null));

		((EditText) register.findViewById(R.id.input)).setText("13900000009");
		// The stub's register answers with the first line of hotline.txt, which is why the dialog
		// below is expected to show 057596310.
		andWait(() -> register.findViewById(R.id.submit).performClick());
		// Success must both close the screen and keep the typed phone as calltel.
		assertTrue(register.isFinishing());
		assertEquals("13900000009", loginUser().getString("calltel", null));

		MainAcitivity1 main = main();
		// The title button asks before dialing; only after confirm is an ACTION_CALL intent
		// started with a tel: URI of the stored hotline, plus a toast naming it.
		main.findViewById(R.id.set_title_saveButton).performClick();
		assertTrue(dialogMessage().contains("057596310"));
		confirm();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:057596310", call.getDataString());
		assertEquals("正在拨打城管热线 : 057596310", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void frozenUserGetsTheServersReason() throws Exception {
		loginUser().edit().putString("calltel", "13800000002").commit();
		MainAcitivity1 main = main();
		// getUserState answers with the frozen account's reason, which must appear in a dialog
		// while no screen is started.
		andWait(() -> main.findViewById(R.id.wyblline).performClick());
		assertTrue(dialogMessage().contains("多次虚假报料"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void activeUserReportsACaseAndGetsItsNumber() throws Exception {
		loginUser().edit().putString("calltel", "13800000001").commit();
		MainAcitivity1 main = main();
		// An empty reason from getUserState lets ReportActivity open directly, with no dialog.
		andWait(() -> main.findViewById(R.id.wyblline).performClick());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());

		// The started intent is handed to the new activity, so it gets whatever extras the main
		// screen put in.
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
		// An empty content field must only toast and send no report.
		report.findViewById(R.id.submit).performClick();
		assertEquals("请输入报料内容", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.input)).setText("解放路人行道有占道经营");
		andWait(() -> report.findViewById(R.id.submit).performClick());
		String result = ((TextView) report.findViewById(R.id.result)).getText().toString();
		// The stub builds the number from SX, the day's eight date digits and a counter padded to
		// four, such as 0001 for the first case, giving twelve digits.
		assertTrue(result, result.matches("报料成功，案件编号：SX\\d{12}"));
	}
}
