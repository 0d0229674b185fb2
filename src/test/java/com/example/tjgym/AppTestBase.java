package com.example.tjgym;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import gymserver.GymServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend and IM stand-in of stubs/server for each test and leads the app's HTTP there. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected GymServer server;

	@Before
	public void startServer() throws Exception {
		server = GymServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void storeUser(String userId) {
		new com.example.tjgym.db.UserDao(RuntimeEnvironment.getApplication())
				.addUser(new Object[] { 1, userId, "小明", "", "im1001", "aW0xMDAxcHc=", "13812345678", "" });
	}

	/** The data rows the list knows of (as its adapter last announced), header and footer rows left out. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of data row i, as the list's adapter makes it. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Taps the list's footer ("load more"). */
	protected static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Pulls the list down by a finger's drag and lets go, then lets the given delay pass. */
	protected static void pullDown(ListView list, long delayMillis) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 100, 400, 0));
		letPass(delayMillis);
	}

	/** Runs what the main looper has due within the next millis. */
	protected static void letPass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Every text (or else hint) shown under root, depth first. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		if (root.getVisibility() == View.VISIBLE) {
			if (root instanceof TextView) {
				TextView view = (TextView) root;
				CharSequence text = view.getText().length() > 0 ? view.getText() : view.getHint();
				if (text != null && text.length() > 0) {
					out.add(text.toString());
				}
			}
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					out.addAll(texts(((ViewGroup) root).getChildAt(i)));
				}
			}
		}
		return out;
	}
}
