package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the map SDK's engine manager, which no package registry serves here. The app only
 * creates it at start and destroys it when the main screen goes; this one holds nothing else.
 */
public class BMapManager {
	private Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	public void destroy() {
		context = null;
	}
}
