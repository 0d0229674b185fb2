/*
 * Drives several screens under Robolectric by tapping their buttons and checking which activity
 * each tap starts, which toast appears or which fragment a screen holds. Each check follows the
 * same order: click first, then read the Intent that AppTestBase's nextStarted gives back. Storing
 * a user with storeUser changes what the publish button does, so the home test checks fabu both
 * before and after storing one. The lesson test builds a LessonAdapter directly from two hand-made
 * rows, with no list loaded from a backend.
 */
package com.example.tjgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.fragment.FriendFragment;
import com.example.tjgym.fragment.LeftFragment;
import com.example.tjgym.fragment.VenueFragment;
import com.example.tjgym.util.LessonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends AppTestBase {

	/**
	 * Clicks the view with this id and returns the class name of the Intent that nextStarted gives
	 * next. If the id is not in the activity's layout, findViewById gives null and the click
	 * throws a NullPointerException.
	 */
	private static String clickAndNext(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void homeTabBottomMenuOpensEachTab() {
		ShowMain home = start(ShowMain.class, null);
		assertEquals(VenueSearch.class.getName(), clickAndNext(home, R.id.venuebook));
		assertEquals(ActivityCenter.class.getName(), clickAndNext(home, R.id.activi));
		assertEquals(ActivityMine.class.getName(), clickAndNext(home, R.id.ll_bottom_menu_mine));
		assertEquals(LessonCenter.class.getName(), clickAndNext(home, R.id.lesson));
		// publishing asks to log in first
		home.findViewById(R.id.fabu).performClick();
		// Tapping fabu with no stored user opens a login prompt. The cast fails if the latest
		// dialog is not an AlertDialog.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否登录", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The AlertDialog button delivers its click through a message on the main looper. Idling
		// the looper runs that message before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

		// A fresh ShowMain is started after the user is stored. With a user stored, fabu opens
		// publish_dynamic directly instead of the prompt.
		storeUser("1");
		assertEquals(publish_dynamic.class.getName(), clickAndNext(start(ShowMain.class, null), R.id.fabu));
	}

	@Test
	public void venueSearchButtonsAndToasts() {
		VenueSearch search = start(VenueSearch.class, null);
		assertEquals(VenueSearchList.class.getName(), clickAndNext(search, R.id.btn_search_content));
		assertEquals(VenueBooking.class.getName(), clickAndNext(search, R.id.btn_all_can_try));
		assertEquals(ShowMain.class.getName(), clickAndNext(search, R.id.showmain));
		assertEquals(ActivityCenter.class.getName(), clickAndNext(search, R.id.activi));
		search.findViewById(R.id.btn_natatorium).performClick();
		assertEquals("游泳馆即将开放，敬请期待", latestToast());
		search.findViewById(R.id.btn_indoor_football).performClick();
		assertEquals("室内足球暂未开放", latestToast());
	}

	@Test
	public void tabsShowTheirFragmentsAndBackFinishes() {
		ActivityMine mine = start(ActivityMine.class, null);
		// findFragmentById gives null when the container is empty, and null instanceof
		// LeftFragment is false, so this also fails when no fragment was added.
		assertTrue(mine.getFragmentManager().findFragmentById(R.id.fl_activity_mine) instanceof LeftFragment);
		assertEquals(VenueSearch.class.getName(), clickAndNext(mine, R.id.venuebook));

		ActivityCoachStar coach = start(ActivityCoachStar.class, null);
		assertTrue(coach.getFragmentManager().findFragmentById(R.id.fl_coach_frag) instanceof VenueFragment);
		assertEquals("明星教练", ((TextView) coach.findViewById(R.id.top_title)).getText().toString());
		// go_back must finish the screen itself; isFinishing turns true once finish() has been
		// called.
		coach.findViewById(R.id.go_back).performClick();
		assertTrue(coach.isFinishing());

		ActivityMyFriend friend = start(ActivityMyFriend.class, null);
		assertTrue(friend.getFragmentManager().findFragmentById(R.id.fl_myfriend_frag) instanceof FriendFragment);
		assertEquals("好友动态", ((TextView) friend.findViewById(R.id.top_title)).getText().toString());
		friend.findViewById(R.id.go_back).performClick();
		assertTrue(friend.isFinishing());
	}

	@Test
	public void lessonRowsAndTheirTwoClicks() {
		Activity host = start(LessonCenter.class, null);
		// Two rows with Subject_Id 7 and 8, keyed by the names LessonAdapter reads. For example,
		// the name of row "8" becomes "动感单车8".
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String id : new String[] { "7", "8" }) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("Subject_Id", id);
			row.put("Subject_Name", "动感单车" + id);
			row.put("Subject_Content", "燃脂课程");
			row.put("Subject_ComNum", "12");
			row.put("Subject_Money", "￥60");
			row.put("Subject_Img", "http://img.example/lesson.png");
			rows.add(row);
		}
		ListView list = new ListView(host);
		LessonAdapter adapter = new LessonAdapter(host, rows, "LessonCenter");
		View first = adapter.getView(0, null, list);
		View second = adapter.getView(1, null, list);
		// Only the view at position 0 shows the title header; position 1 hides it with GONE.
		assertEquals(View.VISIBLE, first.findViewById(R.id.title).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.title).getVisibility());
		assertTrue(texts(second).containsAll(List.of("动感单车8", "燃脂课程", "12", "￥60")));

		// Each row has two separate click targets: lessonCom opens the comments for that row's
		// Subject_Id, and lcontent opens CourseCenter.
		second.findViewById(R.id.lessonCom).performClick();
		Intent comment = nextStarted();
		assertEquals(LessonComment.class.getName(), comment.getComponent().getClassName());
		assertEquals("8", comment.getStringExtra("Subject_Id"));
		second.findViewById(R.id.lcontent).performClick();
		Intent course = nextStarted();
		assertEquals(CourseCenter.class.getName(), course.getComponent().getClassName());
		// The whole row map travels as the serializable extra "show". HashMap equality compares
		// entries, so the check passes even if the extra is a copy.
		assertEquals(rows.get(1), course.getSerializableExtra("show"));
	}

	@Test
	public void focusClearsTheHintAndBlurRestoresIt() {
		Activity host = start(VenueSearchList.class, null);
		// The field is placed in the content frame so it can take focus, and its hint is set
		// before the shared listener is attached.
		EditText field = new EditText(host);
		field.setHint("输入场馆名");
		((FrameLayout) host.findViewById(android.R.id.content)).addView(field);
		field.setOnFocusChangeListener(VenueSearchList.onFocusAutoClearHintListener);
		field.requestFocus();
		// Gaining focus blanks the hint to an empty string.
		assertEquals("", field.getHint().toString());
		// Moving focus to the search box takes focus from the field, and the listener puts the
		// original hint back.
		host.findViewById(R.id.et_search_list_edittext).requestFocus();
		assertNotNull(field.getHint());
		assertEquals("输入场馆名", field.getHint().toString());
	}
}
