/*
 * Gives every screen the theme stored in prefs before any of its views exist.
 */
package cn.com.ixvelor.ssp.shaoxing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every screen. Applies the theme chosen in the settings screen (prefs "them"); both
 * themes keep the window title, which the main screens replace with their own title bar.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean dark = getSharedPreferences("them", MODE_PRIVATE).getBoolean("them_dark", false);
		// setTheme must come before super.onCreate and setContentView, or the views would be
		// inflated with the default theme.
		setTheme(dark ? android.R.style.Theme_Black : android.R.style.Theme_Light);
		super.onCreate(savedInstanceState);
	}
}
