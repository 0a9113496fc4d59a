/*
 * Application object that creates the shared Baidu map engine at startup. It also rebuilds the
 * registered user from private prefs on every call, so registration and logout take effect at
 * once.
 */
package cn.com.ixvelor.appcontext;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.mapapi.BMapManager;

public class SspApplication extends Application {
	/** Map engine of the whole app, released by the main screen when it is destroyed. */
	public static BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mBMapManager = new BMapManager(this);
	}

	/**
	 * The user saved by registration in prefs "login_user_info", or null when nobody registered.
	 */
	public Reportuser getLoginUser() {
		SharedPreferences sp = getSharedPreferences("login_user_info", MODE_PRIVATE);
		String calltel = sp.getString("calltel", null);
		// Returns null when the key is absent, as after logout clears the whole prefs file.
		return calltel == null ? null : new Reportuser(calltel);
	}
}
