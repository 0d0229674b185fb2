// Stand-in for the IM SDK's action runner (that part of the SDK is not here). Each action is one
// request to the IM service, http://im.example/im?a=ACTION&session=...&..., which the stubs/server
// program answers (the JVM's http.proxyHost/http.proxyPort settings lead there). An answer is
// "OK" with one line per result, or "ERR message"; an action's end comes on the main thread.
package am.imsdk.d;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
	public interface b {
		void onActionDoneEnd(List<String> lines);
	}

	public interface c {
		void onActionFailedEnd(String errMsg);
	}

	/** What the IM service answered to the last login; it names the user in later actions. */
	public static String session = "";

	/** One action, on the calling thread: the answer's lines, or an IOException with the service's message. */
	public static List<String> call(String action, int timeoutSeconds, String... params) throws IOException {
		StringBuilder url = new StringBuilder("http://im.example/im?a=").append(action)
				.append("&session=").append(URLEncoder.encode(session, "UTF-8"));
		for (int i = 0; i + 1 < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		conn.setConnectTimeout(timeoutSeconds * 1000);
		conn.setReadTimeout(timeoutSeconds * 1000);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String status = reader.readLine();
			if (!"OK".equals(status)) {
				throw new IOException(status == null ? "No answer" : status.replaceFirst("^ERR ", ""));
			}
			List<String> lines = new ArrayList<String>();
			for (String line; (line = reader.readLine()) != null;) {
				lines.add(line);
			}
			return lines;
		} finally {
			conn.disconnect();
		}
	}

	/** One action on its own thread; done or failed is called on the main thread. */
	public static void run(final String action, final int timeoutSeconds, final b done, final c failed,
			final String... params) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final List<String> lines = call(action, timeoutSeconds, params);
					main.post(new Runnable() {
						public void run() {
							done.onActionDoneEnd(lines);
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						public void run() {
							failed.onActionFailedEnd(e instanceof SocketTimeoutException ? "Timeout" : e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
