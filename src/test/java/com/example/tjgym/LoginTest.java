/*
 * Robolectric tests of the login screen against the local server. Each login starts a fresh
 * MainActivity, types the fields and taps the button, then waits for the next screen or a toast.
 * The tests check where a login leads, that it stores the user as row 1, which errors stop it, the
 * field errors on focus change, the two links and the IM user lookups.
 */
package com.example.tjgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.example.tjgym.db.UserDao;

import imsdk.data.IMMyself;
import imsdk.data.customuserinfo.IMSDKUser;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

	private MainActivity typeAndLogin(String phone, String password) {
		MainActivity activity = start(MainActivity.class, null);
		((EditText) activity.findViewById(R.id.username)).setText(phone);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	private Intent loginAndWait(String phone, String password) throws InterruptedException {
		typeAndLogin(phone, password);
		final Intent[] next = new Intent[1];
		// nextStarted removes the intent it returns and gives null when none is waiting, so this
		// polls until the login opens a screen. The array carries the result out of the lambda.
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	private static String storedUserId() {
		// Null while no row with id 1 exists.
		return (String) new UserDao(RuntimeEnvironment.getApplication()).vewUser(new String[] { "1" }).get("UserID");
	}

	@Test
	public void loginStoresTheUserAndOpensTheHomeTab() throws Exception {
		assertNull(storedUserId());
		Intent next = loginAndWait("13812345678", "gym123");
		assertEquals(ShowMain.class.getName(), next.getComponent().getClassName());
		assertEquals("1", storedUserId());
		assertFalse("the password stays out of the URL", server.lastQuery.contains("gym123"));
	}

	@Test
	public void userWithoutNicknameFillsInMyDataFirst() throws Exception {
		Intent next = loginAndWait("15912345678", "abc456");
		// A user without a nickname goes to MyData with the first-time marker, not to the home
		// tab.
		assertEquals(MyData.class.getName(), next.getComponent().getClassName());
		assertEquals("first", next.getStringExtra("MyData"));
		assertEquals("2", storedUserId());
	}

	@Test
	public void laterLoginReplacesTheStoredUser() throws Exception {
		loginAndWait("13812345678", "gym123");
		loginAndWait("18612345678", "pass789");
		// Both logins write row 1, so only the later user's id remains.
		assertEquals("3", storedUserId());
	}

	@Test
	public void wrongPasswordAndImFailureShowTheirToasts() throws Exception {
		typeAndLogin("13812345678", "wrong");
		waitFor(() -> "手机号或密码错误".equals(latestToast()));
		// the backend hands out an IM password that the IM service refuses: "Wrong Password"
		typeAndLogin("17712345678", "qwe321");
		waitFor(() -> "密码错误".equals(latestToast()));
		// Neither failed login stored a user.
		assertNull(storedUserId());
		// a later attempt that gets no answer does not reuse the earlier one
		server.stop();
		typeAndLogin("17712345678", "qwe321");
		waitFor(() -> "网络异常".equals(latestToast()));
	}

	@Test
	public void checkedMistakesStopTheLogin() {
		// Each toast is already there when performClick returns, so no waitFor is needed.
		typeAndLogin("", "gym123");
		assertEquals("请输入手机号", latestToast());
		typeAndLogin("12345678901", "gym123");
		assertEquals("手机号格式不正确", latestToast());
		typeAndLogin("13812345678", "");
		assertEquals("请输入密码", latestToast());
	}

	@Test
	public void leavingAFieldShowsItsError() {
		MainActivity activity = start(MainActivity.class, null);
		EditText username = (EditText) activity.findViewById(R.id.username);
		EditText password = (EditText) activity.findViewById(R.id.password);
		// Moving focus from one field to the other sets the error on the empty field that was
		// left.
		username.requestFocus();
		password.requestFocus();
		assertEquals("请输入手机号", String.valueOf(username.getError()));
		username.requestFocus();
		assertEquals("请输入密码", String.valueOf(password.getError()));
	}

	@Test
	public void registerAndPasswordLinks() {
		MainActivity activity = start(MainActivity.class, null);
		activity.findViewById(R.id.tv_login_page_register).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
		activity.findViewById(R.id.tv_get_back_pwd).performClick();
		Intent back = nextStarted();
		assertEquals(BackPassword.class.getName(), back.getComponent().getClassName());
		// The password link also passes a BP extra.
		assertEquals("BackP", back.getStringExtra("BP"));
	}

	@Test
	public void userInfoIsFoundForKnownImUsersOnly() throws Exception {
		final String[] result = new String[2];
		IMSDKUser.requestUserInfo("im1001", listener(result, 0));
		// The request for one known user succeeds. The list request fails because one name is
		// unknown, and its message names only that user.
		IMSDKUser.requestUserInfo(Arrays.asList("im1003", "nobody"), listener(result, 1));
		waitFor(() -> result[0] != null && result[1] != null);
		assertEquals("ok", result[0]);
		assertTrue(result[1], result[1].contains("nobody") && !result[1].contains("im1003"));
	}

	/**
	 * Writes the outcome into the given slot, so two requests can report into one array.
	 */
	private static IMMyself.OnActionListener listener(final String[] result, final int index) {
		return new IMMyself.OnActionListener() {
			public void onSuccess() {
				result[index] = "ok";
			}

			public void onFailure(String error) {
				result[index] = error;
			}
		};
	}
}
