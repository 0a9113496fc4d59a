/*
 * Reads the login user's number on the calling thread, then queries getUserState on a worker
 * thread and posts the result to the main looper. There an empty answer means the account is
 * active, and any text means it is frozen for that reason.
 */
package cn.com.ixvelor.pubpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.ixvelor.appcontext.SspApplication;
import cn.com.ixvelor.interfacepage.UserInterface;
import cn.com.ixvelor.webservices.webservice;

/**
 * Asks the server whether the login user's account is frozen. The server answers nothing for an
 * active account and the reason for a frozen one.
 */
public class Userstate {
	private final Context context;
	/**
	 * Bound to the main looper, so posts reach the UI thread whichever thread built this object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Userstate(Context context) {
		this.context = context;
	}

	/** Asks off the UI thread; the answer reaches userInterface on it. */
	public void showIsClose(final UserInterface userInterface) {
		// The number is read before the worker starts, from whoever is registered at this moment.
		final String calltel = ((SspApplication) context.getApplicationContext()).getLoginUser()
				.getCalltel();
		new Thread(new Runnable() {
			public void run() {
				final webservice ws = new webservice(context);
				final boolean ok = ws.callFromweb("getUserState", new String[] { "calltel" },
						new String[] { calltel });
				handler.post(new Runnable() {
					public void run() {
						if (!ok) {
							// On failure the callback is not called at all.
							Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
							return;
						}
						String reason = ws.getXmlString();
						// For example an empty body gives (false, ""), and a body naming a reason
						// gives (true, that reason).
						userInterface.getUserdate(!reason.isEmpty(), reason);
					}
				});
			}
		}).start();
	}
}
