/*
 * Tests for the shop and coupon list screens against the test server: the 附近 tab, the 搜索 tab,
 * search results by trade or keyword, one shop's coupons, and a supermarket's coupons. The helpers
 * start screens with string extras, wait for a list to settle at a row count, page by scrolling to
 * the last row, and read the class and extra of the activity that a tapped row starts. Timing is
 * steered by holding AppHost.server's lock, which the tests assume makes the server's answers
 * wait. Failures are caused by pointing icoupon.server at an unreachable address and restoring it
 * in finally.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavora.icoupon.domain.Coupon;
import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.host.AppHost;
import com.quavora.icoupon.ui.CouponListActivity;
import com.quavora.icoupon.ui.MainActivity;
import com.quavora.icoupon.ui.NearbyActivity;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.ui.SearchActivity;
import com.quavora.icoupon.ui.SearchCouponListActivity;
import com.quavora.icoupon.ui.SuperMarketCouponListActivity;
import com.quavora.icoupon.utils.HttpUtils;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop and coupon lists (附近, 搜索, search results, a shop's and a supermarket's coupons). */
public class ShopListsTest extends AppTestBase {
	/** Taps a row; returns "Screen extra" of the activity it started. */
	private static String tap(ListView list, int row, String extra) {
		shadowOf(list).performItemClick(row);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The app's package is com.quavora.icoupon.ui, as its R class shows, so the short name
		// comes back as ".CouponListActivity" and removing the dot leaves the bare name, giving
		// for example "CouponListActivity 1".
		return i.getComponent().getShortClassName().replace(".", "") + " " + i.getStringExtra(extra);
	}

	/** Waits until the list holds n rows and no loading footer. */
	private static void rows(ListView list, int n) {
		// A footer means a page is still loading, so it must be gone as well as the count
		// matching.
		idleUntil(() -> list.getAdapter() != null && list.getFooterViewsCount() == 0 && list.getCount() == n);
	}

