/*
 * Form screen that sends the trimmed report text, with the registered number, to the server's
 * report method on a worker thread. Back on the UI thread it either clears the input and shows the
 * case number from the answer, or shows a failure toast and keeps the text for another try.
 */
package cn.com.ixvelor.wybl;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.appcontext.SspApplication;
import cn.com.ixvelor.ssp.shaoxing.BaseActivity;
import cn.com.ixvelor.ssp.shaoxing.R;
import cn.com.ixvelor.webservices.webservice;

/**
 * Sends the login user's report of a case to the server and shows the case number it answers.
 */
public class ReportActivity extends BaseActivity {
	private EditText content;
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		content = (EditText) findViewById(R.id.input);
		content.setHint("请描述您要报料的问题");
		result = (TextView) findViewById(R.id.result);
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String text = content.getText().toString().trim();
				if (text.equals("")) {
					Toast.makeText(ReportActivity.this, "请输入报料内容", Toast.LENGTH_LONG).show();
					return;
				}
				// Read on the UI thread at submit time, so the report carries whoever is
				// registered then.
				final String calltel = ((SspApplication) getApplicationContext()).getLoginUser()
						.getCalltel();
				new Thread(new Runnable() {
					public void run() {
						final webservice ws = new webservice(ReportActivity.this);
						final boolean ok = ws.callFromweb("report", new String[] { "calltel", "content" },
								new String[] { calltel, text });
						runOnUiThread(new Runnable() {
							public void run() {
								if (!ok) {
									Toast.makeText(ReportActivity.this, "报料失败，请稍后再试", Toast.LENGTH_LONG).show();
									return;
								}
								// Cleared only after a successful call, so a failed report keeps
								// its text.
								content.setText("");
								// The answer is shown exactly as returned, without parsing.
								result.setText("报料成功，案件编号：" + ws.getXmlString());
							}
						});
					}
				}).start();
			}
		});
	}
}
