/*
 * Shows a titled screen with a back button that finishes the activity, and places a VenueFragment
 * into the fl_coach_frag container.
 */
package com.example.tjgym;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.tjgym.fragment.VenueFragment;

public class ActivityCoachStar extends Activity implements View.OnClickListener {
	private VenueFragment venuefragment;
	private TextView top_title;
	private ImageButton go_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coachstart);
		top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText("明星教练");
		go_back=(ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		FragmentManager manager=getFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		// The field is null on every fresh onCreate, so a new fragment is built each time, and
		// replace swaps out whatever fragment the container already holds.
		if(venuefragment==null){
			venuefragment=new VenueFragment();
		}
		transaction.replace(R.id.fl_coach_frag, venuefragment);
		transaction.commit();
	}

	/**
	 * No view in this class is given this listener; the back button uses its own.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
