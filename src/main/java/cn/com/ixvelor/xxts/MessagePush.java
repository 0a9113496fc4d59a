/*
 * Has only getters, so its fields are set by Gson through reflection when the JSON is read.
 */
package cn.com.ixvelor.xxts;

/**
 * One push message as the server sends it (read by Gson).
 */
public class MessagePush {
	private String id;
	private String title;
	private String advice;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAdvice() {
		return advice;
	}
}
