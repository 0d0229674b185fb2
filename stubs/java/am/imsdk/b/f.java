// Stand-in for the IM SDK's user-info requests (that part of the SDK is not here), answered by
// the IM service of stubs/server: success when it knows every id, else a failure naming the others.
package am.imsdk.b;

import am.imsdk.d.a_2;

import imsdk.data.IMMyself;

import java.util.Collections;
import java.util.List;

public class f {
	public static void a(String userID, IMMyself.OnActionListener listener) {
		a(Collections.singletonList(userID), listener);
	}

	public static void a(List userIDs, final IMMyself.OnActionListener listener) {
		StringBuilder ids = new StringBuilder();
		for (Object id : userIDs) {
			ids.append(ids.length() > 0 ? "," : "").append(id);
		}
		a_2.run("users", 10, new a_2.b() {
			public void onActionDoneEnd(List<String> lines) {
				listener.onSuccess();
			}
		}, new a_2.c() {
			public void onActionFailedEnd(String errMsg) {
				listener.onFailure(errMsg);
			}
		}, "ids", ids.toString());
	}
}
