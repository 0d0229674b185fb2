/*
 * Shows a paged list of activities fetched over HTTP as JSON arrays, with pull-to-refresh,
 * load-more, a bottom tab menu and item taps that open a detail web view. initView reads the
 * stored user id, starts a thread that calls initData and later posts message 1 to handler, which
 * wraps listitem in an ActivityAdapter. Every page request appends parsed rows to that one shared
 * listitem, which the adapter reads directly. onRefresh clears it and resets PageNo to 1, while
 * onLoadMore increments PageNo and posts message 2. A null UserID is treated as "not logged in"
 * before opening details or the publish screen.
 */
package com.example.tjgym;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class ActivityCenter extends Activity implements XListView.IXListViewListener, View.OnClickListener{
	private int start=0;
	/**
	 * Scratch map that initData refills with a fresh HashMap for each parsed row before adding it
	 * to listitem.
	 */
	private Map<String,Object> list;
	/**
	 * The single backing list for the screen; every adapter created here holds this same
	 * reference, so rows appended later appear once notifyDataSetChanged is called.
	 */
	private List<Map<String,Object>> listitem=new ArrayList<Map<String, Object>>(); 
	private Handler handlist=null;	
	private TextView btn_ac_w;
	private ImageView btn_ac_p;
	private LinearLayout ll_bottom_menu_mine,venuebook,fabu,lesson,showmain;
	private CustomProgressDialog progressLoading=null;
	private XListView mXlist;
	private ActivityAdapter aAdapter;
	private Handler handler;
	private Handler mHandler;
	/**
	 * Page number sent with each request: starts at 1, is reset to 1 by onRefresh and is
	 * incremented by onLoadMore before its request.
	 */
	private int PageNo = 1;
	private RequestQueue mRequestQueue;
	private static int refreshCnt = 0;
	private ProgressDialog dialog;
	/**
	 * Read once from the local user record; null means no logged-in user and sends taps on items
	 * or the publish tab to go_login.
	 */
	private String UserID;
    private ImageView go_back;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_center);
		//初始化标题
		TextView topTitle=(TextView) findViewById(R.id.top_title);
		topTitle.setText(R.string.title_myActivityCenter);
		//沉浸式状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initView();
	}

	/**
	 * Sets up dialogs, the bottom menu, the list and the user id, then starts the first page load;
	 * the loading dialog shown here stays up until handler receives message 1.
	 */
	private void initView() {
		dialog=new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在加载,请稍后...");
		dialog.setCancelable(false);		
		progressLoading = CustomProgressDialog.createDialog(this);
		progressLoading.setMessage("");
		progressLoading.setCancelable(false);
		progressLoading.show();
		btn_ac_p=(ImageView) findViewById(R.id.btn_ac_p);
		btn_ac_w=(TextView) findViewById(R.id.btn_ac_w);
		btn_ac_p.setImageResource(R.drawable.new_activity_green);
		btn_ac_w.setTextColor(Color.parseColor("#31C37C"));
		ll_bottom_menu_mine=(LinearLayout) findViewById(R.id.ll_bottom_menu_mine);
		ll_bottom_menu_mine.setOnClickListener(this);
		venuebook=(LinearLayout) findViewById(R.id.venuebook);
		venuebook.setOnClickListener(this);
		fabu=(LinearLayout) findViewById(R.id.fabu);
		fabu.setOnClickListener(this);
		lesson=(LinearLayout) findViewById(R.id.lesson);
		lesson.setOnClickListener(this);
		showmain=(LinearLayout) findViewById(R.id.showmain);
		showmain.setOnClickListener(this);
		mXlist = (XListView) findViewById(R.id.xlv_activity_list);
		 //获取用户ID
		UserService userService = new UserDao(this);
		// The single selection argument passed to vewUser; the UserID entry of the returned map
		// becomes the field checked throughout this class.
		String[] selectionArgs={"1"};
		Map<String, Object> userMap = userService.vewUser(selectionArgs);	//得到用户信息	
		UserID = (String) userMap.get("UserID");
		// One request queue per screen, used by every initData call and stopped in onDestroy.
		mRequestQueue = Volley.newRequestQueue(this);
		// The Volley request runs on its own, so this thread only starts it and then waits 3000 ms
		// before posting message 1. The list is built from whatever listitem holds when the wait
		// ends; rows that arrive later are announced by initData.
		new Thread(){
			public void run() {
				initData();
				Message msg=new Message();
				msg.what=1;
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			};
		}.start();
		
		/**
		 * 数据加载后在主线程刷新列表
		 */
		handler=new Handler(){
			// Created on the main thread, so both messages run there and may touch the list view.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// First display: dismisses the loading dialog and attaches a new adapter over
				// listitem, whatever rows it holds at that moment.
				case 1:
					progressLoading.dismiss();
					aAdapter = new ActivityAdapter(ActivityCenter.this,listitem);
					mXlist.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
					break;
				// Load-more path: the adapter already exists, so it is only notified, and onLoad
				// ends the footer's loading state.
				case 2:
					aAdapter.notifyDataSetChanged();
					onLoad();
					break;
				default:
					break;
				}
			};
		};
		// Turns on the footer so scrolling to the end calls onLoadMore, while this activity
		// receives both refresh and load-more callbacks.
		mXlist.setPullLoadEnable(true);  
		mXlist.setXListViewListener(this);  
		//初始化返回按钮
		go_back = (ImageView) findViewById(R.id.go_back);
		go_back.setVisibility(View.GONE);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//监听活动列表的条目，传递数据给活动界面展示详细信息
		mXlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(UserID!=null){
					Intent intent=new Intent(ActivityCenter.this,ActivityWebview.class);
					// Subtracts one because list positions are one ahead of listitem indexes:
					// tapping position 1 reads listitem index 0, the first data row.
					String Act_Id=(String) listitem.get(position-1).get("Activity_Id");
					intent.putExtra("Activity_Id", Act_Id);
					startActivity(intent);
				}else{
					go_login();
				}
			}
		});
	}

	private void initData() {
		// Built by string concatenation, so a null UserID is sent as the text "null"; PageNo
		// selects the page, e.g. PageNo 2 asks for the second page.
		String strUrl = " http://service.example/index.php?g=home&m=activity&a=activity"+"&UserId="+UserID+"&PageNo="+PageNo+"&Type=0";
		// A StringRequest built from only a URL is a GET, and Volley delivers both listeners on
		// the main thread, so listitem is only changed there.
		StringRequest stringRequest = new StringRequest(strUrl,
	        new Response.Listener<String>() {
	            @Override
	            public void onResponse(String response) {
	            	try {
	            		// The body must be a JSON array; a non-array body or a row missing any of
	            		// the nine keys throws JSONException, which is printed, and rows already
	            		// added from that page stay in listitem.
	            		JSONArray arr=new JSONArray(response);
	            		// An empty page (past the end) adds nothing; rows that arrive are announced to
	            		// the list at once.
	            		if(arr.length()>0){
	            			list=new HashMap<String, Object>();
	            			for(int i=0;i<arr.length();i++){
	            				JSONObject jsonObject=(JSONObject) arr.get(i);
	            				// A new map per row keeps earlier rows from being overwritten
	            				// through the shared list field.
	            				list = new HashMap<String, Object>();
	            				list.put("Activity_Id", jsonObject.getString("Activity_Id"));
	            				list.put("Activity_Name", jsonObject.getString("Activity_Name"));
	            				list.put("Activity_Img", jsonObject.getString("Activity_Img"));
	            				list.put("Activity_PNum", jsonObject.getString("Activity_PNum"));
	            				list.put("Activity_RegStartTime", jsonObject.getString("Activity_RegStartTime"));
	            				list.put("Activity_RegEndTime", jsonObject.getString("Activity_RegEndTime"));
	            				list.put("Activity_Money", jsonObject.getString("Activity_Money"));
	            				list.put("Activity_State", jsonObject.getString("Activity_State"));
	            				list.put("IS_Join", jsonObject.getString("IS_Join"));
	            				// Appends rather than replaces, so page 2 follows page 1 in
	            				// listitem until onRefresh clears it.
	            				listitem.add(list);
	            			}
	            			if(aAdapter!=null){
	            				aAdapter.notifyDataSetChanged();
	            			}
	            		}
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	            }
	        },
	        new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	// Only a toast is shown: listitem is left unchanged and PageNo keeps any value
	            	// onLoadMore already gave it.
	            	Toast.makeText(ActivityCenter.this, "网络异常", Toast.LENGTH_SHORT).show();
	            }
	        });
		mRequestQueue.add(stringRequest);
}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers when the screen is destroyed.
		mRequestQueue.stop();
	}
	@Override
	public void onRefresh() {
		// Runs on the main thread after 2000 ms. onLoad is always called, so the refresh header
		// stops.
		handler.postDelayed(new Runnable() {

		@Override
		public void run() {
		// Clearing first and resetting PageNo to 1 makes the next initData fetch the first page
		// into an empty list, instead of appending to old rows.
		if (listitem!= null) {
			listitem.clear();
			PageNo = 1;
		    initData();
			// The new adapter wraps the same list object that initData fills; initData announces
			// the rows when they arrive.
			aAdapter = new ActivityAdapter(ActivityCenter.this,listitem);
			mXlist.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
			}
		   onLoad();
		}
	}, 2000);
	}
	/**
	 * Ends both the header refresh and the footer load animations and labels the last refresh
	 * time, whichever of the two started.
	 */
	private void onLoad() {
		mXlist.stopRefresh();
		mXlist.stopLoadMore();
		mXlist.setRefreshTime("刚刚"); 
	}
	@Override
	public void onLoadMore() {
		new Thread(){
			public void run() {
				// Incremented on this worker thread before initData reads it, e.g. from 1 to 2, so
				// the request asks for the next page.
				PageNo++;
				initData();
				Message msg=new Message();
				msg.what=2;
			try {
					// Message 2 is sent after 2000 ms whether or not the response has arrived; if
					// the sleep is interrupted, no message is sent and onLoad is not reached from
					// here.
					Thread.sleep(2000);
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
//	---------------------------------------活动界面的内部类--------------------------------------
			private class ViewHolder{
				/**
				 * Row views cached in each row's tag so that a recycled row skips findViewById.
				 */
				private TextView venue_name;
				private TextView num;
				private TextView stime;
				private TextView etime;
				private TextView goldnum;
				private TextView state;
				private ImageView venuephoto;
				private LinearLayout actityid;
			}
			
/**
 * Binds each row from the map at the same index in the list it was given; getItem and getItemId
 * return fixed values, so the click handler looks rows up in listitem itself.
 */
private class ActivityAdapter extends BaseAdapter  {
				
				private Context mContext;
				private List<Map<String, Object>> data;
				private String Act_Id;
				private String goldnum;
				private String state_text;
				
				public ActivityAdapter(Context context, List<Map<String, Object>> data) {
					this.mContext = context;
					this.data = data;					
				}
				@Override
				public int getCount() {
					// A null list counts as zero rows.
					return data == null ? 0 : data.size();
				}
				
				@Override
				public Object getItem(int position) {
					return null;
				}
				
				@Override
				public long getItemId(int position) {
					return 0;
				}
				
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					ViewHolder holder;
					// A fresh row inflates the item layout and stores its holder as the tag; a
					// recycled row reuses that holder and has every field set again below.
					if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity,null);
					holder.venue_name = (TextView) convertView.findViewById(R.id.venue_name);
					holder.num = (TextView) convertView.findViewById(R.id.num);
					holder.venuephoto = (ImageView) convertView.findViewById(R.id.venuephoto);
					holder.stime = (TextView) convertView.findViewById(R.id.stime);
					holder.etime = (TextView) convertView.findViewById(R.id.etime);
					holder.goldnum = (TextView) convertView.findViewById(R.id.goldnum);
					holder.state = (TextView) convertView.findViewById(R.id.state);
					holder.actityid= (LinearLayout) convertView.findViewById(R.id.actityid);
					convertView.setTag(holder);
					}else {
						holder = (ViewHolder) convertView.getTag();
					}
					String Url=(String) data.get(position).get("Activity_Img");
					// The image is loaded asynchronously into the row's image view, which is
					// shared when rows are recycled.
					ImageLoader.getInstance().displayImage(Url, holder.venuephoto);
					holder.stime.setText((String) data.get(position).get("Activity_RegStartTime"));
					holder.venue_name.setText((String) data.get(position).get("Activity_Name"));
					holder.num.setText((String) data.get(position).get("Activity_PNum"));
					holder.etime.setText((String) data.get(position).get("Activity_RegEndTime"));
					// The money string gets the coin suffix, e.g. "20" becomes "20金币".
					goldnum=data.get(position).get("Activity_Money")+"金币";
					holder.goldnum.setText(goldnum);
					state_text=(String) data.get(position).get("Activity_State");
					// Only state codes "0" to "4" set a label; any other code leaves the label the
					// recycled row last showed.
					if(state_text.equals("0")){
						holder.state.setText("即将开始");
					}else if(state_text.equals("2")){
						holder.state.setText("报名已结束");
					}else if(state_text.equals("1")){
						holder.state.setText("报名中");
					}else if(state_text.equals("3")){
						holder.state.setText("活动进行中");
					}else if(state_text.equals("4")){
						holder.state.setText("活动结束");
					}
					Act_Id=(String) data.get(position).get("Activity_Id");
					return convertView;
				}
		}
			
			/**
			 * Asks the user to log in: confirming opens MainActivity, and cancelling only closes
			 * the dialog.
			 */
			public void go_login(){
			    //创建一个Builder
			    AlertDialog.Builder builder  = new AlertDialog.Builder(ActivityCenter.this);
			    //设置Content来显示一个信息
			    builder.setMessage("是否登录");
			    //设置一个PositiveButton
			    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	Intent intent_login = new Intent(ActivityCenter.this,MainActivity.class);
			    		startActivity(intent_login);
			        }
			    });
			    //设置一个NegativeButton
			    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    });
			    //显示出该对话框
			    builder.create().show();
			}
			
			@Override
			public void onClick(View v) {
				// Dispatches the bottom tabs: venue search, mine, lesson and show main open at
				// once, while publish first requires a non-null UserID.
				switch (v.getId()) {
				case R.id.venuebook:
						Intent intentVenueBook = new Intent(ActivityCenter.this,VenueSearch.class);
						startActivity(intentVenueBook);
					break;
				case R.id.fabu:
					if(UserID!=null){
						Intent intent_publish_dynamic = new Intent(ActivityCenter.this,publish_dynamic.class);
						startActivity(intent_publish_dynamic);
					}else{
						go_login();}
					break;
				case R.id.ll_bottom_menu_mine:
					Intent intent_Mine = new Intent(ActivityCenter.this,ActivityMine.class);
					startActivity(intent_Mine);
					break;
				case R.id.lesson:
					Intent intent_lesson = new Intent(ActivityCenter.this,LessonCenter.class);
					startActivity(intent_lesson);
					break;
				case R.id.showmain:
					Intent intentShowMain = new Intent(ActivityCenter.this,ShowMain.class);
					startActivity(intentShowMain);
					break;
				}
				
			}
}
