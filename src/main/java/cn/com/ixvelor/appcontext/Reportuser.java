/*
 * Holds the phone number that identifies the registered user; SspApplication builds one from saved
 * prefs.
 */
package cn.com.ixvelor.appcontext;

/**
 * The registered user who reports cases, known by the phone number.
 */
public class Reportuser {
	private String calltel;

	public Reportuser(String calltel) {
		this.calltel = calltel;
	}

	public String getCalltel() {
		return calltel;
	}
}
