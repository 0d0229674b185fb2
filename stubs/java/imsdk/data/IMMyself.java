// Stand-in for the IM SDK's IMMyself (that part of the SDK is not here): this device's IM user,
// registered and logged in at the IM service of stubs/server through am.imsdk.d.a_2.
package imsdk.data;

import am.imsdk.d.a_2;

import java.util.List;

public class IMMyself {
	public interface OnActionListener {
		public void onSuccess();

		public void onFailure(String error);
	}

	private static String customUserID = "";
	private static String password = "";

	public static void setCustomUserID(String customUserID) {
		IMMyself.customUserID = customUserID;
	}

	public static void setPassword(String password) {
		IMMyself.password = password;
	}

	/** Fails with "Timeout" when no answer comes in time, "Wrong Password" for a wrong password. */
	public static void login(int timeoutSeconds, final OnActionListener listener) {
		account("login", timeoutSeconds, listener);
	}

	public static void register(int timeoutSeconds, final OnActionListener listener) {
		account("register", timeoutSeconds, listener);
	}

	private static void account(final String action, int timeoutSeconds, final OnActionListener listener) {
		a_2.run(action, timeoutSeconds, new a_2.b() {
			public void onActionDoneEnd(List<String> lines) {
				if (action.equals("login")) {
					a_2.session = lines.get(0);
				}
				listener.onSuccess();
			}
		}, new a_2.c() {
			public void onActionFailedEnd(String errMsg) {
				listener.onFailure(errMsg);
			}
		}, "id", customUserID, "password", password);
	}
}
