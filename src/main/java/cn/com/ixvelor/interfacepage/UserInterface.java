/*
 * Callback that Userstate invokes on the UI thread with the server's answer.
 */
package cn.com.ixvelor.interfacepage;

/**
 * Answer of Userstate: whether the login user's account is frozen, and why.
 */
public interface UserInterface {
	void getUserdate(boolean isclose, String closereason);
}
