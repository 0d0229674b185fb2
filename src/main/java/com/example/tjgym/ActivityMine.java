/*
 * Serves as the "mine" tab of the bottom menu: it colours its own tab icon and label green and
 * puts a LeftFragment in the fl_activity_mine container. The other three tabs each start another
 * screen from onClick.
 */
package com.example.tjgym;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tjgym.fragment.LeftFragment;

@SuppressLint("HandlerLeak") public class ActivityMine extends Activity implements View.OnClickListener {
	private LinearLayout venuebook,activi,showmain;
	private LeftFragment leftFragment;
	private ImageView iv_bottom_menu_mine;
	private TextView tv_bottom_menu_mine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		venuebook=(LinearLayout) findViewById(R.id.venuebook);
		activi=(LinearLayout) findViewById(R.id.activi);
		showmain=(LinearLayout) findViewById(R.id.showmain);
		venuebook.setOnClickListener(this);
		activi.setOnClickListener(this);
		showmain.setOnClickListener(this);
		iv_bottom_menu_mine = (ImageView) findViewById(R.id.iv_bottom_menu_mine);
		tv_bottom_menu_mine =(TextView)findViewById(R.id.tv_bottom_menu_mine);
		iv_bottom_menu_mine.setImageResource(R.drawable.new_mine_green);
		tv_bottom_menu_mine.setTextColor(Color.parseColor("#31C37C"));	
		FragmentManager manager=getFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		// A new LeftFragment is built on each onCreate, since the field starts null; replace puts
		// it in place of any fragment already in the container.
		if(leftFragment==null){
			leftFragment=new LeftFragment();
		}
		transaction.replace(R.id.fl_activity_mine, leftFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Each tab starts a new activity without finishing this one, so moving between tabs stacks
		// screens on the back stack.
		switch (v.getId()) {
		case R.id.showmain:
			Intent intentShowMain = new Intent(ActivityMine.this,ShowMain.class);
			startActivity(intentShowMain);
			break;
		case R.id.venuebook:
			Intent intentVenueBook = new Intent(ActivityMine.this,VenueSearch.class);
			startActivity(intentVenueBook);
			break;
		case R.id.activi:
			Intent intent = new Intent(ActivityMine.this,ActivityCenter.class);
			startActivity(intent);
			break;
		}
		
	}

}