	/**
	 * Scrolls to the bottom until the list holds n rows. While the server waits, the loading row
	 * shows and takes no tap.
	 */
	private static void scrollUntil(ListView list, int n) {
		// While the server is held, a scroll to the bottom asks for the next page but gets no
		// answer, so the loading footer stays long enough to be checked.
		synchronized (AppHost.server) {
			idleUntil(() -> {
				list.setSelection(list.getCount() - 1);
				return list.getFooterViewsCount() == 1;
			});
			// The footer sits at the last position and is not enabled, so a tap on it does
			// nothing.
			assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));
		}
		idleUntil(() -> {
			// The scroll is repeated inside the wait, because the next page is asked for only at
			// the bottom and one page may not reach n.
			list.setSelection(list.getCount() - 1);
			return list.getFooterViewsCount() == 0 && list.getCount() == n;
		});
	}

	/** Picks a spinner item as a user does: the listener hears of it once, from the layout pass. */
	private static void choose(Spinner s, int pos, ListView list, int n) {
		s.setSelection(pos);
		// The listener runs in the layout pass that this wait lets happen, and the same wait
		// covers the reload it starts.
		rows(list, n);
	}

	/** Starts a screen with the extras the app gives it (name, value, ...). */
	private static Activity start(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras must come in name-value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String shop(ListView list, int row) {
		// Reads the ID from the item behind the row, not from the row's views.
		return ((ShopInfo) list.getItemAtPosition(row)).getShopId();
	}

	private static String coupon(ListView list, int row) {
		return ((Coupon) list.getItemAtPosition(row)).getCouponId();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.nomal_title_text)).getText().toString();
	}

	@Test
	public void nearbyTabListsPagesFiltersAndOpensShops() throws Exception {
		MainActivity main = AppHost.startMain();
		// Away from the tab and back during the wait for the fix: still one wait.
		main.getTabHost().setCurrentTabByTag("附近");
		main.getTabHost().setCurrentTabByTag("搜索");
		NearbyActivity nearby = AppHost.showNearby(main);
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> "获取位置信息".equals(shadowOf(d).getTitle())).count());
		ListView list = (ListView) nearby.findViewById(R.id.couponlist);
		Spinner dis = (Spinner) nearby.findViewById(R.id.spn_search_distance);
		Spinner trade = (Spinner) nearby.findViewById(R.id.spn_search_industy);
		rows(list, 4);
		// Trades load separately from shops; there are four, the last being 商超卖场.
		idleUntil(() -> trade.getCount() == 4);
		assertEquals("商超卖场", trade.getItemAtPosition(3));
		// Row 0 opens a shop's coupons, row 1 a supermarket's coupon screen, and row 2 a single
		// coupon by COUPONID.
		assertEquals("CouponListActivity 1", tap(list, 0, "SHOP_ID"));
		assertEquals("SuperMarketCouponListActivity 2", tap(list, 1, "SHOP_ID"));
		assertEquals("CouponActivity 3001", tap(list, 2, "COUPONID"));

		// A slow answer for the trades does not hold the screen: the shops reload at once.
		CountDownLatch held = new CountDownLatch(1);
		// The thread takes the server's lock and keeps it for two seconds, stalling the trades
		// answer during that time.
		Thread slow = new Thread(() -> {
			synchronized (AppHost.server) {
				held.countDown();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		});
		slow.start();
		// Waits until the thread holds the lock before the distance is changed.
		held.await();
		long t = System.currentTimeMillis();
		dis.setSelection(2);
		idleUntil(() -> list.getFooterViewsCount() == 1);
		// The loading footer must appear within one second, while the lock is still held for two.
		assertTrue(System.currentTimeMillis() - t < 1000);
		// Distance 2 fills one page of ten and nine trades; a scroll adds three more shops, shop
		// 13 last.
		rows(list, 10);
		idleUntil(() -> trade.getCount() == 9);
		scrollUntil(list, 13);
		assertEquals("13", shop(list, 12));

		choose(dis, 1, list, 7);
		// Waits for the trade list to move off the nine entries of distance 2.
		idleUntil(() -> trade.getCount() != 9);
		assertEquals("美食", trade.getItemAtPosition(1));
		// Distance 1 gives seven shops, and trade 1 (美食) narrows them to two, the second being
		// shop 3.
		choose(trade, 1, list, 2);
		assertEquals("3", shop(list, 1));
	}

	@Test
	public void leavingTheAppBeforeTheFixEndsTheNearbyTabsWait() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().getTabHost().setCurrentTabByTag("附近");
		NearbyActivity nearby = (NearbyActivity) c.get().getLocalActivityManager().getActivity("附近");
		// The fix goes to the tab, and then the launcher is paused, stopped and destroyed before
		// any load could finish.
		AppHost.giveFix(nearby, AppHost.LON, AppHost.LAT);
		c.pause().stop().destroy();
		// Sleeps past five seconds and then drains the main looper, so any delayed work has had
		// its chance to run.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		// No adapter means no load ran after the launcher was destroyed.
		assertNull(((ListView) nearby.findViewById(R.id.couponlist)).getAdapter());
	}

	@Test
	public void searchTabOpensResultsByTradeOrKeyword() {
		Activity search = start(SearchActivity.class);
		ListView trades = (ListView) search.findViewById(R.id.tradelist);
		// Eight trade rows; row 7 passes the code 221* with its asterisk unchanged.
		assertEquals(8, trades.getCount());
		assertEquals("SearchCouponListActivity 221*", tap(trades, 7, "TRADE_CODE"));
		EditText text = (EditText) search.findViewById(R.id.searchtext);
		// Input that is blank once trimmed shows a prompt and starts nothing; real input is passed
		// on trimmed.
		text.setText("  ");
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		text.setText(" 烤鸭 ");
		search.findViewById(R.id.btn_search).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchCouponListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("烤鸭", i.getStringExtra("SEARCH_NAME"));
	}

	@Test
	public void tradeResultsFollowTheRegionAndSubTradeSpinners() {
		// Trade 150 is 美食, which becomes the screen's title.
		Activity a = start(SearchCouponListActivity.class, "TRADE_CODE", "150");
		ListView list = (ListView) a.findViewById(R.id.couponlist);
		rows(list, 4);
		assertEquals("美食", title(a));
		Spinner region = (Spinner) a.findViewById(R.id.spn_search_distance);
		Spinner sub = (Spinner) a.findViewById(R.id.spn_search_industy);
		assertEquals("中餐", sub.getItemAtPosition(1));
		// Sub-trade 1 (中餐) gives two shops, region 1 (长安区) narrows them to one, and sub-trade 2 in
		// that region gives none.
		choose(sub, 1, list, 2);
		assertEquals("长安区", region.getItemAtPosition(1));
		choose(region, 1, list, 1);
		assertEquals("CouponListActivity 1", tap(list, 0, "SHOP_ID"));
		choose(sub, 2, list, 0);
	}

	@Test
	public void failedCategoriesAreReportedAndAskedForAgainOneRequestAtATime() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCouponListActivity.class)
				.putExtra("TRADE_CODE", "150");
		String server = System.getProperty("icoupon.server");
		// The first load fails against the unreachable address, and the test waits for the failure
		// toast before putting the server back.
		System.setProperty("icoupon.server", "http://127.0.0.1:1");
		ActivityController<SearchCouponListActivity> c;
		try {
			c = Robolectric.buildActivity(SearchCouponListActivity.class, intent).setup();
			idleUntil(() -> "分类数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("icoupon.server", server);
		}
		// Back on the screen it asks again, and a return while it asks starts no second request.
		synchronized (AppHost.server) {
			// Two pause-resume rounds while the server is held: the first asks again, and the
			// second comes while that request waits and must not add another.
			c.pause().resume();
			c.pause().resume();
		}
		ListView list = (ListView) c.get().findViewById(R.id.couponlist);
		rows(list, 4);
		// Two 访问网络数据 dialogs: one for the failed load and one for the single retry.
		assertEquals(2, ShadowDialog.getShownDialogs().stream()
				.filter(d -> "访问网络数据".equals(shadowOf(d).getTitle())).count());
		Spinner region = (Spinner) c.get().findViewById(R.id.spn_search_distance);
		// The retried categories arrive: five regions, with 长安区 at position 1.
		assertEquals(5, region.getCount());
		assertEquals("长安区", region.getItemAtPosition(1));
	}

	@Test
	public void keywordResultsPageAndPassTheKeywordOn() {
		// Keyword 八折 gives a first page of ten shops and one more on scroll, the eleventh being
		// shop 18.
		Activity a = start(SearchCouponListActivity.class, "SEARCH_NAME", "八折");
		ListView list = (ListView) a.findViewById(R.id.couponlist);
		rows(list, 10);
		// Keyword results start the trade spinner at its 行业 entry.
		assertEquals("行业", ((Spinner) a.findViewById(R.id.spn_search_industy)).getItemAtPosition(0));
		scrollUntil(list, 11);
		assertEquals("18", shop(list, 10));
		// Both kinds of shop receive the keyword under KEYWORD.
		assertEquals("SuperMarketCouponListActivity 八折", tap(list, 1, "KEYWORD"));
		assertEquals("CouponListActivity 八折", tap(list, 0, "KEYWORD"));
	}

	@Test
	public void shopCouponsPageFollowTheKeywordAndOpenACoupon() {
		Activity a = start(CouponListActivity.class, "SHOP_ID", "1");
		ListView list = (ListView) a.findViewById(R.id.coupon_list);
		rows(list, 10);
		assertEquals("东方大酒楼", title(a));
		scrollUntil(list, 13);
		// Shop 1 has thirteen coupons: ten on the first page and three more on scroll, the last
		// being 1013.
		assertEquals("1013", coupon(list, 12));
		assertEquals("CouponActivity 1001", tap(list, 0, "COUPONID"));

		// The keyword a search passes on narrows the shop's coupons.
		list = (ListView) start(CouponListActivity.class, "SHOP_ID", "1", "KEYWORD", "烤鸭").findViewById(R.id.coupon_list);
		rows(list, 2);
		assertEquals("1007", coupon(list, 1));
	}

	@Test
	public void supermarketCouponsFollowTradeAndKeywordAndPage() {
		Activity a = start(SuperMarketCouponListActivity.class, "SHOP_ID", "2");
		ListView list = (ListView) a.findViewById(R.id.couponlist);
		rows(list, 4);
		assertEquals("北国超市", title(a));
		// A supermarket screen's region spinner starts at 长安区.
		assertEquals("长安区", ((Spinner) a.findViewById(R.id.spn_search_distance)).getItemAtPosition(0));
		Spinner trade = (Spinner) a.findViewById(R.id.spn_search_industy);
		// Trade 1 leaves two coupons, 2003 then 2004; trade 0 also gives two, starting at 2001.
		choose(trade, 1, list, 2);
		assertEquals("2004", coupon(list, 1));
		assertEquals("CouponActivity 2003", tap(list, 0, "COUPONID"));
		choose(trade, 0, list, 2);
		assertEquals("2001", coupon(list, 0));

		// From a keyword search: the keyword's coupons, and their trades after the 行业 entry.
		a = start(SuperMarketCouponListActivity.class, "SHOP_ID", "2", "KEYWORD", "八折");
		list = (ListView) a.findViewById(R.id.couponlist);
		rows(list, 1);
		assertEquals("2002", coupon(list, 0));
		trade = (Spinner) a.findViewById(R.id.spn_search_industy);
		// With a keyword, the trade spinner holds the 行业 entry plus the single trade of the
		// keyword's coupons.
		assertEquals(2, trade.getCount());
		assertEquals("食品生鲜", trade.getItemAtPosition(1));

		// A long list pages on scroll as well.
		list = (ListView) start(SuperMarketCouponListActivity.class, "SHOP_ID", "1").findViewById(R.id.couponlist);
		rows(list, 10);
		scrollUntil(list, 13);
	}

	@Test
	public void httpUtilsGivesNullWhenTheServerFailsOrIsDown() throws Exception {
		ArrayList<NameValuePair> shop = new ArrayList<NameValuePair>();
		shop.add(new BasicNameValuePair("shopid", "99"));
		// Shop 99 gets a null result even while the server is up.
		assertNull(HttpUtils.requestMarketRangeList(shop));
		String server = System.getProperty("icoupon.server");
		// Port 0 takes a free port, and closing it at once leaves a port the test assumes has no
		// listener, so the next two requests cannot connect and must return null.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("icoupon.server", "http://127.0.0.1:" + s.getLocalPort());
		}
		try {
			assertNull(HttpUtils.recCouponList(shop));
			assertNull(HttpUtils.requestHasEvent());
		} finally {
			// Restored in finally so later tests reach the real server again.
			System.setProperty("icoupon.server", server);
		}
	}
}
