/*
 * Drives the coupon, event and shop list loaders with stub response objects whose getter hands out
 * one queued answer per call, and records every callback as a string in a blocking queue. Each
 * step calls loadNext and then takes the next recorded callback, so callbacks are checked one at a
 * time and in order. The shop test also reads the loader's loading and all-finished flags between
 * pages, to show that a full page keeps paging open and a short one closes it.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavora.icoupon.domain.Coupon;
import com.quavora.icoupon.domain.EventInfo;
import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.utils.CouponListDataLoader;
import com.quavora.icoupon.utils.EventListDataLoader;
import com.quavora.icoupon.utils.ICouponListLoadDataResponse;
import com.quavora.icoupon.utils.IEventListLoadDataResponse;
import com.quavora.icoupon.utils.IShopListLoadDataResponse;
import com.quavora.icoupon.utils.ShopListDataLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The three list loaders: what goes to onLoadDataComplete and what to onLoadDataError. */
public class LoadersTest extends AppTestBase {
	/**
	 * Callbacks may arrive on another thread, so they are passed through a blocking queue; each
	 * entry is "complete N" with the list size, or "error".
	 */
	private final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<String>();

	private String next() throws InterruptedException {
		// Returns null if no callback comes within five seconds, so the assertion that follows
		// fails instead of the test hanging.
		return calls.poll(5, TimeUnit.SECONDS);
	}

	private static <T> List<T> of(int n, T item) {
		// Copies the immutable nCopies list into an ArrayList so the loader gets a list it can
		// change; every slot holds the same item.
		return new ArrayList<T>(Collections.nCopies(n, item));
	}

	@Test
	public void couponAndEventLoadersSendNullOrEmptyToError() throws Exception {
		final List<List<Coupon>> coupons = new ArrayList<List<Coupon>>();
		coupons.add(null);
		coupons.add(new ArrayList<Coupon>());
		coupons.add(of(3, new Coupon()));
		CouponListDataLoader c = new CouponListDataLoader(new ICouponListLoadDataResponse() {
			public void onLoadDataComplete(List<Coupon> clist) { calls.add("complete " + clist.size()); }
			public void onLoadDataError(String errorText) { calls.add("error"); }
			// Each call takes the head of the queue, so the three loadNext calls see null, then an
			// empty list, then three coupons.
			public List<Coupon> getCouponList() { return coupons.remove(0); }
		});
		for (String expected : new String[] { "error", "error", "complete 3" }) {
			c.loadNext();
			assertEquals(expected, next());
		}

		final List<List<EventInfo>> events = new ArrayList<List<EventInfo>>();
		events.add(null);
		events.add(new ArrayList<EventInfo>());
		events.add(of(2, new EventInfo()));
		EventListDataLoader e = new EventListDataLoader(new IEventListLoadDataResponse() {
			public void onLoadDataComplete(List<EventInfo> relist) { calls.add("complete " + relist.size()); }
			public void onLoadDataError(String errorText) { calls.add("error"); }
			public List<EventInfo> getEventList() { return events.remove(0); }
		});
		for (String expected : new String[] { "error", "error", "complete 2" }) {
			e.loadNext();
			assertEquals(expected, next());
		}
	}

	@Test
	public void shopLoaderEndsOnAShortPageAndMovesOnAfterAFullOne() throws Exception {
		final List<ArrayList<ShopInfo>> pages = new ArrayList<ArrayList<ShopInfo>>();
		// Pages are served in order: a full page of ten, a short page of four, then null.
		pages.add(new ArrayList<ShopInfo>(of(10, new ShopInfo())));
		pages.add(new ArrayList<ShopInfo>(of(4, new ShopInfo())));
		pages.add(null);
		ShopListDataLoader s = new ShopListDataLoader(new IShopListLoadDataResponse() {
			public void onLoadDataComplete(ArrayList<ShopInfo> clist) { calls.add("complete " + clist.size()); }
			public void onLoadDataError(String errorText) { calls.add("error"); }
			public ArrayList<ShopInfo> getShopList() { return pages.remove(0); }
		});
		s.loadNext();
		assertEquals("complete 10", next());
		idleUntil(() -> !s.isLoading());
		assertFalse(s.isLoadindAllFinish());
		// No further callback arrives within 300 ms, so a full page of ten neither ends the paging
		// nor reports an error.
		assertEquals(null, calls.poll(300, TimeUnit.MILLISECONDS));

		s.loadNext();
		assertEquals("complete 4", next());
		// A short page brings an error callback straight after its complete callback, and the
		// all-finished flag turns true.
		assertEquals("error", next());
		idleUntil(() -> s.isLoadindAllFinish() && !s.isLoading());

		s.loadNext();
		// A loadNext after the end still reports an error, and the finished flag stays set.
		assertEquals("error", next());
		assertTrue(s.isLoadindAllFinish());
	}
}
