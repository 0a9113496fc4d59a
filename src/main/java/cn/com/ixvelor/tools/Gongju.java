/*
 * Stateless static helpers: today's date as a string, and a toast followed by a phone call.
 */
package cn.com.ixvelor.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the screens.
 */
public class Gongju {

	/** Today as yyyy-MM-dd. */
	public static String getSystemtime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Shows toast, then dials num. */
	public static void callTel(Context context, String num, String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
		// ACTION_CALL dials straight away instead of opening the dialer, and Android requires the
		// CALL_PHONE permission for it.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num)));
	}
}
