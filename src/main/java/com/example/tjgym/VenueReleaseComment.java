/*
 * Lets the signed-in user post a comment on a facility. The user id comes from the local user
 * store and the facility id from the Intent, and the screen collects comment text plus a rating
 * radio choice. Tapping btn_next copies the text and maps the checked radio label to R_Type, then
 * MyPostSend enqueues a Volley POST. Its getParams reads those fields when Volley builds the body.
 * The response reports code 10 on success or 11 on any failure to hand, which shows a toast and,
 * on success, closes the screen after three seconds.
 */
package com.example.tjgym;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InlinedApi", "HandlerLeak" })
public class VenueReleaseComment extends Activity {
    private String str;
    private EditText edit;
    private ImageButton go_back;
    private TextView btn_next;
    private RadioGroup group;
    private String stateString,Facility_ID,UserUrl,UserID,daodianTime,RegId,R_Type,Xiu_D_Id;
    private Handler hand;
    private RequestQueue mRequestQueue;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_release_comment);
        // The stored user record matched by status "1" supplies UserID, which is sent as UserId.
        UserService service=new UserDao(this);
        String[] status = {"1"};
        Map<String, Object> user = service.vewUser(status);
        UserID = (String) user.get("UserID");
        mRequestQueue = Volley.newRequestQueue(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
        Facility_ID = getIntent().getStringExtra("Facility_ID");
        daodianTime = getIntent().getStringExtra("Type");
        RegId = getIntent().getStringExtra("RegId");
        initView();
    }
    
    private void initView() {
        edit = (EditText)findViewById(R.id.edit);
        btn_next = (TextView) findViewById(R.id.btn_next);
        go_back = (ImageButton)findViewById(R.id.go_back);
        go_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
        });
        group = (RadioGroup) findViewById(R.id.commentstate);
        // Pre-checking the first button means the loop in the click handler normally finds a
        // checked button.
        RadioButton radiobutton = (RadioButton) group.getChildAt(0);//随便挑一个
        radiobutton.setChecked(true);
        btn_next.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				str = edit.getText().toString();
			    int len = group.getChildCount();
			    stateString = "";
			    // Takes the label text of the first checked button in the group.
			    for (int i = 0; i < len; i++) {
			        RadioButton radiobutton = (RadioButton) group.getChildAt(i);
			        if (radiobutton.isChecked()) {
			        	stateString = radiobutton.getText().toString();
			            break;
			        }
			    }
                // The mapping matches on the visible label text: the good label gives "2", the bad
                // label gives "1", and no selection or any other label gives "0". Renaming the
                // labels in the layout changes what is sent.
                R_Type = "0";
			    if (stateString.equals("")) {
				    R_Type = "0";
			    } else if (stateString.equals("好评")) {
				    R_Type = "2";
			    } else if (stateString.equals("差评")) {
				    R_Type = "1";
			    }
				new Thread(new MyPostSend()).start();
			}
        });
        hand = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Code 10 is sent only when the server's Result is "1000".
                case 10:
            		Tishi("评论成功");
           			// Closes the screen three seconds later so the success toast can be read
           			// first.
           			hand.postDelayed(new Runnable() {
           				public void run() {
           					finish();
           				}
           			}, 3000);// 预设时间3秒
                    break;
                case 11:
                	Tishi("评论失败");
                    break;
                }
            }
        };
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts processing of requests still pending when the screen goes away.
        mRequestQueue.stop();
    }

    public class MyPostSend implements Runnable {
		public void run(){
            String strUrl = "http://api.example/index.php?g=home&m=gym&a=tocomment";
            System.out.println(strUrl);
            // One Message is obtained up front and shared by both callbacks. Only one callback
            // runs per request, so it is sent once.
            final Message msg = Message.obtain();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONArray arr = new JSONArray(response);
                    // Expects a JSON array whose first object holds Result. An empty array or a
                    // missing field throws JSONException and is reported as 11.
                    JSONObject jObject = (JSONObject)arr.get(0);
                    String Result = jObject.getString("Result");
                    if(Result.equals("1000")){
	                    msg.what = 10;
                    } else {
                    	msg.what = 11;
                    }
                    hand.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 11;
                    hand.sendMessage(msg);
                }
            } 
            }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                   Log.e("TAG", "失败StringRequest");
                   msg.what = 11;
                   hand.sendMessage(msg);
                }
            })
            {
                // Called by Volley to form-encode the POST body. R_Id and R_UserId are always "0";
                // the other values are the fields set by the click handler and onCreate.
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("UserId", UserID);
                    params.put("Club_Id", Facility_ID);
                    params.put("R_Id", "0");
                    params.put("R_UserId", "0");
                    params.put("R_Type", R_Type);
                    params.put("Content", str);
                    return params;
                 }
            };
            mRequestQueue.add(stringRequest);
        }
    }
    
	// Shows the given text as a long toast.
	public void Tishi(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
}
