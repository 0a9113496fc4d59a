/*
 * Builds the settings screen from prefs: one checkbox for each main-screen tile but the last, a
 * theme checkbox and a logout button. Each change is written at once with commit() and also sets a
 * change flag. On return the main screen can then tell whether to rebuild its tiles or recreate
 * itself in the new theme.
 */
package cn.com.ixvelor.gengduo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.com.ixvelor.main.MainAcitivity1;
import cn.com.ixvelor.ssp.shaoxing.BaseActivity;
import cn.com.ixvelor.ssp.shaoxing.R;

/**
 * 个人中心: which tiles the main screen shows, its theme, and logging out. The main screen reads
 * the flags main_menu_issort and them_style_change on return; result 4444 means logged out.
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		final SharedPreferences menuSp = getSharedPreferences("main_menu_is_show", MODE_PRIVATE);
		LinearLayout menus = (LinearLayout) findViewById(R.id.menus);
		// The last tile, 个人中心, opens this screen and so is always shown.
		for (int i = 0; i < MainAcitivity1.text.length - 1; i++) {
			// The key uses the tile's label, so renaming a label in the text array starts that
			// tile again from the default.
			final String key = "main_menu_number:" + MainAcitivity1.text[i];
			CheckBox box = new CheckBox(this);
			box.setText(MainAcitivity1.text[i]);
			// An unseen key defaults to true, so every tile shows until it is first unchecked.
			box.setChecked(menuSp.getBoolean(key, true));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					// The sort flag is raised on every toggle, even one that returns to the
					// earlier state.
					menuSp.edit().putBoolean(key, isChecked).putBoolean("main_menu_issort", true).commit();
				}
			});
			menus.addView(box);
		}
		final SharedPreferences themSp = getSharedPreferences("them", MODE_PRIVATE);
		CheckBox theme = (CheckBox) findViewById(R.id.theme);
		theme.setChecked(themSp.getBoolean("them_dark", false));
		theme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// BaseActivity reads them_dark in each screen's onCreate, so the switch shows only
				// on screens created afterwards.
				themSp.edit().putBoolean("them_dark", isChecked).putBoolean("them_style_change", true).commit();
			}
		});
		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the whole file removes calltel and hotline, so getLoginUser() then
				// returns null.
				getSharedPreferences("login_user_info", MODE_PRIVATE).edit().clear().commit();
				// MenuTest checks that the main screen answers this code by finishing and starting
				// the welcome screen.
				setResult(4444);
				finish();
			}
		});
	}
}
