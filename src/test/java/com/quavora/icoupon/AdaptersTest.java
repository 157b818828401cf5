/*
 * Exercises the list and grid adapters directly: rows are built with getView against an unattached
 * FrameLayout parent, and images are checked through the resource id Robolectric records when a
 * drawable is created. Several checks pass an earlier row back as convertView, so they cover what
 * a reused view keeps from its previous item as well as what a fresh one shows. The surprise test
 * reads the adapter's private tasks list by reflection, so it depends on that field's name and
 * element type.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavora.icoupon.adapter.BookedSuppriseListAdapter;
import com.quavora.icoupon.adapter.EventListAdapter;
import com.quavora.icoupon.adapter.GrideViewAdapter;
import com.quavora.icoupon.adapter.ShopListAdapter;
import com.quavora.icoupon.adapter.TradeListAdapter;
import com.quavora.icoupon.domain.EventInfo;
import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.domain.SuppriseInfo;
import com.quavora.icoupon.domain.Trade;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.utils.LoadImageAsyntask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The adapters' own rules. */
public class AdaptersTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Only serves as the layout parent that getView inflates rows against; it is never attached to
	 * a window or laid out.
	 */
	private final FrameLayout parent = new FrameLayout(context);

	/**
	 * Returns the id the shadow recorded at creation. A drawable that did not come from a
	 * resource, such as a downloaded bitmap, gives -1 and matches none of the R.drawable ids
	 * asserted here.
	 */
	private static int resOf(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void surpriseRowsFlagNewOnesShowTheFailureImageWithoutALogoAndKeepTheirOwnImage() {
		// The two items differ in their last argument, "0" and "1", and the asserts below expect
		// only the second to show the new marker.
		SuppriseInfo seen = new SuppriseInfo("coupon", "旧", "1", "0");
		SuppriseInfo fresh = new SuppriseInfo("event", "新", "2", "1");
		BookedSuppriseListAdapter a = new BookedSuppriseListAdapter(context, Arrays.asList(seen, fresh));
		View row = a.getView(0, null, parent);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.suprise_imagenew).getVisibility());
		// No logo URL was set, so the image falls back to ic_loadingfaild instead of staying
		// empty.
		assertEquals(R.drawable.ic_loadingfaild, resOf((ImageView) row.findViewById(R.id.suprise_image)));
		// A recycled row is rebound to the other item.
		row = a.getView(1, row, parent);
		// The row came back INVISIBLE from position 0, so the adapter must set the marker's
		// visibility on every bind, not only when it is new.
		assertEquals(View.VISIBLE, row.findViewById(R.id.suprise_imagenew).getVisibility());
		assertEquals("新", ((TextView) row.findViewById(R.id.suprise_message)).getText().toString());

		// A row rebound before its logo came keeps the new item's image.
		SuppriseInfo logo = new SuppriseInfo("event", "有图", "3", "0");
		// Only this item has a logo, so only it starts an image task. The other item keeps the
		// failure image.
		logo.setSupriseLogo(System.getProperty("icoupon.server") + "/img/event501.png");
		a = new BookedSuppriseListAdapter(context, Arrays.asList(logo, seen));
		// The inner call binds position 0 and starts its download. The outer call rebinds the same
		// view to position 1, which has no logo, before that download ends.
		row = a.getView(1, a.getView(0, null, parent), parent);
		// Element 0 is the task started for position 0 in the inner call above.
		List<LoadImageAsyntask> tasks = ReflectionHelpers.getField(a, "tasks");
		// AsyncTask reports FINISHED only after onPostExecute has run, so once this wait ends the
		// late result has had its chance to write into the reused row.
		idleUntil(() -> tasks.get(0).getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(R.drawable.ic_loadingfaild, resOf((ImageView) row.findViewById(R.id.suprise_image)));
	}

	@Test
	public void eventHeadersAreNotEnabledAndShowTheirTitle() {
		List<EventInfo> list = new ArrayList<EventInfo>();
		// Header rows are list entries whose id is the header text. The two "1" entries are
		// ordinary events between them.
		for (String id : new String[] { "推荐活动", "1", "活动列表", "1" }) {
			EventInfo e = new EventInfo();
			e.setEventId(id);
			e.setEventName("活动" + id);
			e.setEventLeftTime("0");
			list.add(e);
		}
		EventListAdapter a = new EventListAdapter(context, list);
		assertFalse(a.isEnabled(0));
		assertTrue(a.isEnabled(1));
		// Positions 0 and 2 carry header ids and must refuse taps. Position 1 is an event and
		// stays enabled.
		assertFalse(a.isEnabled(2));
		assertEquals("推荐活动", ((TextView) a.getView(0, null, parent).findViewById(R.id.event_tag_name)).getText().toString());
		// The event row shows the name built in the loop, "活动" + "1".
		assertEquals("活动1", ((TextView) a.getView(1, null, parent).findViewById(R.id.event_shop_name)).getText().toString());
	}

	@Test
	public void tradeIconsGoByPositionAndShopRowsByCouponCount() {
		List<Trade> trades = new ArrayList<Trade>();
		for (int i = 0; i < 9; i++) {
			trades.add(new Trade("" + i, "行业" + i));
		}
		TradeListAdapter t = new TradeListAdapter(context, trades);
		// Icons are expected by row position, 0 to 7, not by trade code; the codes here are just
		// the loop index.
		int[] icons = { R.drawable.trade_eat_icon, R.drawable.trade_playt_icon, R.drawable.trade_service_icon,
				R.drawable.trade_photo_icon, R.drawable.trade_shopping_icon, R.drawable.trade_car_icon,
				R.drawable.trade_tourism_icon, R.drawable.trade_markate_icon };
		for (int i = 0; i < icons.length; i++) {
			// Each call passes a null convertView, so every row is freshly inflated.
			assertEquals(icons[i], resOf((ImageView) t.getView(i, null, parent).findViewById(R.id.trade_logo)));
		}

		ShopInfo one = new ShopInfo();
		// With a coupon count of "1" the row shows the shop's own info text. With "12" it shows
		// the count sentence "拥有优惠券12个" instead, as the two asserts below check.
		one.setShopCouponCount("1");
		one.setShopInfo("店内八折");
		ShopInfo many = new ShopInfo();
		many.setShopCouponCount("12");
		ShopListAdapter s = new ShopListAdapter(context, Arrays.asList(one, many));
		assertEquals("店内八折", ((TextView) s.getView(0, null, parent).findViewById(R.id.coupon_info)).getText().toString());
		assertEquals("拥有优惠券12个", ((TextView) s.getView(1, null, parent).findViewById(R.id.coupon_info)).getText().toString());
		// Neither shop has an image URL, so the coupon image is the failure drawable.
		assertEquals(R.drawable.ic_loadingfaild, resOf((ImageView) s.getView(0, null, parent).findViewById(R.id.coupon_image)));
	}

	@Test
	public void gridItemSixSpansTheScreenAndKeepsAViewOfItsOwn() {
		List<Integer> images = new ArrayList<Integer>();
		for (int i = 0; i < 8; i++) {
			// Every cell uses the same drawable, so only the position decides how a cell is sized.
			images.add(R.drawable.ic_launcher);
		}
		GrideViewAdapter g = new GrideViewAdapter(context, images);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		ImageView six = (ImageView) g.getView(6, null, parent);
		// Position 6 alone gets layout params of full screen width and height 96. Position 5 below
		// only has its max width capped at a third of the screen, one column of three.
		assertEquals(width, six.getLayoutParams().width);
		assertEquals(96, six.getLayoutParams().height);
		ImageView five = (ImageView) g.getView(5, null, parent);
		assertEquals(width / 3, five.getMaxWidth());
		assertEquals(R.drawable.ic_launcher, resOf(five));

		// Scrolled through a grid, item 6's view goes to no other item and no other view to it.
		for (int i = 8; i < 60; i++) {
			images.add(R.drawable.ic_launcher);
		}
		GridView grid = new GridView(context);
		grid.setNumColumns(3);
		grid.setAdapter(g);
		// Steps one row of three columns at a time. Each pass lays the grid out in a window
		// exactly screen-wide and 150 pixels high, so only a few rows exist and views get recycled
		// between passes.
		for (int first = 0; first < 60; first += 3) {
			grid.setSelection(first);
			grid.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY));
			grid.layout(0, 0, width, 150);
			for (int c = 0; c < grid.getChildCount(); c++) {
				int position = grid.getFirstVisiblePosition() + c;
				// Height 96 marks item 6's special view. Seeing it at any other position, or item
				// 6 without it, means a view crossed between item 6 and another item.
				assertEquals("item " + position, position == 6, grid.getChildAt(c).getLayoutParams().height == 96);
			}
		}
	}
}
