/*
 * Robolectric tests of the activity centre list and the package purchase list, both fed by the
 * local GymServer that AppTestBase starts and routes HTTP to. The tests page by tapping the
 * footer, refresh by a simulated pull, tap rows and check the extras of the screen that opens. The
 * last test restarts the server with data that holds no package lines.
 */
package com.example.tjgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.volley.NetworkDispatcher;

import gymserver.GymServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ActivityCenterAndPackageTest extends AppTestBase {

	private ListView openCenter() throws InterruptedException {
		ActivityCenter center = start(ActivityCenter.class, null);
		ListView list = (ListView) center.findViewById(R.id.xlv_activity_list);
		waitFor(() -> rows(list) == 5);
		return list;
	}

	private static void loadMoreAndWait(ListView list, int expectedRows) throws InterruptedException {
		loadMore(list);
		// Waiting for the loading label to leave the footer shows the load has finished, even when
		// it added no rows.
		waitFor(() -> rows(list) == expectedRows && !latestFooterLoading(list));
	}

	private static boolean latestFooterLoading(ListView list) {
		// The adapter's last position is the footer row, because its count includes the header and
		// footer.
		return texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).contains("正在加载...");
	}

	private static long volleyDispatchers() {
		// Volley's default queue starts four NetworkDispatcher threads, so the change in this
		// count shows how many queues the screen made.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void activityCenterShowsPagesAndOpensARow() throws Exception {
		storeUser("1");
		long dispatchers = volleyDispatchers();
		ListView list = openCenter();
		assertTrue(texts(row(list, 0)).containsAll(List.of("夜跑俱乐部", "30", "2026-12-01", "2026-12-20", "10金币", "报名中")));
		assertTrue(texts(row(list, 4)).containsAll(List.of("篮球联赛", "活动结束")));
		loadMoreAndWait(list, 10);
		assertEquals("one request queue for the screen", 4, volleyDispatchers() - dispatchers);
		assertTrue(texts(row(list, 9)).contains("拳击体验课"));

		// Position 10 is data row 9 because the header sits at position 0.
		list.performItemClick(row(list, 9), 10, 0);
		Intent web = nextStarted();
		assertEquals(ActivityWebview.class.getName(), web.getComponent().getClassName());
		assertEquals("10", web.getStringExtra("Activity_Id"));
	}

	@Test
	public void refreshAfterTheLastPageReloadsTheFirst() throws Exception {
		storeUser("1");
		ListView list = openCenter();
		loadMoreAndWait(list, 10);
		// Pages of 5 grow the list to 10 and then 12. The third load adds nothing, which shows the
		// last page was reached.
		loadMoreAndWait(list, 12);
		loadMoreAndWait(list, 12);
		// A refresh replaces the rows with the first page; it does not append it.
		pullDown(list, 2000);
		waitFor(() -> rows(list) == 5);
		assertTrue(texts(row(list, 0)).contains("夜跑俱乐部"));
		list.performItemClick(row(list, 0), 1, 0);
		assertEquals("1", nextStarted().getStringExtra("Activity_Id"));
	}

	@Test
	public void rowTapWithoutAUserAsksToLogIn() throws Exception {
		// No user is stored, so the row tap shows the login prompt and opens no screen.
		ListView list = openCenter();
		list.performItemClick(row(list, 0), 1, 0);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否登录", shadowOf(prompt).getMessage().toString());
	}

	private ListView openPackages() throws InterruptedException {
		BuyPackage buy = start(BuyPackage.class, null);
		ListView list = (ListView) buy.findViewById(R.id.buypack);
		waitFor(() -> rows(list) == 3);
		return list;
	}

	@Test
	public void buyThePickedPackage() throws Exception {
		ListView list = openPackages();
		assertTrue(texts(row(list, 0)).containsAll(List.of("【优选】月卡", "￥199", "使用有效期：30天", "30天内任意场馆预约8次")));
		assertTrue(texts(row(list, 2)).contains("【VIP】年卡"));
		((RadioButton) row(list, 1).findViewById(R.id.package_choice)).performClick();
		list.getRootView().findViewById(R.id.but_buy).performClick();
		Intent info = nextStarted();
		assertEquals(BuyInfo.class.getName(), info.getComponent().getClassName());
		assertEquals("2", info.getStringExtra("T_Id"));
		assertEquals("【精选】季卡", info.getStringExtra("T_Name"));
		assertEquals("499", info.getStringExtra("T_Money"));
		assertEquals("90天内任意场馆预约30次", info.getStringExtra("T_Content"));
		assertEquals("90", info.getStringExtra("T_UseState"));
		assertEquals("http://img.example/package2.png", info.getStringExtra("T_Img"));
		assertEquals("package", info.getStringExtra("from_act"));
	}

	@Test
	public void buyWithoutAPickLoadMoreAndRefresh() throws Exception {
		ListView list = openPackages();
		list.getRootView().findViewById(R.id.but_buy).performClick();
		assertEquals("请选择套餐", latestToast());
		loadMore(list);
		// The next page adds a single package after the first three.
		waitFor(() -> rows(list) == 4);
		assertTrue(texts(row(list, 3)).contains("【精选】半年卡"));
		assertTrue(texts(row(list, 0)).contains("【优选】月卡"));
		pullDown(list, 1000);
		waitFor(() -> rows(list) == 3);
	}

	@Test
	public void noPackagesSaysSo() throws Exception {
		Path dir = Files.createTempDirectory("gym");
		// Drops every line starting with "package|" from the data file, so the server has no
		// packages to serve.
		List<String> lines = Files.readAllLines(Paths.get("stubs/server/gym-data.txt")).stream()
				.filter(line -> !line.startsWith("package|")).collect(Collectors.toList());
		Files.write(dir.resolve("gym-data.txt"), lines);
		server.stop();
		System.setProperty("gym.data", dir.toString());
		// Port 0 lets the server pick a free port, so the proxy port must follow it. The
		// reassigned field is also what @After stops.
		server = GymServer.start(0);
		System.clearProperty("gym.data");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		start(BuyPackage.class, null);
		waitFor(() -> "暂无数据".equals(latestToast()));
	}
}
