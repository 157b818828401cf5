/*
 * Tests CouponActivity, the coupon detail screen, and LoadImageAsyntask, which fills its images.
 * start opens the screen with the extra the lists use. open also waits for the shop name, which
 * shows that data has arrived. Button actions run on workers and end in a dialog or toast, so
 * dialogAfter clears Robolectric's dialog record before clicking and then waits for the first
 * non-progress dialog. Failures are simulated by pointing the "icoupon.server" property at port 1
 * on localhost and restoring it in a finally block, so later steps and tests reach the server
 * again.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavora.icoupon.host.AppHost;
import com.quavora.icoupon.ui.CouponActivity;
import com.quavora.icoupon.ui.CouponUseAddress;
import com.quavora.icoupon.ui.MapModeActivity;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.utils.LoadImageAsyntask;
import com.quavora.icoupon.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupon detail (CouponActivity) and the image loader it uses. */
public class CouponActivityTest extends AppTestBase {
	private CouponActivity screen;

	/** Opens the coupon as the lists do. */
	private ActivityController<CouponActivity> start(String couponId) {
		// "COUPONID" is the extra key the coupon lists put the id under, as BookTest also checks.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("COUPONID", couponId);
		ActivityController<CouponActivity> c = Robolectric.buildActivity(CouponActivity.class, i).setup();
		screen = c.get();
		return c;
	}

