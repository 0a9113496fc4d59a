/*
 * Shows a list filled from one server method. onCreate takes the title and news type from the
 * intent. showLines runs the blocking call on a worker thread, then on the UI thread sets the
 * answer, split on newlines, as the list's items. Subclasses call showLines after super.onCreate
 * has set the layout.
 */
package cn.com.ixvelor.news;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.ixvelor.ssp.shaoxing.BaseActivity;
import cn.com.ixvelor.ssp.shaoxing.R;
import cn.com.ixvelor.webservices.webservice;

/**
 * Lists the news of the intent's "type": bmgg (便民公告) or cgdt (城管动态). The other content
 * screens extend it and list what their own server method answers.
 */
public class NewsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		String type = getIntent().getStringExtra("type");
		// Without the extra, as in the subclasses, nothing is fetched here and the title is left
		// unchanged.
		if (type != null) {
			// Any type but cgdt gets the bmgg title, yet is still sent to the server as given.
			setTitle(type.equals("cgdt") ? "城管动态" : "便民公告");
			showLines("getNews", new String[] { "type" }, new String[] { type });
		}
	}

	/** Calls method off the UI thread and lists the lines it answers, one item a line. */
	protected void showLines(final String method, final String[] names, final String[] values) {
		new Thread(new Runnable() {
			public void run() {
				final webservice ws = new webservice(NewsActivity.this);
				final boolean ok = ws.callFromweb(method, names, values);
				runOnUiThread(new Runnable() {
					public void run() {
						// On failure the list keeps whatever items it had.
						if (!ok) {
							Toast.makeText(NewsActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
							return;
						}
						((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(
								NewsActivity.this, android.R.layout.simple_list_item_1,
								ws.getXmlString().split("\n")));
					}
				});
			}
		}).start();
	}
}
