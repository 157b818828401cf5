/*
 * Tests for the 推荐 tab as the launcher starts it. They cover storing the anonymous user, laying
 * out the shop table around an event banner, avoiding a second load, and the tab's behaviour with
 * no server or no network. The last test follows the push path: the device ID is reported as a
 * token, the push service is started, and a message published over MQTT to the device's topic
 * shows up as a notification. Tests steer timing by holding AppHost.server's lock and cause
 * failures by swapping the icoupon.server property, which they restore in finally blocks.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.host.AppHost;
import com.quavora.icoupon.ui.CouponListActivity;
import com.quavora.icoupon.ui.EventActivity;
import com.quavora.icoupon.ui.MainActivity;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.ui.RecommendActivity;
import com.quavora.pushutils.PushService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 推荐 tab as MainActivity starts it, and the push service it starts. */
public class RecommendActivityTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by each test that starts the launcher, so that started activities can be read from that
	 * same instance.
	 */
	private MainActivity main;

	/** Starts the launcher and waits until the 推荐 tab has built its table. */
	private TableLayout startRecommend() throws Exception {
		main = AppHost.startMain();
		final TableLayout table = (TableLayout) main.getLocalActivityManager().getActivity("推荐")
				.findViewById(R.id.tablelayout_shop_list);
		idleUntil(() -> table.getChildCount() > 0);
		return table;
	}

	private static ImageView image(TableLayout table, int row, int col) {
		// A row is a ViewGroup of cells, and each cell's first child is its image; row and col
		// count from zero.
		return (ImageView) ((ViewGroup) ((ViewGroup) table.getChildAt(row)).getChildAt(col)).getChildAt(0);
	}

	@Test
	public void recommendStoresTheUserAndShowsShopsThreeARowWithTheBannerSecond() throws Exception {
		final TableLayout table = startRecommend();
		// The "user" preferences in mode 0 (MODE_PRIVATE) must hold a non-empty name equal to the
		// static UserInfo.userName.
		String name = app.getSharedPreferences("user", 0).getString("user_name", "");
		assertFalse(name.isEmpty());
		assertEquals(name, UserInfo.userName);
		// Expected shape: a row of three shops, the banner alone in row 1, three more shops, and
		// then one leftover shop.
		int[] row = { 3, 1, 3, 1 };
		assertEquals(row.length, table.getChildCount());
		for (int r = 0; r < row.length; r++) {
			assertEquals(row[r], ((ViewGroup) table.getChildAt(r)).getChildCount());
		}
		// Images load on their own, so the wait ends only when every cell holds a BitmapDrawable.
		idleUntil(() -> {
			for (int r = 0; r < row.length; r++) {
				for (int c = 0; c < row[r]; c++) {
					if (!(image(table, r, c).getDrawable() instanceof BitmapDrawable)) {
						return false;
					}
				}
			}
			return true;
		});

		image(table, 0, 0).performClick();
		Intent i = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(CouponListActivity.class.getName(), i.getComponent().getClassName());
		// The first cell is shop "1"; the banner cell below it opens the event screen instead of a
		// shop.
		assertEquals("1", i.getStringExtra("SHOP_ID"));
		image(table, 1, 0).performClick();
		i = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(EventActivity.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void aReturnToTheTabBeforeItsDataCameStartsNoSecondLoad() throws Exception {
		// Holding the server's lock keeps the first answer back while the tab is left and entered
		// again, so the return happens before any data; exactly one 程序初始化 dialog afterwards shows
		// that no second load started.
		synchronized (AppHost.server) {
			main = AppHost.startMain();
			main.getTabHost().setCurrentTabByTag("搜索");
			main.getTabHost().setCurrentTabByTag("推荐");
		}
		TableLayout table = (TableLayout) main.getLocalActivityManager().getActivity("推荐")
				.findViewById(R.id.tablelayout_shop_list);
		idleUntil(() -> table.getChildCount() > 0);
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> "程序初始化".equals(shadowOf(d).getTitle())).count());
		// Still four rows, so the table was not built a second time.
		assertEquals(4, table.getChildCount());
	}

	@Test
	public void aBannerPlacedPastTheLastRowEndsTheTable() {
		// Only create runs, so no data is fetched; the fields that makeTableRow reads are set by
		// reflection instead.
		RecommendActivity rec = Robolectric.buildActivity(RecommendActivity.class).create().get();
		List<ShopInfo> shops = new ArrayList<ShopInfo>();
		for (int i = 1; i <= 4; i++) {
			ShopInfo s = new ShopInfo();
			s.setShopId("" + i);
			shops.add(s);
		}
		ReflectionHelpers.setField(rec, "shopList", shops);
		ReflectionHelpers.setField(rec, "hasEvent", true);
		ReflectionHelpers.setField(rec, "eventImageURL", System.getProperty("icoupon.server") + "/img/banner5.png");
		// Four shops make two rows (three, then one), so location 5 lies past both and the banner
		// is appended as a third row at index 2.
		ReflectionHelpers.setField(rec, "EventLocation", 5);
		ReflectionHelpers.callInstanceMethod(rec, "makeTableRow");
		TableLayout table = (TableLayout) rec.findViewById(R.id.tablelayout_shop_list);
		assertEquals(3, table.getChildCount());
		image(table, 2, 0).performClick();
		assertEquals(EventActivity.class.getName(),
				shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAServerTheDialogClosesAndTheUserIsTold() throws Exception {
		String server = System.getProperty("icoupon.server");
		// The test expects every request to this address to fail; the original value comes back in
		// finally.
		System.setProperty("icoupon.server", "http://127.0.0.1:1");
		try {
			main = AppHost.startMain();
			// Waits for the toast that ends loading, which is shown even though loading failed.
			idleUntil(() -> ShadowToast.showedToast("数据加载完毕"));
		} finally {
			System.setProperty("icoupon.server", server);
		}
		assertTrue(ShadowToast.showedToast("获得匿名用户失败"));
		Activity rec = main.getLocalActivityManager().getActivity("推荐");
		// After the failure the progress dialog, read by reflection, must be closed.
		assertFalse(ReflectionHelpers.<ProgressDialog> getField(rec, "progressDialog").isShowing());
	}

	@Test
	public void withoutNetworkAnUncancellableDialogEndsTheApp() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppHost.startMain();
		// The progress dialog shows first.
		idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的网络不给力，请确定您的网络可用！", shadowOf(d).getMessage().toString());
		assertFalse(shadowOf(d).isCancelable());
		// No user name is set when there is no network.
		assertNull(UserInfo.userName);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing the positive button must end with the process killed.
		idleUntil(() -> ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theTokenIsReportedAndEachPushShowsANotificationThatOpensMain() throws Exception {
		startRecommend();
		// ANDROID_ID serves as the device ID: the server's tokens must contain it, and the push
		// service's preferences must store it.
		String deviceID = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		assertTrue(AppHost.server.getTokens().contains(deviceID));
		assertEquals(deviceID, app.getSharedPreferences("DemoPushService", 0).getString("deviceID", null));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());

		ServiceController<PushService> service =
				Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		// mClient is set once the service holds a broker client; a non-retained message published
		// before the service subscribes would not reach it.
		idleUntil(() -> ReflectionHelpers.getField(service.get(), "mClient") != null);
		// A separate client named "sender" publishes at QoS 1 without retain to the device's
		// topic, using in-memory persistence.
		MqttClient client = new MqttClient(System.getProperty("icoupon.push"), "sender", new MemoryPersistence());
		client.connect();
		client.publish(PushService.getTopic(deviceID), "新优惠到了".getBytes(StandardCharsets.UTF_8), 1, false);
		client.disconnect();
		client.close();

		ShadowNotificationManager nm =
				shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Exactly one notification must appear; its text is the pushed payload and its content
		// intent opens MainActivity.
		idleUntil(() -> nm.size() == 1);
		Notification n = nm.getAllNotifications().get(0);
		assertEquals("新优惠到了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Destroyed here so the service started by the test does not carry over into later tests.
		service.destroy();
	}
}
