/*
 * Start screen of the venue tab: a search button, category buttons and a bottom menu. Each one is
 * routed through onClick to another activity or to a short toast. onCreate reads UserID from the
 * local user store once. Only the publish entry checks it: it opens publish_dynamic when UserID is
 * non-null, and otherwise asks whether to log in, which opens MainActivity.
 */
package com.example.tjgym;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

import java.util.Map;

public class VenueSearch extends Activity implements View.OnClickListener {
    private TextView tv_loc_gps,btn_bespeak_w;
    private LinearLayout ll_bottom_menu_mine,lesson,fabu,activi,showmain;
    private Button btn_search_content,btn_all_can_try,btn_indoor_football,btn_natatorium;
	private ImageView btn_bespeak_p;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_venue_search);
        UserService service=new UserDao(this);
        String[] status = {"1"};
        // Looks up the stored user with status "1". UserID is read once here and is not refreshed
        // later.
        Map<String, Object> user = service.vewUser(status);
        userID = (String) user.get("UserID");
		initView();
	}

	private void initView() {
		ll_bottom_menu_mine = (LinearLayout) findViewById(R.id.ll_bottom_menu_mine);
	    ll_bottom_menu_mine.setOnClickListener(this);
	    showmain = (LinearLayout) findViewById(R.id.showmain);
	    showmain.setOnClickListener(this);
	    fabu = (LinearLayout) findViewById(R.id.fabu);
	    fabu.setOnClickListener(this);
	    lesson = (LinearLayout) findViewById(R.id.lesson);
	    lesson.setOnClickListener(this);
	    activi = (LinearLayout) findViewById(R.id.activi);
	    activi.setOnClickListener(this);
	    btn_bespeak_p = (ImageView)findViewById(R.id.btn_bespeak_p);
		btn_bespeak_w = (TextView) findViewById(R.id.btn_bespeak_w);
	    // Marks this screen's entry in the bottom menu with the green icon and text color.
	    btn_bespeak_p.setImageResource(R.drawable.new_reservation_green);
	    btn_bespeak_w.setTextColor(Color.parseColor("#31C37C"));
	    btn_search_content = (Button) findViewById(R.id.btn_search_content);
		tv_loc_gps = (TextView) findViewById(R.id.tv_loc_gps);
		btn_all_can_try = (Button)findViewById(R.id.btn_all_can_try);
		btn_indoor_football = (Button)findViewById(R.id.btn_indoor_football);
		btn_natatorium = (Button)findViewById(R.id.btn_natatorium);
		btn_search_content.setOnClickListener(this);
		tv_loc_gps.setOnClickListener(this);
		btn_all_can_try.setOnClickListener(this);
		btn_indoor_football.setOnClickListener(this);
		btn_natatorium.setOnClickListener(this);
	}
	
    /**
     * Asks for confirmation before opening MainActivity. The negative button does nothing beyond
     * closing the dialog.
     */
    public void go_login(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setMessage("是否登录");  
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {  
                	startActivity(new Intent(VenueSearch.this, MainActivity.class));
                }  
        });  
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which) {  
                        
                }  
        });  
        builder.create().show();
    }
	
	/**
	 * Each clickable view maps to one destination. The natatorium and indoor football buttons only
	 * show a short notice instead of navigating.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.lesson:
	        startActivity(new Intent(VenueSearch.this, LessonCenter.class));
			break;
		case R.id.btn_search_content:
			startActivity(new Intent(VenueSearch.this, VenueSearchList.class));
			break;
		case R.id.btn_all_can_try:
			startActivity(new Intent(VenueSearch.this, VenueBooking.class));
			break;
		case R.id.btn_natatorium:
			Toast.makeText(VenueSearch.this, "游泳馆即将开放，敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_indoor_football:
			Toast.makeText(VenueSearch.this, "室内足球暂未开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.showmain:
	    	startActivity(new Intent(VenueSearch.this, ShowMain.class));
	    	break;
		case R.id.fabu:
			// Publishing needs a user id; without one the login prompt is shown instead.
			if(userID != null){
				startActivity(new Intent(VenueSearch.this, publish_dynamic.class));
			} else {
				go_login();
			}
			break;
	    case R.id.activi:
	        startActivity(new Intent(VenueSearch.this, ActivityCenter.class));
	        break;
		case R.id.ll_bottom_menu_mine:
			startActivity(new Intent(VenueSearch.this, ActivityMine.class));
			break;
		default:
			break;
		}
	}
}
