/*
 * Shows a pageable list of packages fetched with Volley and lets the user pick one to buy.
 * onCreate reads the stored user ID, builds the list with a header for the rules text and calls
 * initView. initView starts a worker thread that sends the request through inData and, after a
 * one-second pause, posts message 1 to HandlerList to install the adapter. Pull-to-refresh resets
 * PageNo to 1 and fetches again, while load-more increments it and posts message 2. Tapping a
 * row's radio button copies that row's fields into the T_ fields, which buy passes to BuyInfo.
 */
package com.example.tjgym;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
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

public class BuyPackage extends Activity implements View.OnClickListener, XListView.IXListViewListener{
	/**
	 * Static handle to the live activity; onDestroy clears it only if it still points to this
	 * instance.
	 */
	public static BuyPackage instance = null;
	private XListView listview;
	private MyAdapter mAdapter;
	private Map<String, Object> item;
	private RequestQueue mRequestQueue;
	private String pack_title="";
	/**
	 * Shared by the response listener, the adapter and refresh; set to null when page 1 returns no
	 * packages, which message 1 turns into a no-data toast.
	 */
	private List<Map<String, Object>> listItems;
    private Handler mHandler;
	/**
	 * Page number sent with each request; starts at 1, reset by onRefresh and incremented by
	 * onLoadMore.
	 */
	private int PageNo = 1;
	private String userID;
	private ProgressDialog dialog = null;
	/**
	 * Fields of the currently selected package; an empty T_Id means nothing has been chosen yet,
	 * which buy checks.
	 */
	private String T_Id="",T_Name,T_Img,T_Money,T_Content,T_UseState;
	private Handler HandlerList;
	private TextView package_rule;
	private CustomProgressDialog progressLoading = null;
	@SuppressLint({ "InflateParams", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_package);
		
	    // Looks up the local user record with parameter "1" and keeps its UserID for the request
	    // URL.
	    UserService userService =new UserDao(this);  
	    String[] paramsValues={"1"};
	    Map<String,Object> user=userService.vewUser(paramsValues);
	    userID = (String) user.get("UserID");
	    mRequestQueue = Volley.newRequestQueue(this);
	    
		// This header's package_rule text is filled by inData from T_Directions.
		View view = LayoutInflater.from(this).inflate(R.layout.item_tag, null);
		package_rule = (TextView) view.findViewById(R.id.package_rule);
		
	  	Button buy_btn = (Button)this.findViewById(R.id.but_buy);
	  	ImageButton go_back = (ImageButton)this.findViewById(R.id.go_back);
	  	TextView top_title = (TextView)this.findViewById(R.id.top_title);
	  	listview = (XListView)this.findViewById(R.id.buypack);
	  	// The header is added here, before the handler calls setAdapter.
	  	listview.addHeaderView(view);
	  	buy_btn.setOnClickListener(this);
	  	go_back.setOnClickListener(this);
	  	top_title.setText(R.string.title_buyPackage);
	  	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	  	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	  	instance=this;
	  	initView();
	}
	
