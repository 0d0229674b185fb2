/*
 * Login screen that checks a phone number and password, posts them to the gym server and, on
 * result code 1000, logs the returned account into the IMMyself messaging SDK. After that login it
 * stores the profile locally through UserDao, then opens ShowMain or the first-login MyData
 * screen. The phone path runs inData's Volley POST, whose callback fills the shared list map and
 * signals handlist; that handler finishes the SDK login on the main thread. A WeChat path also
 * exists: when isWXLogin is set, onResume trades weixinCode for a token, UserInfo looks the openid
 * up on the gym server, and for any other result WXZhuce registers it and repeats the lookup. The
 * list map, the token fields and the static flags are shared state that each callback reads after
 * an earlier step has written it.
 */
package com.example.tjgym;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.loopj.android.http.Base64;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import imsdk.data.IMMyself;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint for the anonymous Handler subclasses built in onResume and login and for the
 * window flags set in onCreate.
 */
@SuppressLint({ "InlinedApi", "HandlerLeak" })
public class MainActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private EditText etUsername;
	private EditText etPassword;
	private ProgressDialog dialog = null;
	// Main-thread handler installed by login; inData's response callback sends it message 1 after
	// list has been filled.
	private Handler handlist = null;

	// Captured from the input fields in login and read later by getParams when Volley builds the
	// POST body.
	private String UserPhone;
	private String UserPassword;
	// Latest server lookup result: inData and UserInfo replace it with a new map holding Result
	// and, on code 1000, the profile and IM credentials; login sets it to null before each
	// attempt.
	private Map<String, Object> list;

	// One Volley queue for every request on this screen, created in onCreate and stopped in
	// onDestroy.
	private RequestQueue mRequestQueue;

	/************************** 微信登陆 *******************************************/
	public static String weixinCode;// 微信
	// Filled from the WeChat token response in WXToken; openid is also the UserNum sent to the gym
	// server.
	private String access_token = null;
	private String refresh_token = null;
	private String openid = null;
	private String Iserrcode = null;
	private String Iserrmsg = null;
	private static String get_access_token = "";
	private String nickname = null;
	private int sex;
	private String headimgurl = null;
	// Set by openWX before asking WeChat for authorization, so onResume starts the token exchange
	// when the activity returns.
	public static boolean isWXLogin = false;
	public static String GetCodeRequest;
	public static String GetUserInfo;
	private Handler hand = null;
	// Loading indicator shown by login and dismissed by handlist, hand or inData's error callback.
	private CustomProgressDialog progressLoading = null;
	
	// WeChat API handle created in onCreate and used by openWX to send the authorization request.
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		mRequestQueue = Volley.newRequestQueue(this);
		Window window = getWindow();
		// Translucent status and navigation bars let the layout draw beneath the system bars.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initView();
	}

	// Builds both progress dialogs as non-cancellable and connects the two fields and three
	// clickable views to this activity's focus and click listeners.
	private void initView() {
		// 初始化提示框
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在登录,请稍后...");
		dialog.setCancelable(false);

		progressLoading = CustomProgressDialog.createDialog(this);
		progressLoading.setMessage("");
		progressLoading.setCancelable(false);
		
		etUsername = (EditText) findViewById(R.id.username);
		etPassword = (EditText) findViewById(R.id.password);
		etUsername.setOnFocusChangeListener(this);
		etPassword.setOnFocusChangeListener(this);
		Button btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		TextView btnback = (TextView) findViewById(R.id.tv_get_back_pwd);
		btnback.setOnClickListener(this);
		TextView btnregister = (TextView) findViewById(R.id.tv_login_page_register);
		btnregister.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id to login, the password-recovery screen or registration; any other
		// view is ignored.
		switch (v.getId()) {
		case R.id.btn_login: // 登录
			login();
			break;
		case R.id.tv_get_back_pwd: // 找回密码
			password_back();
			break;
		case R.id.tv_login_page_register: // 注册
			onClickRegister();

			break;
		default:
			break;
		}
	}

	// Starts WeChat authorization with the user-info scope and marks isWXLogin so the next
	// onResume uses weixinCode for the token exchange.
	private void openWX() {
		isWXLogin = true;
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 微信
		if (isWXLogin) {
			// The thread only queues the token request; Volley delivers its callbacks on the main
			// thread.
			new Thread() {
				@Override
				public void run() {
					WXToken();
				}
			}.start();
			// Dismisses the loading indicator on any message it receives.
			hand = new Handler() {
				@Override
				public void handleMessage(Message msg) {
				progressLoading.dismiss();
				}
			};

		}
	}

	// Exchanges weixinCode for an access token, refresh token and openid, then looks the openid up
	// on the gym server with Type 1; a response missing any of these keys shows the network-error
	// toast.
	public void WXToken() {
		String strUrltoken = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
				+ weixinCode + "&grant_type=authorization_code";
		StringRequest tokenRequest = new StringRequest(strUrltoken,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							access_token = (String) object.get("access_token");
							refresh_token = (String) object
									.get("refresh_token");
							openid = (String) object.get("openid");
							UserInfo(openid, "1");
						} catch (JSONException e) {
							e.printStackTrace();
							TiShi("网络异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						TiShi("网络异常");
					}
				});
		mRequestQueue.add(tokenRequest);
	}

	// Fetches the WeChat profile into nickname, sex and headimgurl using the access_token and
	// openid set by WXToken; failures are ignored.
	public void WXUser() {
		String WXUrlUser = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ access_token + "&openid=" + openid;
		MyStringRequest UserRequest = new MyStringRequest(WXUrlUser,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							nickname = (String) object.get("nickname");
							// sex arrives as a JSON number, so it is cast to Integer and unboxed.
							sex = (Integer) object.get("sex");
							headimgurl = (String) object.get("headimgurl");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		mRequestQueue.add(UserRequest);
	}

	// 查询用户信息
	public void UserInfo(final String UserNum, String Type) {
		// Both calls in this class pass Type 1, the value used for an openid lookup.
		String UrlUser = "http://gym-server.example/index.php?g=home&m=user&a=user&UserNum="
				+ UserNum + "&Type=" + Type;
		MyStringRequest UserRequest = new MyStringRequest(UrlUser,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							// Only the first element of the returned array is read.
							JSONObject jsonObject = (JSONObject) arr.get(0);
							String result = jsonObject.getString("Result");
							list = new HashMap<String, Object>();
							// Code 1000 means the account exists; any other code goes to WXZhuce
							// to register the openid.
							if (result.equals("1000")) {
								// 返回成功
								list.put("Result",
										jsonObject.getString("Result")); // 1000登录成功
								list.put("UserId", jsonObject.getString("Id")); // 用户id
								list.put("UserNickName",
										jsonObject.getString("UserNickName"));// 用户昵称
								list.put("UserHeadImg",
										jsonObject.getString("UserHeadImg")); // 用户头像

								list.put("UserSex",
										jsonObject.getString("UserSex")); // 性别
								list.put("UserAge",
										jsonObject.getString("UserAge")); // 年龄

								list.put("UserFitnessProject", jsonObject
										.getString("UserFitnessProject"));// 健身项目
								list.put("UserSynopsis",
										jsonObject.getString("UserSynopsis")); // 个人简介
								list.put("IMSDKUserId",
										jsonObject.getString("IMSDKUserId")); // im的用户Id
								list.put("IMSDKPassWord",
										jsonObject.getString("IMSDKPassWord")); // im的密码
								list.put("UserPhone",
										jsonObject.getString("UserPhone")); // 手机号

								// 获取推送用户的说有
								String IMSDKUserId = jsonObject
										.getString("IMSDKUserId");
								String IMSDKPassWord = jsonObject
										.getString("IMSDKPassWord");
								// The IM password arrives Base64-encoded and is decoded before
								// being given to the SDK, while list keeps the encoded form for
								// the local database.
								String decodedPassWord = new String(
										Base64.decode(IMSDKPassWord.getBytes(),
												Base64.DEFAULT));

								IMMyself.setCustomUserID(IMSDKUserId);
								IMMyself.setPassword(decodedPassWord);
								// The SDK login is asynchronous; the profile is saved and the next
								// screen chosen only in its success callback.
								IMMyself.login(5,
										new IMMyself.OnActionListener() {

											@Override
											public void onSuccess() {

												// 获取id,昵称，头像等信息
												UserService service = new UserDao(
														MainActivity.this);
												// Row order: the constant 1, user id, nickname, head
												// image, IM id, encoded IM password, phone, then an
												// empty string.
												Object[] params = {
														1,
														list.get("UserId"),
														list.get("UserNickName"),
														list.get("UserHeadImg"),
														list.get("IMSDKUserId"),
														list.get("IMSDKPassWord"),
														list.get("UserPhone"),
														"" };
												// 将数据添加到数据库当中
												service.addUser(params);

												String UserNickName = (String) list
														.get("UserNickName");
												String UserPhone = (String) list
														.get("UserPhone");
												// org.json returns the text null for a JSON null, so
												// null text or an empty nickname or phone counts as
												// incomplete and opens MyData while this screen
												// stays open; otherwise ShowMain opens and this
												// activity finishes.
												if (UserNickName.equals("null")
														|| UserNickName
																.equals("")
														|| UserPhone
																.equals("null")
														|| UserPhone
																.equals("")) {
													frist_login();
												} else {
													Toast.makeText(
															MainActivity.this,
															"登录成功",
															Toast.LENGTH_SHORT)
															.show();
													Intent intent = new Intent(
															MainActivity.this,
															ShowMain.class);
													startActivity(intent);
													finish();
												}

											}

											@Override
											public void onFailure(String error) {
												// Two SDK error strings are replaced by Chinese
												// messages; any other error is shown as received.
												if (error.equals("Timeout")) {
													error = "登录超时";
												} else if (error
														.equals("Wrong Password")) {
													error = "密码错误";
												}
												TiShi(error);

											}
										});

							} else {
								WXZhuce(UserNum); // 注册
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						TiShi("网络异常");
					}
				});
		mRequestQueue.add(UserRequest);
	}

	// Registers the openid with the gym server using a random UUID password and Type 1. On code
	// 2000 it registers and logs in the returned IM account and then reruns UserInfo for the
	// stored openid; code 2001 and any other code change nothing but the emptied list.
	private void WXZhuce(final String UserNum) {
		new Thread() {
			@Override
			public void run() {
				// 注册微信用户
				String UrlUser = "http://gym-server.example/index.php?g=home&m=user&a=register&UserNum="
						+ UserNum + "&UserPassword=" + UUID.randomUUID() + "&Type=1";
				MyStringRequest UserRequest = new MyStringRequest(
						UrlUser, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONArray arr = new JSONArray(response);
									JSONObject jsonObject = (JSONObject) arr
											.get(0);
									String result = jsonObject.getString("Result");
									
									list = new HashMap<String, Object>();
									// Code 2000 is the registration success code, unlike the 1000
									// used by the lookups.
									if (result.equals("2000")) {
										// 返回成功
										String  IMSDKUserId = jsonObject.getString("IMSDKUserId");
										String  IMSDKPassWord = jsonObject.getString("IMSDKPassWord");
										String decodedPassWord = new String(Base64.decode(IMSDKPassWord.getBytes(), Base64.DEFAULT));

										IMMyself.setCustomUserID(IMSDKUserId); // 设置用户id
										IMMyself.setPassword(decodedPassWord); // 设置密码
										
										// IM registration must succeed before the SDK login is
										// tried; a registration failure shows a message and ends
										// the chain.
										IMMyself.register(5, new IMMyself.OnActionListener() {
											@Override
											public void onSuccess() {
												
											IMMyself.login(5, new IMMyself.OnActionListener() {
													
													@Override
													public void onSuccess() {
														// Looks the same openid up again so that a 1000
														// result from the server runs UserInfo's
														// save-and-navigate branch.
														UserInfo(openid, "1");
													}
													
													@Override
													public void onFailure(String error) {
														if (error.equals("Timeout")) {
															error = "登录超时";
														} else if (error.equals("Wrong Password")) {
															error = "密码错误";
														}
														TiShi(error);
													}
												});
											}
											
												
											@Override
											public void onFailure(String error) {
												TiShi("消息服务器注册失败");
											}
										});
										
									} else if(result.equals("2001")){

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								TiShi("网络异常");
							}
						});
				mRequestQueue.add(UserRequest);
			};
		}.start();

	}

	// Requires a non-empty phone that matches the mobile pattern and a non-empty password, showing
	// the first failing check as a top toast. Only when all pass does it clear list, show the
	// loading indicator, start the POST and install handlist to finish the login.
	private void login() {
		UserPhone = etUsername.getText().toString();
		UserPassword = etPassword.getText().toString();

		// Eleven digits starting 13, 15 (third digit not 4), 17 or 18: 13812345678 matches, while
		// 15412345678 and the ten-digit 1381234567 do not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(UserPhone);
		if (TextUtils.isEmpty(UserPhone)) {
			Toast toast = Toast.makeText(this, R.string.error_username_empty,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 3);
			toast.show();
		} else if (!m.matches()) {
			Toast toast = Toast.makeText(this,
					R.string.error_username_length_invalid, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 3);
			toast.show();
		} else if (TextUtils.isEmpty(UserPassword)) {
			Toast toast = Toast.makeText(this, R.string.error_password_empty,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 3);
			toast.show();
		} else {
			// Cleared so a map from an earlier attempt cannot be read as this response; if parsing
			// fails before a new map is made, the handler sees null.
			list = null;
			progressLoading.show();

			// 发起登录请求，收到结果后处理
			new Thread() {
				@Override
				public void run() {
					inData();
				}
			}.start();

			handlist = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progressLoading.dismiss();
					switch (msg.what) {
					case 1:
						// A null list or any code other than 1000 falls through to the wrong phone
						// or password message.
						if (list != null && "1000".equals(list.get("Result"))) {
							// 获取推送用户的说有
							String IMSDKUserId = (String) list
									.get("IMSDKUserId");
							String IMSDKPassWord = (String) list
									.get("IMSDKPassWord");
							// Same Base64 decoding as in UserInfo; the encoded value stays in list
							// for the database row.
							String decodedPassWord = new String(
									Base64.decode(IMSDKPassWord.getBytes(),
											Base64.DEFAULT));
							IMMyself.setCustomUserID(IMSDKUserId);
							IMMyself.setPassword(decodedPassWord);

							IMMyself.login(5, new IMMyself.OnActionListener() {

								@Override
								public void onSuccess() {
									// 获取id,昵称，头像等信息
									UserService service = new UserDao(
											MainActivity.this);
									Object[] params = {
											1,
											list.get("UserId"),
											list.get("UserNickName"),
											list.get("UserHeadImg"),
											list.get("IMSDKUserId"),
											list.get("IMSDKPassWord"),
											list.get("UserPhone"), "" };
									// 将数据添加到数据库当中
									service.addUser(params);

									// 判断用户是否填写昵称和手机号
									String UserNickName = (String) list
											.get("UserNickName");
									String UserPhone = (String) list
											.get("UserPhone");
									// Same completeness rule as UserInfo: null text or an empty
									// nickname or phone opens MyData, otherwise ShowMain opens and
									// this screen finishes.
									if (UserNickName.equals("null")
											|| UserNickName.equals("")
											|| UserPhone.equals("null")
											|| UserPhone.equals("")) {
										frist_login();
									} else {
										Intent intent = new Intent(
												MainActivity.this,
												ShowMain.class);
										startActivity(intent);
										finish();
									}
								}

								@Override
								public void onFailure(String error) {
									if (error.equals("Timeout")) {
										error = "登录超时";
									} else if (error.equals("Wrong Password")) {
										error = "密码错误";
									}
									TiShi(error);
								}
							});

						} else {
							TiShi("手机号或密码错误");
						}
						break;
					default:
						break;
					}
				}
			};

		}
	}

	// Shows a long toast at the top of the screen; used for the error messages in the network and
	// IM callbacks.
	public void TiShi(String Str) {
		Toast toast = Toast.makeText(MainActivity.this, Str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 3);
		toast.show();
	}

	// 用户登陆
	private void inData() {
		// Posts the phone and password as form fields via getParams; on any response, even one
		// that fails to parse, message 1 is sent to handlist so the handler decides the outcome
		// from list.
		String strUrl = "http://gym-server.example/index.php?g=home&m=user&a=login";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							JSONObject jsonObject = (JSONObject) arr.get(0);
							String result = jsonObject.getString("Result");
							list = new HashMap<String, Object>();
							if (result.equals("1000")) {
								System.out.println(jsonObject
										.getString("Result"));
								list.put("Result",
										jsonObject.getString("Result")); // 1000登录成功
								list.put("UserId", jsonObject.getString("Id")); // 用户id
								list.put("UserNickName",
										jsonObject.getString("UserNickName"));// 用户昵称
								list.put("UserHeadImg",
										jsonObject.getString("UserHeadImg")); // 用户头像

								list.put("UserSex",
										jsonObject.getString("UserSex")); // 性别
								list.put("UserAge",
										jsonObject.getString("UserAge")); // 年龄

								list.put("UserFitnessProject", jsonObject
										.getString("UserFitnessProject"));// 健身项目
								list.put("UserSynopsis",
										jsonObject.getString("UserSynopsis")); // 个人简介
								list.put("IMSDKUserId",
										jsonObject.getString("IMSDKUserId")); // im的用户Id
								list.put("IMSDKPassWord",
										jsonObject.getString("IMSDKPassWord")); // im的密码
								list.put("UserPhone",
										jsonObject.getString("UserPhone")); // 手机号
							} else {
								list.put("Result",
										jsonObject.getString("Result"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						handlist.sendEmptyMessage(1);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "失败StringRequest");
						// Network failures never reach handlist, so the indicator is dismissed
						// here instead.
						progressLoading.dismiss();
						TiShi("网络异常");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("UserPhone", UserPhone);
				params.put("UserPassword", UserPassword);
				return params;
			}
		};
		mRequestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers when the screen is destroyed.
		mRequestQueue.stop();
	}

	// Opens MyData with the extra MyData set to first; this activity is not finished, so it stays
	// on the back stack.
	private void frist_login() {
		Intent intent_frist = new Intent(MainActivity.this, MyData.class);
		intent_frist.putExtra("MyData", "first");
		startActivity(intent_frist);
	}

	// 注册
	private void onClickRegister() {

		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	private void password_back() {

		Intent intent = new Intent(this, BackPassword.class);
		// Passes the extra BP with value BackP to the password-recovery screen.
		intent.putExtra("BP", "BackP");
		startActivity(intent);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.username:
			if (!hasFocus) {
				checkUserName();
			}
			break;
		case R.id.password:
			if (!hasFocus) {
				checkPassword(etPassword);
			}
			break;
		default:
			break;
		}
	}

	// Sets an inline error when the text is empty or its length is outside 3 to 16: ab (2) fails,
	// 13812345678 (11) passes. This check is looser than the phone pattern login applies.
	private boolean checkUserName() {
		boolean checkOK = false;
		String input = etUsername.getText().toString();
		if (TextUtils.isEmpty(input)) {
			etUsername.setError(getString(R.string.error_username_empty));
		} else {
			etUsername.setError(null);
			int length = input.length();
			if (length < 3 || length > 16) {
				etUsername.setError(getString(R.string.error_username_length_invalid));
			} else {
				etUsername.setError(null);
				checkOK = true;
			}
		}
		return checkOK;
	}

	// Accepts any non-empty password of up to 32 characters; 33 characters sets the length error.
	private boolean checkPassword(EditText input) {
		boolean checkOK = false;
		String passwod = input.getText().toString();
		if (TextUtils.isEmpty(passwod)) {
			input.setError(getString(R.string.error_password_empty));
		} else {
			input.setError(null);
			if (passwod.length() > 32) {
				input.setError(getString(R.string.error_password_length_invalid));
			} else {
				input.setError(null);
				checkOK = true;
			}
		}
		return checkOK;
	}

	// GET request that decodes the body as UTF-8 whatever charset the response headers name, and
	// keeps Volley's cache headers from the response.
	public class MyStringRequest extends StringRequest {

		public MyStringRequest(String url,
				com.android.volley.Response.Listener<String> listener,
				com.android.volley.Response.ErrorListener errorListener) {
			super(url, listener, errorListener);
		}

		@Override
		protected Response<String> parseNetworkResponse(
				NetworkResponse response) {

			// If the UTF-8 decode threw, the body would stay null and still be delivered as a
			// success.
			String str = null;
			try {
				str = new String(response.data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return Response
					.success(str, HttpHeaderParser.parseCacheHeaders(response));
		}
	}

}
