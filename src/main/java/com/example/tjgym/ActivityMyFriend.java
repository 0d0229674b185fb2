/*
 * Builds its whole screen in onPostCreate, which runs after onCreate and onStart. It sets a titled
 * layout and a back button that finishes the activity, and it places a FriendFragment into the
 * fl_myfriend_frag container.
 */
package com.example.tjgym;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.tjgym.fragment.FriendFragment;

public class ActivityMyFriend extends Activity implements View.OnClickListener {
	private FriendFragment friemdfragment;
	private TextView top_title;
	private ImageButton go_back;
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setContentView(R.layout.layout_my_friend);
		go_back=(ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText("好友动态");
		    FragmentManager manager=getFragmentManager();
			FragmentTransaction transaction=manager.beginTransaction();
			// The field is null on each new instance, so a fresh fragment replaces any fragment
			// already in the container.
			if(friemdfragment==null){
				friemdfragment=new FriendFragment();
			}
			transaction.replace(R.id.fl_myfriend_frag, friemdfragment);
			transaction.commit();
		
	}

	/**
	 * No view is given this listener; the back button has its own.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
