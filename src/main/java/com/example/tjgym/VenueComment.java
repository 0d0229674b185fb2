/*
 * Shows a paged list of comments for one facility, fetched with Volley and filterable into all,
 * good or bad comments. initView reads the facility id and the comment counts from the launching
 * Intent, shows a loading dialog and starts MyThreadData. MyThreadData builds a request from
 * Facility_ID, PageNo and Type, and its response callback appends parsed rows to the shared
 * listItems2. The callback then reports to the hand Handler with code 1 (a first page with rows),
 * 2 (nothing to show on page 1) or 3 (any later page). The handler in turn shows the list, shows
 * the retry view or redraws the adapter. onLoadMore advances PageNo, while the three filter tabs
 * in onClick reset PageNo to 1, empty the list and set Type before fetching again.
 */
package com.example.tjgym;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint warnings for the translucent-bar flags and for the anonymous Handler subclass
 * created in initView.
 */
@SuppressLint({ "InlinedApi", "HandlerLeak" })
public class VenueComment extends Activity implements
        XListView.IXListViewListener, View.OnClickListener {
    private TextView rcomment;
    private TextView nodata;
    private XListView mXlist;
    private Handler mHandler;
    // Facility_ID goes into every request and is forwarded to the release screen. daodianTime and
    // RegId are only passed on to VenueReleaseComment. Facility_ComNum, Good and Bad are
    // display-only counts taken from the Intent.
    private String Facility_ID, daodianTime, str,  Facility_ComNum, Good, Bad, RegId;
    private int[] photo = {R.drawable.face, R.drawable.u98};
    private ProgressDialog dialog = null;
    private CustomProgressDialog progressLoading = null;
    private VcAdapter VcAdapter;
    private ArrayList<String> items = new ArrayList<String>();
    private View v;
    private Handler hand;
    // Rows for the current filter, one map per comment keyed by the JSON field names. The adapter
    // holds this same list, so clearing or appending here changes what is shown once
    // notifyDataSetChanged runs.
    private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> listItems_grid = new ArrayList<Map<String, Object>>();
    private RequestQueue mRequestQueue;
    // PageNo is the 1-based page requested from the server. Type is the filter sent with it: 0 for
    // all, 1 for good and 2 for bad, as set by the tabs in onClick.
    private int PageNo,Type;
    private TextView com_all,com_good,com_bad,ComNum;
    // Scratch field; every parsed row gets a fresh map before it is added to listItems2.
    private Map<String, Object> list;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_comment_center);
        // The queue must exist before initView runs, because initView starts the first fetch,
        // which adds to mRequestQueue.
        mRequestQueue = Volley.newRequestQueue(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
        initView();
    }
    
    private void initView() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在加载,请稍后...");
        dialog.setCancelable(false);
        
        // Shown at once and dismissed by the handler on code 1 or 2. Code 3 leaves it as it is.
        progressLoading = CustomProgressDialog.createDialog(VenueComment.this);
        progressLoading.setMessage("");
        progressLoading.setCancelable(false);
        progressLoading.show();
        
        ImageButton btn_back = (ImageButton) findViewById(R.id.go_back);
        btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        // Every screen opens on the first page of all comments.
        PageNo = 1;
        Type = 0;
        Facility_ID = getIntent().getStringExtra("Facility_ID");
        Facility_ComNum = getIntent().getStringExtra("Facility_ComNum");
        Good = getIntent().getStringExtra("Facility_GComNum");
        Bad = getIntent().getStringExtra("Facility_BComNum");
        daodianTime = getIntent().getStringExtra("Type");
        RegId = getIntent().getStringExtra("RegId");
        rcomment = (TextView) findViewById(R.id.rcomment);
        rcomment.setOnClickListener(this);
        str = "all";
        mXlist = (XListView) findViewById(R.id.list);
        // Only pull-up loading is enabled; pull-down refresh is off.
        mXlist.setPullLoadEnable(true);
        mXlist.setPullRefreshEnable(false);
        mXlist.setXListViewListener(this);

        ComNum = (TextView) findViewById(R.id.ComNum);
        com_all = (TextView) findViewById(R.id.com_all);
        com_good = (TextView) findViewById(R.id.com_good);
        com_bad = (TextView) findViewById(R.id.com_bad);
        
        // These counts come from the Intent and are not updated when the list reloads.
        ComNum.setText(Facility_ComNum);
        com_good.setText("好评"+Good);
        com_bad.setText("差评"+Bad);
        
        mHandler = new Handler();
        com_all.setOnClickListener(this);
        com_good.setOnClickListener(this);
        com_bad.setOnClickListener(this);
        
        nodata = (TextView)findViewById(R.id.nodata);
        // The response is delivered on the main thread through Volley. It cannot arrive before
        // initView returns, so hand below is already set when the callback uses it.
        new Thread(new MyThreadData()).start();
        hand = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 1://first page loaded: show the list
                    progressLoading.dismiss();
                    nodata.setVisibility(View.GONE);
                    mXlist.setVisibility(View.VISIBLE);
                    // A new adapter is built over listItems2 whenever a first page arrives, for
                    // example after a filter tab is tapped.
                    VcAdapter = new VcAdapter(VenueComment.this, listItems2);
                    mXlist.setAdapter(VcAdapter);
                    break;
                case 2://no comments, or they could not be loaded: show the retry view
                    progressLoading.dismiss();
                    nodata.setVisibility(View.VISIBLE);
                    // Tapping the empty view refetches with the current PageNo and Type. The
                    // listener is set again each time code 2 arrives.
                    nodata.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							new Thread(new MyThreadData()).start();
						}
                    });
                    mXlist.setVisibility(View.GONE);
                    break;
                case 3://further page appended
                    // Also sent when a later page fails or is empty, so the list just redraws the
                    // rows it already holds.
                    VcAdapter.notifyDataSetChanged();
                    break;
                }
            }
        };
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestQueue.stop();
    }

    // Ends XListView's refresh and load-more indicators. It is called right after a fetch is
    // started, not when the fetch completes.
    private void onLoad() {
        mXlist.stopRefresh();
        mXlist.stopLoadMore();
        mXlist.setRefreshTime("刚刚");
    }
    
    // After a two-second delay, goes back to page 1 and empties the list before fetching again.
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                PageNo = 1;
                listItems2.clear();
                new Thread(new MyThreadData()).start();
                onLoad();
            }
        }, 2000);
    }
    
    // After a two-second delay, requests the next page and appends its rows. For example, from
    // page 1 the request carries PageNo=2, and the reply arrives as code 3.
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                PageNo = PageNo + 1;
                new Thread(new MyThreadData()).start();
                onLoad();
            }
        }, 2000);
    }

    // Runs on a new thread only to build and enqueue the request; Volley does the network work.
    // PageNo and Type are read when run() executes, so their values at that moment decide the page
    // and filter.
    public class MyThreadData implements Runnable {
        public void run() {
        	String strUrl = "http://api.example/index.php?g=home&m=gym&a=comment&Id=" + Facility_ID + "&PageNo=" + PageNo + "&Type=" + Type;
            StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    Message msg = new Message();
                    // The body must be a JSON array of comment objects. A missing field throws
                    // JSONException, and any rows added before the failing one stay in listItems2.
                    JSONArray arr = new JSONArray(response);
                    if(arr.length() > 0){
	                    for (int i=0; i<arr.length(); i++) {
		                    JSONObject jObject = (JSONObject)arr.get(i);
		                    list = new HashMap<String, Object>();
	                        list.put("Id", jObject.getString("Id"));
		           			list.put("Com_UserHeadImg", jObject.getString("Com_UserHeadImg"));
		           			list.put("Com_UserName", jObject.getString("Com_UserName"));
		           			list.put("Com_Type", jObject.getString("Com_Type"));
		           			list.put("Com_SendDate", jObject.getString("Com_SendDate"));
		           			list.put("Com_Content", jObject.getString("Com_Content"));
		           			list.put("Com_Commentary", jObject.getString("Com_Commentary"));
		           			listItems2.add(list);
		                    // Set for each row, so any non-empty page ends as code 1 before the
		                    // page check below.
		                    msg.what = 1;
	                    }
                    } else {
                    	msg.what = 2;
                    }
                    // Later pages always report 3, even when empty. For example, an empty page 2
                    // gives 2 at first, is changed to 3, and the adapter simply redraws.
                    if(PageNo>1) {
                    	msg.what = 3;
                    }
                    hand.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the retry view on page 1 and only redraws on later
                    // pages.
                    hand.sendEmptyMessage(PageNo > 1 ? 3 : 2);
                }
            } 
            }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                   Log.e("TAG", "失败StringRequest");
                   // Network errors use the same mapping as parse failures.
                   hand.sendEmptyMessage(PageNo > 1 ? 3 : 2);
                }
            });
            mRequestQueue.add(stringRequest);
        }
    }
    
    // rcomment opens the release screen with the facility id, the Type extra and RegId. Each
    // filter tab shows the loader, empties the list, resets to page 1, sets Type, fetches and then
    // restyles the tabs.
    public void onClick(View v) {
        switch (v.getId()) {
	    case R.id.rcomment:
    		Intent intent = new Intent(this,VenueReleaseComment.class);
    		intent.putExtra("Facility_ID", Facility_ID);
    		intent.putExtra("Type", daodianTime);
    		intent.putExtra("RegId", RegId);
    		startActivity(intent);
            break;
	    case R.id.com_all:
	    	progressLoading.show();
	    	listItems2.clear();
	    	// The adapter exists only after a first page has arrived as code 1. Notifying here
	    	// clears the old rows from view straight away.
	    	if (VcAdapter != null) VcAdapter.notifyDataSetChanged();
	        PageNo = 1;
	        Type = 0;
			new Thread(new MyThreadData()).start();
            // The selected tab gets the u60 background and white text; the other two get u53 and
            // green text.
            com_all.setBackgroundResource(R.drawable.u60);
            com_all.setTextColor(Color.parseColor("#FFFFFF"));
            com_good.setBackgroundResource(R.drawable.u53);
            com_good.setTextColor(Color.parseColor("#31C37C"));
            com_bad.setBackgroundResource(R.drawable.u53);
            com_bad.setTextColor(Color.parseColor("#31C37C"));
            break;
	    case R.id.com_good:
	    	progressLoading.show();
	    	listItems2.clear();
	    	if (VcAdapter != null) VcAdapter.notifyDataSetChanged();
	        PageNo = 1;
	        Type = 1;
			new Thread(new MyThreadData()).start();
	        com_good.setBackgroundResource(R.drawable.u60);
            com_good.setTextColor(Color.parseColor("#FFFFFF"));
            com_all.setBackgroundResource(R.drawable.u53);
            com_all.setTextColor(Color.parseColor("#31C37C"));
            com_bad.setBackgroundResource(R.drawable.u53);
            com_bad.setTextColor(Color.parseColor("#31C37C"));
            break;
	    case R.id.com_bad:
	    	progressLoading.show();
	    	listItems2.clear();
	    	if (VcAdapter != null) VcAdapter.notifyDataSetChanged();
	        PageNo = 1;
	        Type = 2;
			new Thread(new MyThreadData()).start();
	        com_bad.setBackgroundResource(R.drawable.u60);
            com_bad.setTextColor(Color.parseColor("#FFFFFF"));
            com_good.setBackgroundResource(R.drawable.u53);
            com_good.setTextColor(Color.parseColor("#31C37C"));
            com_all.setBackgroundResource(R.drawable.u53);
            com_all.setTextColor(Color.parseColor("#31C37C"));
            break;
        }
    }
    
    // Binds each map in the shared list to an item_venue_commet row. It holds the list it was
    // given, not a copy.
    private class VcAdapter extends BaseAdapter{
    	private List<Map<String, Object>> listItems;
    	private Context mContext;
    	
    	public VcAdapter(Context context, List<Map<String, Object>> data) {
    		mContext = context;
    		listItems = data;
    	}
    	@Override
    	public int getCount() {
    		return listItems.size();
    	}
    	@Override
    	public Object getItem(int position) {
    		// getItem and getItemId are not used to supply rows; getView reads straight from
    		// listItems by position.
    		return null;
    	}
    	@Override
    	public long getItemId(int position) {
    		return 0;
    	}
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;
    		// Inflates a row only when there is no recycled view. It caches the child views in the
    		// tag so later binds skip findViewById.
    		if(convertView == null){
    			holder = new ViewHolder();
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_venue_commet,null);
    			holder.cover_user_photo = (CircularImage) convertView.findViewById(R.id.cover_user_photo);
    			holder.friend_name = (TextView)convertView.findViewById(R.id.friend_name);
    			holder.friend_time = (TextView)convertView.findViewById(R.id.friend_time);
    			holder.comment_state = (TextView)convertView.findViewById(R.id.comment_state);
    			holder.content = (TextView)convertView.findViewById(R.id.content);
    			holder.evaluate = (TextView)convertView.findViewById(R.id.evaluate);
    			holder.pinglun = (LinearLayout)convertView.findViewById(R.id.pinglun);
    			convertView.setTag(holder);
    		}else {
    			holder = (ViewHolder)convertView.getTag();
    		}
    	    // Appends ? and the current milliseconds to the stored image path, so every bind asks
    	    // ImageLoader for a different URI.
    	    String times = "?"+String.valueOf(System.currentTimeMillis());
			ImageLoader.getInstance().displayImage(listItems.get(position).get("Com_UserHeadImg") + times, holder.cover_user_photo);
    		holder.friend_name.setText((String)listItems.get(position).get("Com_UserName"));
    		holder.friend_time.setText((String)listItems.get(position).get("Com_SendDate"));
			// A Com_Type of "1" is labelled as a good comment and "2" as a bad one, each in its
			// own color. Any other value gets an empty label.
			String Type = (String)listItems.get(position).get("Com_Type");
			String TypeStr = "";
			if(Type.equals("1")) {
				TypeStr = "(好评)";
				holder.comment_state.setTextColor(Color.parseColor("#ec6778"));
			} else if(Type.equals("2")) {
				TypeStr = "(差评)";
				holder.comment_state.setTextColor(Color.parseColor("#a7adad"));
			}
    		holder.comment_state.setText(TypeStr);
    		holder.content.setText((String)listItems.get(position).get("Com_Content"));
    		return convertView;
    	}
    }
    
    // Child views of one comment row, looked up once when the row is inflated and reused on each
    // rebind.
    public class ViewHolder {
    	private CircularImage cover_user_photo;
    	private TextView comtitle,friend_name,friend_time,content,comment_state,evaluate,friend_venue;
    	private LinearLayout pinglun;
    }
}
