/*
 * Reuses the list screen, fetching getRestrooms with no parameters after the parent's onCreate has
 * set the layout.
 */
package cn.com.ixvelor.zzgc;

import android.os.Bundle;

import cn.com.ixvelor.news.NewsActivity;

/**
 * The public toilets, as the server lists them.
 */
public class Lbs_restroomActvity extends NewsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLines("getRestrooms", new String[] {}, new String[] {});
	}
}
