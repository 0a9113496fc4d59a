/*
 * Reuses the list screen, fetching getPolicyLaws with no parameters after the parent's onCreate
 * has set the layout.
 */
package cn.com.ixvelor.zcfg;

import android.os.Bundle;

import cn.com.ixvelor.news.NewsActivity;

/**
 * The policies and laws of city management, as the server lists them.
 */
public class PolicyLawsBook extends NewsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLines("getPolicyLaws", new String[] {}, new String[] {});
	}
}
