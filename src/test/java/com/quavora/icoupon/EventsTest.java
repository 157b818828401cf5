/*
 * Tests EventActivity's paged list and EventInfoActivity's event page. The event helper opens a
 * page with the list's "eventid" extra and waits for the single view the load puts into
 * layout_event_mid. Several steps hold the AppHost.server lock to freeze a load midway and check
 * the loading state, or point "icoupon.server" at an unreachable port to check that failures keep
 * what is already shown.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavora.icoupon.domain.EventInfo;
import com.quavora.icoupon.host.AppHost;
import com.quavora.icoupon.ui.EventActivity;
import com.quavora.icoupon.ui.EventInfoActivity;
import com.quavora.icoupon.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The event list and an event's page. */
public class EventsTest extends AppTestBase {
	private static String idAt(ListView list, int row) {
		// Header rows carry their header text as the event id, so this returns "推荐活动" or "活动列表"
		// for them.
		return ((EventInfo) list.getItemAtPosition(row)).getEventId();
	}

	/** An event's page as the list opens it, once its data is shown. */
	private static ActivityController<EventInfoActivity> event(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventInfoActivity.class);
		intent.putExtra("eventid", id);
		ActivityController<EventInfoActivity> c = Robolectric.buildActivity(EventInfoActivity.class, intent).setup();
		LinearLayout mid = (LinearLayout) c.get().findViewById(R.id.layout_event_mid);
		// Exactly one child means the load has added its form or countdown and nothing else.
		idleUntil(() -> mid.getChildCount() == 1);
		return c;
	}

	@Test
	public void eventsComeUnderTwoHeadersPageByPageAndOpenTheirPage() {
		final EventActivity a;
		final ListView list;
		// While the server waits, the loading row shows and takes no tap.
		synchronized (AppHost.server) {
			a = Robolectric.buildActivity(EventActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)).setup().get();
			list = (ListView) a.findViewById(R.id.event_list);
			assertEquals(1, list.getFooterViewsCount());
			assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));
		}
		// page 1: header, the recommended 501-508, header, 501-510
		idleUntil(() -> list.getCount() == 20 && list.getFooterViewsCount() == 0);
		assertEquals("推荐活动", idAt(list, 0));
		assertEquals("508", idAt(list, 8));
		assertEquals("活动列表", idAt(list, 9));
		assertEquals("510", idAt(list, 19));

		// page 2, whatever stands above the events of page 1
		list.setSelection(19);
		idleUntil(() -> list.getCount() == 23 && list.getFooterViewsCount() == 0);
		assertEquals("511", idAt(list, 20));

		// Row 2 is the second recommended event, after header row 0 and 501 at row 1.
		shadowOf(list).performItemClick(2);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(EventInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("502", started.getStringExtra("eventid"));
	}

	@Test
	public void aBegunEventTakesSignUpsAndAComingOneCountsDown() {
		ActivityController<EventInfoActivity> c = event("501");
		EventInfoActivity a = c.get();
		a.findViewById(R.id.btn_eventinfo_participate).performClick();
		// Empty name and phone are rejected with a toast before any request is sent.
		assertEquals("请输入姓名和手机号", ShadowToast.getTextOfLatestToast());
		// Back on the page, the reload leaves one form.
		c.pause().resume();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.layout_event_mid)).getChildCount());
		((TextView) a.findViewById(R.id.et_eventinfo_partivipate_name)).setText("王明");
		((TextView) a.findViewById(R.id.et_eventinfo_partivipate_phone)).setText("13800000000");
		a.findViewById(R.id.btn_eventinfo_participate).performClick();
		idleUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the newest sign-up recorded by the server, whatever earlier tests sent.
		String[] signUp = AppHost.server.getSignUps().get(AppHost.server.getSignUps().size() - 1);
		assertArrayEquals(new String[] { "501", "王明", "13800000000" }, signUp);

		a = event("503").get();
		// Event 503 has not begun, so the page shows a countdown of 3 days and 5 hours instead of
		// a form.
		assertEquals("3", text(a, R.id.tv_eventinfo_leaving_day));
		assertEquals("5", text(a, R.id.tv_eventinfo_leaving_hour));
		LinearLayout mid = (LinearLayout) a.findViewById(R.id.layout_event_mid);
		Object before = mid.getChildAt(0);
		a.findViewById(R.id.bt_eventinfo_refresh).performClick();
		// A refresh builds a new countdown view that replaces the old one rather than adding to
		// it.
		idleUntil(() -> mid.getChildAt(0) != before);
		assertEquals(1, mid.getChildCount());
		assertEquals("5", text(a, R.id.tv_eventinfo_leaving_hour));
	}

	@Test
	public void aFailedLoadIsToldAndKeepsThePageAndLeavingClosesTheDialog() {
		// No event under this id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventInfoActivity.class);
		// An id with no event ends in the server-error toast.
		Robolectric.buildActivity(EventInfoActivity.class, intent.putExtra("eventid", "999")).setup();
		idleUntil(() -> "服务器数据错误".equals(ShadowToast.getTextOfLatestToast()));

		// A refresh without the server keeps the countdown.
		EventInfoActivity a = event("503").get();
		LinearLayout mid = (LinearLayout) a.findViewById(R.id.layout_event_mid);
		Object before = mid.getChildAt(0);
		ShadowToast.reset();
		String server = System.getProperty("icoupon.server");
		System.setProperty("icoupon.server", "http://127.0.0.1:1");
		try {
			a.findViewById(R.id.bt_eventinfo_refresh).performClick();
			idleUntil(() -> "服务器数据错误".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("icoupon.server", server);
		}
		// When the refresh fails, the previous countdown view object stays in place.
		assertSame(before, mid.getChildAt(0));
		assertEquals("5", text(a, R.id.tv_eventinfo_leaving_hour));

		// Leaving while the page loads closes its dialog.
		EventInfoActivity left;
		synchronized (AppHost.server) {
			// putExtra overwrites "999" with "501" on the same intent. The activity is destroyed
			// while the locked server holds its load.
			left = Robolectric.buildActivity(EventInfoActivity.class, intent.putExtra("eventid", "501")).setup()
					.pause().stop().destroy().get();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		LinearLayout leftMid = (LinearLayout) left.findViewById(R.id.layout_event_mid);
		// After leaving, the load still completes into the destroyed activity's views without a
		// crash.
		idleUntil(() -> leftMid.getChildCount() == 1);
	}
}
