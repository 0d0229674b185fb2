/*
 * Runs the home tab. It shows the top bar without a back button, reads the stored user once at
 * creation, and sends each bottom-menu entry to its screen. Publishing goes ahead only when a user
 * id was found; otherwise a dialog offers the login screen.
 */
package com.example.tjgym;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

/**
 * The home tab: the shared bottom menu, each entry opening its tab; publishing needs a stored user.
 */
public class ShowMain extends Activity implements View.OnClickListener {
	/**
	 * Null when no user row with id 1 exists, because vewUser then returns an empty map. It is
	 * read only in onCreate, so a login finished later is seen only after this screen is created
	 * again.
	 */
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_main);
		((TextView) findViewById(R.id.top_title)).setText(getTitle());
		findViewById(R.id.go_back).setVisibility(View.GONE);
		UserService service = new UserDao(this);
		userID = (String) service.vewUser(new String[] { "1" }).get("UserID");
		int[] entries = { R.id.venuebook, R.id.fabu, R.id.lesson, R.id.activi, R.id.ll_bottom_menu_mine };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.venuebook:
			startActivity(new Intent(this, VenueSearch.class));
			break;
		case R.id.activi:
			startActivity(new Intent(this, ActivityCenter.class));
			break;
		case R.id.ll_bottom_menu_mine:
			startActivity(new Intent(this, ActivityMine.class));
			break;
		case R.id.lesson:
			startActivity(new Intent(this, LessonCenter.class));
			break;
		case R.id.fabu:
			if (userID != null) {
				startActivity(new Intent(this, publish_dynamic.class));
			} else {
				new AlertDialog.Builder(this).setMessage("是否登录")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(ShowMain.this, MainActivity.class));
							}
						}).setNegativeButton("取消", null).show();
			}
			break;
		}
	}
}
