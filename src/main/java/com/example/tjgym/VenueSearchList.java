/*
 * Runs a keyword search for venues and shows the results as a paged, pull-to-refresh list. Each
 * search, refresh or load-more starts a thread that builds a URL from the user's last known
 * coordinates, the page number and the encoded keyword, and queues it on Volley. The response rows
 * are parsed into maps and appended to the shared listItems. A message code then tells the Handler
 * whether to attach a new adapter, show the empty view, redraw the existing adapter or show an
 * error toast. Tapping a row opens VenueInformation with that row's ids.
 */
package com.example.tjgym;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the list's pull listener and the click listener for the search and back buttons, so
 * every user action funnels into the same PageNo and listItems state.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class VenueSearchList extends Activity implements XListView.IXListViewListener,
		View.OnClickListener {
	private ImageView btn_bespeak_p;
	private TextView btn_bespeak_w;
	private TextView tv_search_list_search;
	private EditText et_search_list_edittext;
	private ImageButton search_list_go_back;
	private XListView xlv_venue_search_list;
	private RelativeLayout rl_no_search_result;
	// The one row store shared by every adapter instance and every response; responses append to
	// it and searches or refreshes clear it.
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	// Holds only the row most recently parsed; each response loop replaces it before adding it to
	// listItems.
	private Map<String, Object> map;
	// Created in initView on the UI thread, so its messages and delayed runnables run on that
	// thread.
	private Handler hand;
	private ProgressDialog dialog = null;
	private BookingAdapter nowbook;
	private DisplayImageOptions options;
	// 1-based page to request next; a value above 1 makes a response count as a load-more (code 3)
	// instead of a new result set.
	private int PageNo;
	// Already URL-encoded UTF-8 text, placed into the query string as is.
	private String edit_search_content = null;
	private LocationManager locationm;
	// Set only once, from the last known location at start-up; the values are not refreshed while
	// the screen is open.
	private String latitude;
	private String longitude;
	private RequestQueue mRequestQueue;
	private CustomProgressDialog progressLoading = null;
	// Sent as the "Id" extra on every row tap; it is set only in initView.
	private String Type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动时隐藏软键盘
		getWindow().setSoftInputMode(
				 WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_venue_search_list);

		// Uses one placeholder for loading, empty and failed images and caches in memory and on
		// disk. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.u88)
				.showImageForEmptyUri(R.drawable.u88)
				.showImageOnFail(R.drawable.u88).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		dialog = new ProgressDialog(this);
		dialog.setTitle("\u63d0\u793a");
		dialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u8bf7\u7a0d\u540e...");
		dialog.setCancelable(false);
		// Not cancellable, so it stays up until a Handler case dismisses it.
		progressLoading = CustomProgressDialog.createDialog(this);
		progressLoading.setMessage("");
		progressLoading.setCancelable(false);
		btn_bespeak_p = (ImageView) findViewById(R.id.btn_bespeak_p);
		btn_bespeak_w = (TextView) findViewById(R.id.btn_bespeak_w);
		btn_bespeak_p.setImageResource(R.drawable.new_reservation_green);
		btn_bespeak_w.setTextColor(Color.parseColor("#31C37C"));
		initView();

	}

	// 初始化控件
	private void initView() {
		// Must be set before any row can be tapped, since the click handler reads it.
		Type = "0";
		tv_search_list_search = (TextView) findViewById(R.id.tv_search_list_search);
		et_search_list_edittext = (EditText) findViewById(R.id.et_search_list_edittext);
		search_list_go_back = (ImageButton) findViewById(R.id.search_list_go_back);
		xlv_venue_search_list = (XListView) findViewById(R.id.xlv_venue_search_list);
		rl_no_search_result = (RelativeLayout) findViewById(R.id.rl_no_search_result);
		tv_search_list_search.setOnClickListener(this);
		search_list_go_back.setOnClickListener(this);
		// One queue per activity instance, shared by every search request; stopped with the screen.
		mRequestQueue = Volley.newRequestQueue(this);
		// Runs before the Handler exists, so it only saves coordinates and shows a toast.
		getlocation();
		PageNo = 1;
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// First page with rows: a new adapter is bound over the same listItems and the
				// list view replaces the empty view.
				case 1:
					progressLoading.dismiss();
					xlv_venue_search_list.setVisibility(View.VISIBLE);
					rl_no_search_result.setVisibility(View.GONE);
					nowbook = new BookingAdapter(VenueSearchList.this,
							listItems);
					xlv_venue_search_list.setAdapter(nowbook);
					break;
				case 2:// 没有搜索结果
					progressLoading.dismiss();
					rl_no_search_result.setVisibility(View.VISIBLE);
					xlv_venue_search_list.setVisibility(View.GONE);
					break;
				case 3:// 加载更多数据
					progressLoading.dismiss();
					nowbook.notifyDataSetChanged();
					break;
				case 10:// 网络请求失败
					progressLoading.dismiss();
					Toast.makeText(VenueSearchList.this, "\u7f51\u7edc\u5f02\u5e38",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			}
		};
		// Shows the pull-up footer so onLoadMore can fire, and routes both pull gestures to this
		// activity.
		xlv_venue_search_list.setPullLoadEnable(true);
		xlv_venue_search_list.setXListViewListener(this);
	}

	// 获取最近一次已知位置
	private void getlocation() {
		// 1.获取位置管理器
		locationm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		// 定位条件
		Criteria criteria = new Criteria();
		// Coarse, low-power criteria let network-based providers qualify, not only GPS.
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		// 获取当前可用的最佳位置提供者名称
		String provider = locationm.getBestProvider(criteria, true);

		// 获得位置的方法（没有可用的提供者时没有位置）
		Location location = provider == null ? null : locationm.getLastKnownLocation(provider);

		// Takes a single cached fix only; no location updates are requested, so a missing fix
		// leaves the coordinates unset.
		gps_loc(location);// 保存当前坐标
	}

	// 根据定位结果保存经纬度
	private void gps_loc(Location location) {
		// The coordinate strings are kept only when a fix exists; otherwise the previous values
		// stay and a long toast is shown.
		if (location != null) {
			latitude = String.valueOf(location.getLatitude()).trim();
			longitude = String.valueOf(location.getLongitude()).trim();
		} else {
			Toast.makeText(this, "\u60a8\u7684gps\u4fe1\u53f7\u5f31\u6216\u8005\u672a\u5f00\u542f", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Halts the queue's dispatchers so queued requests are not sent after the screen is gone.
		mRequestQueue.stop();
	}

	// Ends both the refresh header and the load-more footer, since either gesture may have started
	// the spinner, and updates the header's time label.
	private void onLoad() {
		xlv_venue_search_list.stopRefresh();
		xlv_venue_search_list.stopLoadMore();
		xlv_venue_search_list.setRefreshTime("\u521a\u521a");
	}

	@Override
	public void onRefresh() {
		// After 2 s the list is emptied, a new empty adapter is set and the search runs again
		// from page 1.
		hand.postDelayed(new Runnable() {
			@Override
			public void run() {
				listItems.clear();
				PageNo = 1;
				new Thread(new MyThreadGetSearchList()).start();
				// The response then arrives as code 1 or 2, because PageNo is 1, and rebinds or
				// hides the list again.
				nowbook = new BookingAdapter(VenueSearchList.this, listItems);
				xlv_venue_search_list.setAdapter(nowbook);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After 2 s the next page is requested; its rows are appended and announced (case 3).
		hand.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, after page 1 this asks for page 2; the response becomes code 3 even
				// if it holds no rows, so the list just keeps its current rows.
				PageNo++;
				new Thread(new MyThreadGetSearchList()).start();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上一个活动
		case R.id.search_list_go_back:
			this.finish();
			break;
		case R.id.tv_search_list_search:
			// 每次在搜索清空原来list集合数据
			listItems.clear();
			// Redraws at once so old rows vanish before the new results arrive; nowbook is still
			// null before the first result.
			if (nowbook != null) {
				nowbook.notifyDataSetChanged();
			}
			PageNo = 1;
			try {
				// Encoding keeps spaces and non-ASCII text valid in the query, for example "a b"
				// becomes "a+b".
				edit_search_content = URLEncoder.encode(
						(et_search_list_edittext.getText().toString()), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Only non-empty encoded text starts a request; the loading dialog is shown until the
			// Handler dismisses it.
			if (edit_search_content.length() > 0) {
				new Thread(new MyThreadGetSearchList()).start();
				progressLoading.show();
			} else {
				Toast.makeText(this, "\u8bf7\u8f93\u5165\u5173\u952e\u8bcd", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// Reads the same list object the activity fills, so appended rows appear after
	// notifyDataSetChanged without a new adapter.
	public class BookingAdapter extends BaseAdapter {

		private Context mContext;
		private List<Map<String, Object>> listItems;
		private LayoutInflater listContainer;

		public BookingAdapter(Context parent, List<Map<String, Object>> data) {
			mContext = parent;
			this.listItems = data;
			listContainer = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as id; ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 自定义视图
			ViewHolder holder = null;
			// Inflates and looks up child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item_booking, null);
				holder.tv_order_num = (TextView) convertView
						.findViewById(R.id.tv_order_num);
				holder.book_state = (TextView) convertView
						.findViewById(R.id.book_state);
				holder.venue_name = (TextView) convertView
						.findViewById(R.id.venue_name);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				holder.btn_book = (Button) convertView
						.findViewById(R.id.btn_book);
				holder.facility_Img = (ImageView) convertView
						.findViewById(R.id.facility_Img);
				holder.fbooking = (FrameLayout) convertView
						.findViewById(R.id.fbooking);
				// 绑定到对象
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 场馆名称
			holder.venue_name.setText((String) listItems.get(position).get(
					"Facility_Name"));
			// 优选、精选、VIP
			int Facility_Type = (Integer) listItems.get(position).get(
					"Facility_Type");
			String Facility_Type_str = null;
			// Codes 0 and 1 get their own labels and any other value is shown as VIP, for example
			// 2 or 7.
			if (Facility_Type == 0) {
				Facility_Type_str = "\u4f18\u9009";
			} else if (Facility_Type == 1) {
				Facility_Type_str = "\u7cbe\u9009";
			} else {
				Facility_Type_str = "VIP";
			}
			holder.book_state.setText(Facility_Type_str);
			// 距离过大时视为仍在定位
			Double db_distant = (Double) listItems.get(position).get(
					"Facility_distant");
			// For example, 3.2 prints the distance as 3.2 with a Km suffix, while 812.0 shows the
			// placeholder text instead.
			if (db_distant > 500.0) {
				holder.distance.setText("\u5b9a\u4f4d\u4e2d...");
			} else {
				holder.distance.setText("\u8ddd\u79bb\uff1a" + db_distant + "Km");
			}

			holder.tv_order_num.setText("\u5171\u53ef\u9884\u7ea6\u6b21\u6570\uff1a"
					+ listItems.get(position).get("Facility_re_day"));
			// 加载图片
			ImageLoader
					.getInstance()
					.displayImage(
							(String) listItems.get(position).get("Facility_Img"),
							holder.facility_Img, options);
			// The listener is replaced on each bind, so a recycled row opens the venue at its
			// current position.
			holder.fbooking.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(VenueSearchList.this,
							VenueInformation.class);

					intent.putExtra("RegId",
							(String) listItems.get(position).get("Id"));
					intent.putExtra("Facility_Id",
							(String) listItems.get(position)
									.get("Facility_Id"));
					// 判断从哪里跳转过来的
					intent.putExtra("Id", Type);
					startActivity(intent);

				}
			});

			return convertView;
		}

		/**
		 * Caches one row's child views so recycled rows skip findViewById.
		 */
		public final class ViewHolder {
			private TextView tv_order_num;
			private TextView book_state;
			private TextView venue_name;
			private TextView distance;
			private Button btn_book;
			private ImageView facility_Img;
			private FrameLayout fbooking;
		}

	}

	// Runs on a new thread but only builds the URL and queues it. Volley delivers both listeners
	// on the main thread, so listItems is mutated there.
	public class MyThreadGetSearchList implements Runnable {

		@Override
		public void run() {
			// PageNo and the coordinates are read when the thread runs, not when it was created.
			String strUrl = "http://venue-api.example/index.php?g=home&m=reservation&a=search&User_long="
					+ longitude
					+ "&User_lat="
					+ latitude
					+ "&PageNo="
					+ PageNo + "&sousuo=" + edit_search_content;
			// A single Message serves both listeners. Only one of them fires per request and sends
			// it once (rows, a parse failure or an error), so it is never reused after sending.
			final Message msg = Message.obtain();
			MyStringRequest stringRequest = new MyStringRequest(strUrl,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								// The body must be a top-level JSON array; any other shape throws
								// JSONException and sends code 10.
								JSONArray arr = new JSONArray(response);
								if (arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject jsonObject = (JSONObject) arr
												.get(i);
										// A missing key or wrong type throws mid-loop; rows added
										// before it stay in listItems while code 10 is sent.
										map = new HashMap<String, Object>();
										map.put("Id", jsonObject.getString("Id"));
										map.put("Facility_Id",
												jsonObject
														.getString("Facility_Id"));// 场馆ID
										map.put("Facility_Type",
												jsonObject.getInt("Facility_Type"));// 精、优、VIP
										map.put("Facility_Name",
												jsonObject
														.getString("Facility_Name"));// 场馆名
										map.put("Facility_Longitude",
												jsonObject
														.getDouble("Facility_Longitude"));// 经度
										map.put("Facility_Latitude",
												jsonObject
														.getDouble("Facility_Latitude"));// 纬度
										map.put("Facility_Img", jsonObject
												.getString("Facility_Img"));// 场馆缩略图
										map.put("Facility_distant",
												jsonObject
														.getDouble("Facility_distant"));// 距离
										map.put("Facility_re_day",
												jsonObject
														.getInt("Facility_re_day"));// 可预约次数
										listItems.add(map);
										msg.what = 1;
									}
								} else {
									msg.what = 2;
								}
								// Example: page 1 with 5 rows gives code 1, page 1 with none gives
								// 2, and page 3 gives 3 whatever its size.
								if (PageNo > 1) {
									msg.what = 3;
								}
								msg.obj = listItems;
								hand.sendMessage(msg);

							} catch (JSONException e) {
								e.printStackTrace();
								msg.what = 10;
								hand.sendMessage(msg);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							msg.what = 10;
							hand.sendMessage(msg);
						}
					});
			mRequestQueue.add(stringRequest);
		}
	}

	// Passes straight through to StringRequest's URL-and-listeners constructor, which issues a
	// GET.
	class MyStringRequest extends StringRequest {

		public MyStringRequest(String url,
				Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(url, listener, errorListener);
		}

	}

	// On focus it saves the hint in the view's tag and blanks it; on focus loss it restores it. It
	// needs a focus gain before a loss and an EditText whose tag holds nothing else.
	public static View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText textView = (EditText) v;
			String hint;
			if (hasFocus) {
				hint = textView.getHint().toString();
				textView.setTag(hint);
				textView.setHint("");
			} else {
				hint = textView.getTag().toString();
				textView.setHint(hint);
			}
		}
	};
}
