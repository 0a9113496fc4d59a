/*
 * Screen with one phone field. On submit it posts the trimmed number to the server's register
 * method on a worker thread. Back on the UI thread it either shows a failure toast or saves the
 * number and the server's answer in login_user_info and closes. SspApplication.getLoginUser later
 * reads that calltel.
 */
package cn.com.ixvelor.gengduo;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.ixvelor.ssp.shaoxing.BaseActivity;
import cn.com.ixvelor.ssp.shaoxing.R;
import cn.com.ixvelor.webservices.webservice;

/**
 * Registers a phone number with the server and saves it, with the hotline the server answers,
 * as the login user (prefs "login_user_info").
 */
public class RegisterActivity extends BaseActivity {
	private EditText phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		phone = (EditText) findViewById(R.id.input);
		phone.setHint("手机号码");
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String calltel = phone.getText().toString().trim();
				// Only blank input is refused; any non-empty text is sent as typed.
				if (calltel.equals("")) {
					Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
					return;
				}
				// The call blocks on the network, so it runs off the UI thread; views and prefs
				// are touched only in the runOnUiThread block.
				new Thread(new Runnable() {
					public void run() {
						final webservice ws = new webservice(RegisterActivity.this);
						final boolean ok = ws.callFromweb("register", new String[] { "calltel" },
								new String[] { calltel });
						runOnUiThread(new Runnable() {
							public void run() {
								if (!ok) {
									Toast.makeText(RegisterActivity.this, "注册失败，请稍后再试", Toast.LENGTH_LONG).show();
									return;
								}
								// commit() writes synchronously before the toast and finish(), so
								// the number is stored by the time the screen returns.
								getSharedPreferences("login_user_info", MODE_PRIVATE).edit()
										.putString("calltel", calltel)
										.putString("hotline", ws.getXmlString()).commit();
								Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
								finish();
							}
						});
					}
				}).start();
			}
		});
	}
}
