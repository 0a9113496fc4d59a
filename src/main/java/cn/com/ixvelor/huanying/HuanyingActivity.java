/*
 * Launcher screen with no layout. It compares the installed versionCode with the one stored at the
 * last start, flags a change, stores the current code and hands over to the main screen.
 */
package cn.com.ixvelor.huanying;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.com.ixvelor.main.MainAcitivity1;
import cn.com.ixvelor.ssp.shaoxing.BaseActivity;

/**
 * Welcome screen, the launcher. Flags "isnewversion" for the main screen's update notice when the
 * app's versionCode differs from the one seen at the last start, then opens the main screen.
 */
public class HuanyingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences("update_newversion", MODE_PRIVATE);
		int versionCode = 0;
		try {
			// If the lookup fails, versionCode stays 0.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A first install has no earlier version to tell about.
		if (sp.getInt("versioncode", versionCode) != versionCode) {
			sp.edit().putBoolean("isnewversion", true).commit();
		}
		// Stored on every start, so a change raises the flag only once; for example stored 3 with
		// installed 4 sets isnewversion, and the next start compares 4 with 4.
		sp.edit().putInt("versioncode", versionCode).commit();
		startActivity(new Intent(this, MainAcitivity1.class));
		// finish() removes the welcome screen, so going back from the main screen does not return
		// here.
		finish();
	}
}
