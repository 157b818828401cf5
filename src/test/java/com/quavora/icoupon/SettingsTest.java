/*
 * Tests of the settings list and the pages it opens. The list's nine rows are checked for their
 * icons and for the intent that each tap starts; rows 3 to 7 all open one message activity, and
 * their ACTIVITY_CODE extra, equal to the row index, picks the page. The page helper builds such a
 * page the same way the list does, and the second test reads each page's text and walks the
 * feedback form from an empty submit to a sent one.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavora.icoupon.host.AppHost;
import com.quavora.icoupon.ui.ChangeCityActivity;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.ui.SettingActivity;
import com.quavora.icoupon.ui.SettingItemMessageActivity;
import com.quavora.icoupon.ui.UserAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The 设置 tab and the pages it opens. */
public class SettingsTest extends AppTestBase {
	/** A settings page as the 设置 tab opens it. */
	private static SettingItemMessageActivity page(int code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingItemMessageActivity.class);
		intent.putExtra("ACTIVITY_CODE", code);
		// setup runs the whole start-up, so the page's views and click listeners exist before the
		// test uses them.
		return Robolectric.buildActivity(SettingItemMessageActivity.class, intent).setup().get();
	}

	@Test
	public void nineRowsWithTheirIconsOpenTheirScreens() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.settinglist);
		int[] icons = { R.drawable.setting_self, R.drawable.setting_exchange, R.drawable.setting_share,
				R.drawable.setting_help, R.drawable.setting_state, R.drawable.setting_feedback,
				R.drawable.setting_about, R.drawable.setting_more, R.drawable.setting_home };
		assertEquals(9, list.getCount());
		for (int i = 0; i < 9; i++) {
			ImageView icon = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.setting_item_icon);
			// getCreatedFromResId gives the resource a drawable was loaded from, so icons are
			// matched to rows by their order.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		Intent[] started = new Intent[9];
		// Each tap is followed at once by reading the next started intent, so started[i] belongs
		// to row i.
		for (int i = 0; i < 9; i++) {
			shadowOf(list).performItemClick(i);
			started[i] = shadowOf(a).getNextStartedActivity();
		}
		assertEquals(UserAccountActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(ChangeCityActivity.class.getName(), started[1].getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, started[2].getAction());
		// Row 2 shares by message: a view intent whose sms_body text names the app.
		assertTrue(started[2].getStringExtra("sms_body").contains("享优惠"));
		for (int i = 3; i <= 7; i++) {
			assertEquals(SettingItemMessageActivity.class.getName(), started[i].getComponent().getClassName());
			assertEquals(i, started[i].getIntExtra("ACTIVITY_CODE", 0));
		}
		assertEquals(Intent.ACTION_VIEW, started[8].getAction());
		// The last row opens a web address.
		assertTrue(started[8].getData().toString().startsWith("http://"));
	}

	@Test
	public void pagesShowTheirTextAndFeedbackIsSent() {
		assertTrue(text(page(3), R.id.setting_message_help_content).contains("享优惠提供哪些服务"));
		assertTrue(text(page(4), R.id.setting_message_disclatmer_content).startsWith("免责声明"));
		assertTrue(text(page(6), R.id.tv_setting_item_aboutus_content).contains("【享优惠】"));
		// Page 7 is checked only by its title.
		assertEquals("更多应用", text(page(7), R.id.nomal_title_text));

		SettingItemMessageActivity a = page(5);
		// An empty submit shows a prompt and keeps the page open.
		a.findViewById(R.id.setting_message_feedback_submit).performClick();
		assertEquals("请输入您宝贵的意见!", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		((TextView) a.findViewById(R.id.setting_message_feedback_content)).setText("希望多些火锅优惠");
		a.findViewById(R.id.setting_message_feedback_submit).performClick();
		assertEquals("意见提交成功, 十分感谢您的参与！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// The server keeps feedback as arrays, and index 1 of the newest entry holds the submitted
		// text.
		assertEquals("希望多些火锅优惠", AppHost.server.getFeedback().get(AppHost.server.getFeedback().size() - 1)[1]);
	}
}