	@SuppressLint("HandlerLeak")
	private void initView() {
		dialog = new ProgressDialog(BuyPackage.this);
		dialog.setTitle("提示");
		dialog.setMessage("正在加载,请稍后...");
		dialog.setCancelable(false);
		progressLoading=CustomProgressDialog.createDialog(BuyPackage.this);
		progressLoading.setMessage("");
		progressLoading.setCancelable(false);
		// The loading spinner stays up until message 1 arrives.
		progressLoading.show();
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);		   
		mHandler = new Handler();
		// inData only enqueues the request and returns at once; the response listener runs later
		// on the main thread and fills listItems.
		new Thread(){
			public void run() {
				inData();
				Message msg =new Message();
				msg.what=1;
				try {
					// 等待网络请求返回后再刷新列表
					Thread.sleep(1000);
					HandlerList.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}			
		}.start();
		
		// Runs on the main thread. Message 1 dismisses the spinner and builds the adapter over
		// listItems, or shows a no-data toast when an empty page 1 left it null. Message 2
		// refreshes after load-more and stops the list's pull indicators.
		HandlerList=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					progressLoading.dismiss();
					if (listItems != null) {
						mAdapter = new MyAdapter(BuyPackage.this, listItems);
						listview.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					mAdapter.notifyDataSetChanged();
					onLoad();
					break;
				}
			}
		};
	}
	
	/**
	 * Requests one page for userID and PageNo. The response is a JSON array whose first object
	 * holds the rules text T_Directions and the T_PackageArray of packages.
	 */
	private void inData() {
		// Recreates the list when an earlier empty first page left it null.
		if (listItems == null) {
			listItems = new ArrayList<Map<String, Object>>();
		}
		String url = "http://gym-app.example/index.php?g=home&m=combo&a=cate&user_id="+userID+"&PageNo="+PageNo;
		StringRequest stringRequest = new StringRequest(url,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		            	try {
		            		JSONArray dataJson =new JSONArray(response);
		            		JSONObject job = (JSONObject) dataJson.get(0);
		            		pack_title = job.getString("T_Directions");
		            		package_rule.setText(pack_title);
		            		JSONArray arr = new JSONArray();
		            		JSONArray arr1 = job.getJSONArray("T_PackageArray");
		            		// Each package becomes a map of its string fields. Entries whose
		            		// T_yifen parses to 1 are skipped: for example "0" is appended and "1"
		            		// is hidden.
		            		if (arr1.length() > 0) {
		   					 	for (int i=0; i < arr1.length(); i++) {
		   					 		item = new HashMap<String, Object>();
		   					 		JSONObject jsonObjs = (JSONObject) arr1.get(i);
		   					 		item.put("T_Id", jsonObjs.getString("T_Id"));
		   					 		item.put("T_Type", jsonObjs.getString("T_Type"));
		   					 		item.put("T_Name", jsonObjs.getString("T_Name"));
		   					 		item.put("T_Img", jsonObjs.getString("T_Img"));
		   					 		item.put("T_Money", jsonObjs.getString("T_Money"));
		   					 		item.put("T_Content", jsonObjs.getString("T_Content"));
		   					 		item.put("T_UseState", jsonObjs.getString("T_UseState"));
		   					 		// T_yifen is cast to String, so it must arrive as a JSON
		   					 		// string holding an integer.
		   					 		String T_yifen = (String) jsonObjs.get("T_yifen");
		   					 		int yifen = Integer.parseInt(T_yifen);
		   					 		if (yifen != 1) {
		   					 			listItems.add(item);
		   					 		}
		   					 	}
		   					 	// Rows are appended to the same list the adapter holds, so a
		   					 	// notify is enough to show them.
		   					 	if (mAdapter != null) {
		   					 		mAdapter.notifyDataSetChanged();
		   					 	}
	           				}else if (PageNo == 1){
	           					listItems=null;
	           				}
						} catch (JSONException e1) {
							e1.printStackTrace();
							Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						}
		            }
		        }, 
		        new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		                Log.e("TAG", "失败StringRequest");
		                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
		            }
		        });
		mRequestQueue.add(stringRequest);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops Volley's dispatchers so queued requests are not processed after teardown.
		mRequestQueue.stop();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.but_buy:
			buy();
			break;
		default:
			break;
		}		
	}

	private void buy() {
		// T_Id stays empty until a radio button has been checked.
		if (T_Id != "") {
			Intent intent = new Intent(this,BuyInfo.class);
	 		intent.putExtra("T_Id", T_Id);
	 		intent.putExtra("T_Name", T_Name);
	 		intent.putExtra("T_Img", T_Img);
	 		intent.putExtra("T_Money", T_Money);
	 		intent.putExtra("T_Content", T_Content);
	 		intent.putExtra("T_UseState", T_UseState);
	 		intent.putExtra("from_act", "package");
	 		startActivity(intent);
		}else{
			Toast.makeText(getApplicationContext(), "请选择套餐", Toast.LENGTH_SHORT).show();
		}
	}
	
    /**
     * Ends both pull states and labels the last refresh time.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

	@Override
	public void onRefresh() {
		// After a one-second delay on the main thread, this empties the list in place, resets to
		// page 1, fetches again and binds a fresh adapter. The fresh adapter also drops the old
		// one's selection states.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	if (listItems != null) {                
                	listItems.clear();
                }else{
                	listItems = new ArrayList<Map<String, Object>>();
                }
            	PageNo = 1;
            	inData();
            	mAdapter = new MyAdapter(BuyPackage.this, listItems);
    			listview.setAdapter(mAdapter);
        		onLoad();
            }
        }, 1000);		
	}

	@Override
	public void onLoadMore() {
		// PageNo is bumped on the worker thread and the next page is requested. Message 2 is
		// posted after a one-second pause to refresh the rows and stop the load-more indicator.
		new Thread(){
			@Override
			public void run() {
				PageNo++;
				inData();
				Message msg = new Message();
				msg.what = 2;
				try {
					Thread.sleep(1000);
					HandlerList.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}				
		}.start();
	}
	
	/**
	 * Binds package maps to rows with one radio button each. states maps each row position, as a
	 * string, to its checked flag, which keeps a single selection across recycled views.
	 */
	public class MyAdapter extends BaseAdapter {
	    private LayoutInflater listContainer;
	    private List<Map<String, Object>> listItems; 
	    /**
	     * Keyed by position string; a missing key counts as unchecked.
	     */
	    private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		private List<Boolean> mchecked = new ArrayList<Boolean>();
	    public MyAdapter(Context context, List<Map<String, Object>> data){
	    	listItems = data;
	    	listContainer = LayoutInflater.from(context);
	    	for (int i = 0; i < data.size(); i++) {
			    mchecked.add(false);
			    }
	    }
	    public int getCount() {
	        return listItems.size();
	    }
	    public Object getItem(int position) {
	    	return listItems.get(position);
	    }
	    public long getItemId(int position) {
	    	return position;
	    }
	    
	    @SuppressLint({ "InflateParams", "CutPasteId" })
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder=null;
	    	if (convertView==null) {
	    		holder=new ViewHolder();  
	            convertView = listContainer.inflate(R.layout.item_package_info, null);
	    		holder.package_class=(TextView)convertView.findViewById(R.id.package_class);
	    		holder.package_money=(TextView)convertView.findViewById(R.id.package_money);
	    		holder.package_img=(ImageView)convertView.findViewById(R.id.package_img);
	    		holder.package_choice=(RadioButton)convertView.findViewById(R.id.package_choice);
	    		holder.package_info=(TextView)convertView.findViewById(R.id.package_info);
	    		holder.package_time=(TextView)convertView.findViewById(R.id.package_time);
	    		convertView.setTag(holder); 	    		
			}  
			else{
				holder = (ViewHolder)convertView.getTag(); 
			}
		    // For example, a T_Money of "99" shows as "￥99", and a T_UseState of "30" gives a
		    // validity line ending in 30 days.
		    final String money = "￥"+listItems.get(position).get("T_Money");
		    final String state = "使用有效期："+listItems.get(position).get("T_UseState")+"天";
		    String type = (String) listItems.get(position).get("T_Type");
		    String T_Name_str = "";
		    // T_Type values 0, 1 and 2 each pick a label prefix; any other type leaves the name
		    // empty.
		    if (type.equals("0")) {
		    	T_Name_str = "【优选】"+listItems.get(position).get("T_Name");
			}else if(type.equals("1")){
				T_Name_str = "【精选】"+listItems.get(position).get("T_Name");
			}else if (type.equals("2")) {
				T_Name_str = "【VIP】"+listItems.get(position).get("T_Name");
			}
		    final String t_Name_str = T_Name_str;
		    holder.package_class.setText(T_Name_str);
		    holder.package_money.setText(money);
		    ImageLoader.getInstance().displayImage((String)listItems.get(position).get("T_Img"), holder.package_img);
		    holder.package_info.setText((String)listItems.get(position).get("T_Content"));
		    holder.package_time.setText(state);
		    holder.package_choice.setVisibility(View.VISIBLE);
		    final RadioButton radio = (RadioButton) convertView.findViewById(R.id.package_choice);
		    // A new listener is set on each bind so the click acts on this row's current position.
		    holder.package_choice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RadioButton ra = (RadioButton) v;
					// 单选：先清除所有选中状态
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					// Stores the clicked row's state after the others are cleared; rows never
					// bound have no key and already count as unchecked.
					states.put(String.valueOf(position), radio.isChecked());
					if (ra.isChecked()) {
						T_Id = (String) listItems.get(position).get("T_Id");
						T_Name = t_Name_str;
						T_Img = (String) listItems.get(position).get("T_Img");
						T_Money = (String) listItems.get(position).get("T_Money");
						T_Content = (String) listItems.get(position).get("T_Content");
						T_UseState = (String) listItems.get(position).get("T_UseState");
					} 
					// Rebinding every visible row applies the cleared states, so a previously
					// checked radio turns off.
					MyAdapter.this.notifyDataSetChanged();
				}
			});
		    // Restores the checked flag from states, because a recycled view may still show the
		    // previous row's radio state; missing keys are stored as false.
		    boolean res = false;
		    if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false) {
				res = false;
				states.put(String.valueOf(position), false);
			} else {
				res = true;
			}
		    holder.package_choice.setChecked(res);
		    return convertView;
	    }

	    public final class ViewHolder{
	    	public TextView package_class;
	        public TextView package_money;  
	        public ImageView package_img;
	        public RadioButton package_choice;
	        public TextView package_info;
	        public TextView package_time;
	    }
	}
}
