// Stand-in for the IM SDK's IMMyselfCustomMessage (that part of the SDK is not here): a custom
// message to another user through the IM service of stubs/server.
package imsdk.data.custommessage;

import am.imsdk.d.a_2;

import imsdk.data.IMMyself;

import java.util.List;

public class IMMyselfCustomMessage {
	/** flag is the SDK's option, which this stand-in does not use. */
	public static void sendText(boolean flag, String text, String toCustomUserID, int timeoutSeconds,
			final IMMyself.OnActionListener listener) {
		a_2.run("send", timeoutSeconds, new a_2.b() {
			public void onActionDoneEnd(List<String> lines) {
				if (listener != null) {
					listener.onSuccess();
				}
			}
		}, new IMMyselfCustomMessageActionListener(listener), "type", "custom", "to", toCustomUserID, "text", text);
	}
}
