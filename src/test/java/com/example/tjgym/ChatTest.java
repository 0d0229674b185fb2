/*
 * Tests the chat screen and the IM widgets against the IM service, reached through the proxy that
 * AppTestBase sets. Each test first logs in as im1001. The chat test then plays the other side by
 * calling the IM query API directly as im1003, checking both directions and the invite card. Other
 * tests cover sending to an unknown user and the two custom button views.
 */
package com.example.tjgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import imsdk.data.IMMyself;
import imsdk.data.custommessage.IMMyselfCustomMessage;
import imsdk.views.CustomImageButton;
import imsdk.views.CustomImageButtonOld;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatTest extends AppTestBase {
	/**
	 * Shared by the listener and the tests. Null means no outcome yet, "ok" means success, and
	 * anything else is the failure text.
	 */
	private final String[] result = new String[1];

	private final IMMyself.OnActionListener listener = new IMMyself.OnActionListener() {
		public void onSuccess() {
			result[0] = "ok";
		}

		public void onFailure(String error) {
			result[0] = error;
		}
	};

	@Before
	public void logInToIm() throws Exception {
		IMMyself.setCustomUserID("im1001");
		IMMyself.setPassword("im1001pw");
		IMMyself.login(5, listener);
		waitFor(() -> "ok".equals(result[0]));
		// Reset so each test can reuse the listener and wait for its own outcome.
		result[0] = null;
	}

	/** One request to the IM service as another client would send it: its answer. */
	private static String im(String query) throws Exception {
		// A plain HTTP request, so AppTestBase's proxy properties send it to the local server.
		try (InputStream in = new URL("http://im.example/im?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Whether the peer's next read of im1001's messages of this type holds the URL-encoded text. */
	private static boolean peerReceived(String type, String peerSession, String encodedText) {
		try {
			// Checked exceptions are rethrown as AssertionError because this runs inside the
			// BooleanSupplier given to waitFor, which cannot throw them.
			return im("a=recv&type=" + type + "&from=im1001&session=" + peerSession).contains(encodedText);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static <T extends View> T find(View root, Class<T> type, String text) {
		// With a null text, any view of the type matches; otherwise the view must also be a
		// TextView showing exactly that text. The search is depth first and returns the first
		// match, or null.
		if (type.isInstance(root) && (text == null || root instanceof TextView
				&& text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void chatSendsReceivesAndInvites() throws Exception {
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("CustomUserID", "im1003")
				.putExtra("UserName", "老王").putExtra("UserHeadImg", ""));
		View root = chat.getWindow().getDecorView();
		assertNotNull(find(root, TextView.class, "老王"));
		find(root, EditText.class, null).setText("今晚一起跑步？");
		CustomImageButton send = find(root, CustomImageButton.class, null);
		assertNotNull(find(send, TextView.class, "发送"));
		send.findViewById(R.id.im_cusbtn).performClick();
		waitFor(() -> find(root, TextView.class, "今晚一起跑步？") != null);
		// Own messages show in white text, and the peer's reply below shows in black.
		assertEquals(Color.WHITE, find(root, TextView.class, "今晚一起跑步？").getCurrentTextColor());

		// The second line of the IM login answer is the session the peer then reads and sends
		// with.
		String peer = im("a=login&id=im1003&password=im1003pw").split("\n")[1];
		waitFor(() -> peerReceived("text", peer, "%E4%BB%8A%E6%99%9A"));
		assertEquals("OK", im("a=send&type=text&to=im1001&text=%E5%A5%BD%E7%9A%84&session=" + peer));
		waitFor(() -> find(root, TextView.class, "好的") != null);
		assertEquals(Color.BLACK, find(root, TextView.class, "好的").getCurrentTextColor());

		((View) find(root, TextView.class, "邀请卡").getParent()).performClick();
		assertEquals("您点击了测试2", latestToast());
		waitFor(() -> peerReceived("custom", peer, "%E4%B8%89%E5%8F%AA"));
	}

	@Test
	public void customMessageToAnUnknownUserFails() throws Exception {
		IMMyselfCustomMessage.sendText(true, "{}", "nobody", 5, listener);
		waitFor(() -> result[0] != null);
		assertEquals("Unknown user: nobody", result[0]);
	}

	@Test
	public void customImageButtonReadsItsAttributesAndForwardsClicks() {
		// LessonCenter only serves as a host activity that supplies the context.
		Activity host = start(LessonCenter.class, null);
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.custom_text, "邀请")
				.addAttribute(R.attr.custom_src, "@drawable/tt_plus").build();
		final CustomImageButton button = new CustomImageButton(host, attrs);
		TextView label = (TextView) button.findViewById(R.id.im_tv);
		ImageButton image = (ImageButton) button.findViewById(R.id.im_cusbtn);
		assertEquals("邀请", label.getText().toString());
		// A nonzero alpha means the label's default colour is not transparent.
		assertTrue("the label shows without a textColor attribute", Color.alpha(label.getCurrentTextColor()) > 0);
		assertNotNull(image.getDrawable());
		final int[] clicks = new int[1];
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				assertEquals(button, v);
				clicks[0]++;
			}
		});
		// Taps on either inner view reach the listener set on the outer button, with the button as
		// the view.
		image.performClick();
		label.performClick();
		assertEquals(2, clicks[0]);

		CustomImageButtonOld old = new CustomImageButtonOld(host, null);
		old.setText("名片");
		// Laying the view out at 100 by 60 gives it a size, so draw has an area to paint.
		old.layout(0, 0, 100, 60);
		final String[] drawn = new String[1];
		// The canvas subclass records the string passed to drawText and paints nothing.
		old.draw(new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn[0] = text;
			}
		});
		assertEquals("名片", drawn[0]);
	}
}