	/** Opens the coupon and waits until its data is shown. */
	private void open(String couponId) {
		start(couponId);
		idleUntil(() -> text(R.id.couponinfo_shop_name).length() > 0);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private Intent next() {
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Clicks the button and waits for the dialog its worker ends with; returns its message. */
	private String dialogAfter(int button) {
		ShadowAlertDialog.reset();
		screen.findViewById(button).performClick();
		// ProgressDialog is an AlertDialog subclass shown while the worker runs, so it must be
		// skipped to reach the result dialog.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A bitmap from the net, not a resource; -1 is the failure image. */
	private static int image(ImageView v) {
		// Returns 1 for a downloaded bitmap, whose recorded resource id is -1, and -1 for the
		// failure drawable. It returns 0 while the view still holds something else, such as a
		// placeholder that is not a BitmapDrawable.
		if (!(v.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		int res = shadowOf(v.getDrawable()).getCreatedFromResId();
		return res == R.drawable.ic_loadingfaild ? -1 : res == -1 ? 1 : 0;
	}

	private void assertMap(Intent map, float lat, float lon) {
		assertEquals(MapModeActivity.class.getName(), map.getComponent().getClassName());
		// A delta of 0 means the float extras must match the shop's coordinates exactly.
		assertEquals(lat, map.getFloatExtra("MAP_LATITUDE", 0), 0);
		assertEquals(lon, map.getFloatExtra("MAP_LONGITUDE", 0), 0);
	}

	@Test
	public void showsTheCouponAndOpensCallMapAndUseAddresses() {
		open("1001");
		assertEquals("东方大酒楼", text(R.id.couponinfo_coupon_shop_name));
		assertEquals("烤鸭半价", text(R.id.couponinfo_coupon_detail));
		assertEquals("有效期: 2012-06-01至2012-12-31", text(R.id.couponinfo_coupon_valuable_date));
		assertEquals("电话: 0311-86010001", text(R.id.couponinfo_shop_phone));
		// Below the screen-wide image, the name and date have room to show.
		assertTrue(screen.findViewById(R.id.couponinfo_coupon_shop_name).getWidth() > 0);
		assertTrue(screen.findViewById(R.id.couponinfo_coupon_valuable_date).getWidth() > 0);
		idleUntil(() -> image((ImageView) screen.findViewById(R.id.couponinfo_coupon_image)) == 1);

		screen.findViewById(R.id.btn_coupon_phone).performClick();
		// The call goes through a confirmation dialog. Idling the main looper lets the click's
		// posted work start the call before the intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0311-86010001", call.getDataString());

		screen.findViewById(R.id.btn_coupon_map).performClick();
		assertMap(next(), 38.0428f, 114.51627f);
		screen.findViewById(R.id.map_title_btn).performClick();
		assertMap(next(), 38.0428f, 114.51627f);

		// The use-address row reacts to a touch-down rather than a click, so a raw ACTION_DOWN
		// event at (5,5) is dispatched.
		long t = SystemClock.uptimeMillis();
		screen.findViewById(R.id.coupcon_use_address)
				.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Intent use = next();
		assertEquals(CouponUseAddress.class.getName(), use.getComponent().getClassName());
		assertEquals("1001", use.getStringExtra("COUPON_ID"));
	}

	@Test
	public void useSubscribeAndShareAskTheServerEachTime() {
		UserUtils.getUser(RuntimeEnvironment.getApplication());
		open("3001");
		String code = dialogAfter(R.id.btn_coupon_use);
		// Each use asks for a fresh eight-digit code, so a second click must not return the same
		// one.
		assertTrue(code, code.matches("\\d{8}"));
		assertNotEquals(code, dialogAfter(R.id.btn_coupon_use));

		assertEquals("订阅成功", dialogAfter(R.id.btn_coupon_favor));
		// A repeat subscription of the same coupon is refused with this message.
		assertEquals("已订阅过此优惠劵", dialogAfter(R.id.btn_coupon_favor));


		// The share stand-in keeps what was sent: only this test shares shop 3's text.
		for (int site = 0; site < 3; site++) {
			for (String result : new String[] { "发布成功", "微博重复发送" }) {
				ShadowToast.reset();
				screen.findViewById(R.id.btn_coupon_share).performClick();
				AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(3, list.getListView().getCount());
				shadowOf(list).clickOnItem(site);
				idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals(result, ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void aFailedLoadLeavesTheButtonsInertAndLoadsAgainOnResumeAFailedUseIsReportedAndAClosedScreenShowsNoResult()
			throws Exception {
		String server = System.getProperty("icoupon.server");
		// Nothing is expected to answer on port 1, so the load fails. The property is restored in
		// finally even if the wait times out.
		System.setProperty("icoupon.server", "http://127.0.0.1:1");
		ActivityController<CouponActivity> c;
		try {
			c = start("1001");
			idleUntil(() -> "数据加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("icoupon.server", server);
		}
		// After the failed load, the loading dialog must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// performClick returns false when no listener is attached, so the share button is inert
		// until data has loaded.
		assertFalse(screen.findViewById(R.id.btn_coupon_share).performClick());
		// Resuming reloads with the server reachable again, and only then does the button take
		// clicks.
		c.pause().resume();
		idleUntil(() -> text(R.id.couponinfo_shop_name).length() > 0);
		assertTrue(screen.findViewById(R.id.btn_coupon_share).performClick());

		System.setProperty("icoupon.server", "http://127.0.0.1:1");
		try {
			assertEquals("获得使用码失败", dialogAfter(R.id.btn_coupon_use));
		} finally {
			System.setProperty("icoupon.server", server);
		}

		// A screen closed while its request runs shows no dialog for it.
		ShadowAlertDialog.reset();
		// The test expects the server to block its reply on this lock, so both the click and
		// finish() happen before any response arrives.
		synchronized (AppHost.server) {
			screen.findViewById(R.id.btn_coupon_use).performClick();
			screen.finish();
		}
		// For about a second, it keeps idling the looper and checks that the latest dialog is
		// still the progress dialog, meaning the finished screen never shows the result.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		}
	}

	@Test
	public void anImageThatDoesNotLoadShowsTheFailureImage() {
		open("1002");
		ImageView shop = (ImageView) screen.findViewById(R.id.couponinfo_shop_image);
		idleUntil(() -> image(shop) == 1);
		// A path the server has no image for must replace the loaded bitmap with the failure
		// drawable.
		new LoadImageAsyntask(System.getProperty("icoupon.server") + "/img/none.png", shop).execute();
		idleUntil(() -> image(shop) == -1);
	}
}
