/*
 * Drives BookActivity, whose list switches between subscribed shops, coupons and surprises by
 * button, with a badge for new surprises. Coupons are subscribed over HttpUtils before the screen
 * opens so its first load already sees them. Each wait checks the list's adapter class and count,
 * because loads finish on the main looper later. The badge test writes the private numOfNew field
 * and posts message 2 to the private handler by reflection, so renaming either, or changing that
 * message code, breaks it.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavora.icoupon.adapter.BookedShopListAdapter;
import com.quavora.icoupon.adapter.BookedSuppriseListAdapter;
import com.quavora.icoupon.adapter.CouponListAdapter;
import com.quavora.icoupon.domain.SuppriseInfo;
import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.ui.BookActivity;
import com.quavora.icoupon.ui.CouponActivity;
import com.quavora.icoupon.ui.CouponListActivity;
import com.quavora.icoupon.ui.EventInfoActivity;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.ui.SuperMarketCouponListActivity;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 订阅 tab. */
public class BookTest extends AppTestBase {
	private ActivityController<BookActivity> controller;
	private BookActivity book;
	private ListView list;
	private TextView badge;

	/** The tab's screen as the tab starts it, for this device's user. */
	private void open() {
		// setup() runs create, start and resume, which starts the first load.
		controller = Robolectric.buildActivity(BookActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BookActivity.class)).setup();
		book = controller.get();
		list = (ListView) book.findViewById(R.id.book_list);
		badge = (TextView) book.findViewById(R.id.numberofnew);
	}

	private void subscribe(String couponId) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("cid", couponId));
		p.add(new BasicNameValuePair("uid", UserInfo.getUserId()));
		p.add(new BasicNameValuePair("uname", UserInfo.getUserName()));
		// The server answers "1" for a successful subscription. Any other answer fails the test
		// before the screen opens.
		assertEquals("1", HttpUtils.requestBookConpon(p));
	}

	/** Taps a row and returns what it started. */
	private Intent tap(int row) {
		// getNextStartedActivity consumes the intent it returns, so each tap reads only what that
		// tap started.
		shadowOf(list).performItemClick(row);
		return shadowOf(book).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, String key, String value, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals(value, started.getStringExtra(key));
	}

	@Test
	public void subscribedShopsCouponsAndSurprisesOpenTheirScreens() {
		// Must run before subscribe, which sends UserInfo's id and name. AppTestBase clears both
		// before every test.
		UserUtils.getUser(RuntimeEnvironment.getApplication());
		subscribe("1001");
		subscribe("2001");
		open();
		// The shop list is the one shown first. Both subscribed coupons' shops are expected.
		idleUntil(() -> list.getAdapter() instanceof BookedShopListAdapter && list.getCount() == 2);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		// The two shop rows lead to different screens: row 0 to CouponListActivity, row 1 to
		// SuperMarketCouponListActivity, each with its shop id.
		assertOpens(CouponListActivity.class, "SHOP_ID", "1", tap(0));
		assertOpens(SuperMarketCouponListActivity.class, "SHOP_ID", "2", tap(1));

		book.findViewById(R.id.btn_booked_coupon).performClick();
		idleUntil(() -> list.getAdapter() instanceof CouponListAdapter && list.getCount() == 2);
		assertOpens(CouponActivity.class, "COUPONID", "2001", tap(1));

		book.findViewById(R.id.btn_booked_supprise).performClick();
		idleUntil(() -> list.getAdapter() instanceof BookedSuppriseListAdapter);
		// Surprise rows open by their type: row 0 an event page with its id, row 1 a coupon page
		// with its coupon id.
		assertOpens(EventInfoActivity.class, "eventid", "501", tap(0));
		assertOpens(CouponActivity.class, "COUPONID", "1001", tap(1));

		// back from the opened screen: the tab reloads and the two are no longer new
		Object shown = list.getAdapter();
		// Pausing and resuming reloads the tab. Keeping the old adapter lets the wait detect when
		// a new one replaces it.
		controller.pause().resume();
		idleUntil(() -> list.getAdapter() != shown);
		// Opening two surprises drops the badge from 3 to 1. Row 0 is now seen, and row 2 is still
		// new.
		assertEquals("1", badge.getText().toString());
		assertEquals("0", ((SuppriseInfo) list.getItemAtPosition(0)).getSupriseNew());
		assertEquals("1", ((SuppriseInfo) list.getItemAtPosition(2)).getSupriseNew());
	}

	/** Shows the badge for n new surprises as a load does. */
	private void badge(int n) {
		ReflectionHelpers.setField(book, "numOfNew", n);
		// Message code 2 is the one the activity's handler treats as a badge update.
		ReflectionHelpers.<Handler> getField(book, "handler").sendEmptyMessage(2); // UPDATE_NEW
		idleUntil(() -> true);
	}

	private boolean wide() {
		// bgnewdouble is the wider background the badge takes for two-digit counts.
		return shadowOf(badge.getBackground()).getCreatedFromResId() == R.drawable.bgnewdouble;
	}

	@Test
	public void anEmptyLoadLeavesNoRowsAndTheBadgeHidesAtZeroWidensAtTenAndShowsNFromAHundred() {
		UserUtils.getUser(RuntimeEnvironment.getApplication());
		open();
		// nothing subscribed: the load ends without a list
		idleUntil(() -> "数据加载完毕！".equals(ShadowToast.getTextOfLatestToast()));
		book.findViewById(R.id.btn_booked_supprise).performClick();
		// The surprise list is not empty even with no subscriptions; the server returns three rows
		// for this user.
		idleUntil(() -> list.getAdapter() instanceof BookedSuppriseListAdapter && list.getCount() == 3);
		// Cleared so the next wait sees only the toast from the reload, not the earlier identical
		// one.
		ShadowToast.reset();
		book.findViewById(R.id.btn_booked_shop).performClick();
		idleUntil(() -> "数据加载完毕！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getCount());
		// Covers the badge thresholds: 7 is narrow, 42 is wide, 100 shows "N", and 0 hides the
		// badge.
		badge(7);
		assertEquals("7", badge.getText().toString());
		assertFalse(wide());
		badge(42);
		assertEquals("42", badge.getText().toString());
		assertTrue(wide());
		badge(100);
		assertEquals("N", badge.getText().toString());
		badge(0);
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}
}
