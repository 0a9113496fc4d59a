/*
 * Reuses the list screen, fetching getBikeSites with no parameters after the parent's onCreate has
 * set the layout.
 */
package cn.com.ixvelor.wyqc;

import android.os.Bundle;

import cn.com.ixvelor.news.NewsActivity;

/**
 * The public bike stations, as the server lists them.
 */
public class Lbs_bikeActivity extends NewsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLines("getBikeSites", new String[] {}, new String[] {});
	}
}
