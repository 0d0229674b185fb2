/*
 * Tests venue search, venue comments and comment posting against the backend that AppTestBase runs
 * as server. Results load in the background, so each check polls with waitFor until the list
 * reaches the expected row count or a view turns visible. Before every test, location permissions
 * are granted and one fixed position is set for both the network and GPS providers, so distances
 * can be shown; one test turns off every provider instead. Several tests call server.stop()
 * partway through to check the screens' network-failure paths.
 */
package com.example.tjgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VenueTest extends AppTestBase {

	@Before
	public void placeUserInTianjin() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(117.2);
		here.setLatitude(39.12);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/**
	 * Starts a new VenueSearchList, types the keyword and taps search. It returns without waiting,
	 * so callers must waitFor the result.
	 */
	private static VenueSearchList search(String keyword) {
		VenueSearchList activity = start(VenueSearchList.class, null);
		((EditText) activity.findViewById(R.id.et_search_list_edittext)).setText(keyword);
		activity.findViewById(R.id.tv_search_list_search).performClick();
		return activity;
	}

	@Test
	public void searchShowsNearbyVenuesPagesRefreshesAndOpensOne() throws Exception {
		ListView list = (ListView) search("健身").findViewById(R.id.xlv_venue_search_list);
		// The first page of this search holds five venues.
		waitFor(() -> rows(list) == 5);
		assertTrue(texts(row(list, 0)).containsAll(List.of("VIP", "和平VIP健身馆", "距离：0.09Km", "共可预约次数：12")));
		// Loading more, then letting 2000 ms pass, brings a sixth row, which the next assertion
		// expects to read "精选" and "滨海健身广场".
		loadMore(list);
		letPass(2000);
		waitFor(() -> rows(list) == 6);
		assertTrue(texts(row(list, 5)).containsAll(List.of("精选", "滨海健身广场")));
		// Pulling down to refresh replaces the list with the first page again, so the count drops
		// back from six rows to five.
		pullDown(list, 2000);
		waitFor(() -> rows(list) == 5);

		// The booking button of row 1 opens VenueInformation. The extra key here is "Facility_Id",
		// and keys are case-sensitive.
		row(list, 1).findViewById(R.id.fbooking).performClick();
		Intent info = nextStarted();
		assertEquals(VenueInformation.class.getName(), info.getComponent().getClassName());
		assertEquals("101", info.getStringExtra("RegId"));
		assertEquals("1", info.getStringExtra("Facility_Id"));
		assertEquals("0", info.getStringExtra("Id"));
	}

	@Test
	public void searchMistakesNoMatchAndNoBackend() throws Exception {
		// An empty keyword gives the "请输入关键词" toast.
		search("");
		assertEquals("请输入关键词", latestToast());
		VenueSearchList none = search("保龄球");
		// A keyword with no match shows rl_no_search_result and hides the list.
		waitFor(() -> none.findViewById(R.id.rl_no_search_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.xlv_venue_search_list).getVisibility());
		VenueSearchList shown = search("健身");
		ListView list = (ListView) shown.findViewById(R.id.xlv_venue_search_list);
		waitFor(() -> rows(list) == 5);
		// Once the backend is stopped, searching again must give the "网络异常" toast and leave the
		// list with zero rows.
		server.stop();
		shown.findViewById(R.id.tv_search_list_search).performClick();
		waitFor(() -> "网络异常".equals(latestToast()));
		assertEquals(0, rows(list));
	}

	@Test
	public void withoutAPositionDistancesShowAsLocating() throws Exception {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// With every provider disabled, no position is available, so row distances must read
		// "定位中...".
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setProviderEnabled(provider, false);
		}
		ListView list = (ListView) search("健身").findViewById(R.id.xlv_venue_search_list);
		waitFor(() -> rows(list) == 5);
		assertTrue(texts(row(list, 0)).contains("定位中..."));
	}

	/**
	 * Builds the extras VenueComment expects. The counts 7, 4 and 3 appear in the header as "7",
	 * "好评4" and "差评3", and Type and RegId are passed on to the posting screen.
	 */
	private static Intent venue(String facilityId) {
		return new Intent().putExtra("Facility_ID", facilityId).putExtra("Facility_ComNum", "7")
				.putExtra("Facility_GComNum", "4").putExtra("Facility_BComNum", "3").putExtra("Type", "0")
				.putExtra("RegId", "101");
	}

	@Test
	public void commentsPageFilterAndLeadToPosting() throws Exception {
		VenueComment comments = start(VenueComment.class, venue("1"));
		ListView list = (ListView) comments.findViewById(R.id.list);
		waitFor(() -> rows(list) == 5);
		assertTrue(texts(row(list, 0)).containsAll(List.of("小明", "(差评)", "2026-12-12 21:00", "空调有点冷")));
		assertTrue(texts(comments.getWindow().getDecorView()).containsAll(List.of("7", "好评4", "差评3")));
		loadMore(list);
		letPass(2000);
		// The second page of comments adds two rows, bringing the list from five to seven.
		waitFor(() -> rows(list) == 7);

		// The good-comment filter reloads the list with four rows, each labelled "(好评)".
		comments.findViewById(R.id.com_good).performClick();
		waitFor(() -> rows(list) == 4);
		for (int i = 0; i < 4; i++) {
			assertTrue(texts(row(list, i)).contains("(好评)"));
		}
		// rcomment opens VenueReleaseComment and passes on this venue's Facility_ID, Type and
		// RegId.
		comments.findViewById(R.id.rcomment).performClick();
		Intent post = nextStarted();
		assertEquals(VenueReleaseComment.class.getName(), post.getComponent().getClassName());
		assertEquals("1", post.getStringExtra("Facility_ID"));
		assertEquals("0", post.getStringExtra("Type"));
		assertEquals("101", post.getStringExtra("RegId"));
	}

	@Test
	public void venueWithoutCommentsOffersARetry() throws Exception {
		// Venue "9" has no comments, so nodata shows and the list is hidden.
		VenueComment comments = start(VenueComment.class, venue("9"));
		waitFor(() -> comments.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, comments.findViewById(R.id.list).getVisibility());
		// With the backend stopped, the screen also falls back to nodata, and the loading dialog
		// must no longer be showing.
		server.stop();
		VenueComment unreachable = start(VenueComment.class, venue("1"));
		waitFor(() -> unreachable.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * kind is the index of the child radio button in commentstate; that child must have an id for
	 * check() to select it. As the later assertion shows, index 1 posts a "(差评)" comment.
	 */
	private static Activity post(int kind, String text) {
		Activity activity = start(VenueReleaseComment.class, venue("1"));
		RadioGroup group = (RadioGroup) activity.findViewById(R.id.commentstate);
		group.check(group.getChildAt(kind).getId());
		((EditText) activity.findViewById(R.id.edit)).setText(text);
		activity.findViewById(R.id.btn_next).performClick();
		return activity;
	}

	@Test
	public void postedCommentListsUnderItsKind() throws Exception {
		storeUser("1");
		// Posting needs the stored user "1". After the success toast, 3000 ms must pass before the
		// posting screen is finishing.
		Activity posted = post(1, "更衣室太挤");
		waitFor(() -> "评论成功".equals(latestToast()));
		letPass(3000);
		assertTrue(posted.isFinishing());
		VenueComment comments = start(VenueComment.class, venue("1"));
		ListView list = (ListView) comments.findViewById(R.id.list);
		waitFor(() -> rows(list) == 5); // the loading dialog holds the filters until then
		comments.findViewById(R.id.com_bad).performClick();
		// After posting, the bad-comment filter shows four rows, with the new text first under the
		// stored user's name.
		waitFor(() -> rows(list) == 4);
		assertTrue(texts(row(list, 0)).containsAll(List.of("小明", "(差评)", "更衣室太挤")));
	}

	@Test
	public void refusedPostSaysSo() throws Exception {
		storeUser("1");
		// A comment of only spaces is refused with "评论失败".
		post(0, "   ");
		waitFor(() -> "评论失败".equals(latestToast()));
		// Clearing recorded toasts keeps the first "评论失败" from satisfying the second wait.
		ShadowToast.reset();
		// With the backend stopped, a normal comment also ends in "评论失败".
		server.stop();
		post(0, "很好");
		waitFor(() -> "评论失败".equals(latestToast()));
	}
}
