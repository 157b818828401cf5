/*
 * Robolectric tests of the launcher's title bar and five tabs, the intents its title buttons
 * start, the back key on the 推荐 tab, and the change-city and share screens built on their own.
 * Each test that starts the launcher first waits for the 推荐 tab's table to fill before it goes on.
 * Started activities are read from the activity's shadow right after each click, so each intent
 * can be matched to its button.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quavora.icoupon.host.AppHost;
import com.quavora.icoupon.ui.ChangeCityActivity;
import com.quavora.icoupon.ui.MainActivity;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.ui.SettingItemMessageActivity;
import com.quavora.icoupon.ui.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The launcher's title and tabs, the back key on a tab, and the two small screens. */
public class MainActivityTest extends AppTestBase {

	/** Starts the launcher and waits until the 推荐 tab has loaded, so its thread ends here. */
	private MainActivity start() throws Exception {
		MainActivity main = AppHost.startMain();
		// The tab's activity is found by its tag in the launcher's LocalActivityManager, and the
		// table is captured in a final local so that the wait's lambda can read it.
		final TableLayout table = (TableLayout) main.getLocalActivityManager().getActivity("推荐")
				.findViewById(R.id.tablelayout_shop_list);
		idleUntil(() -> table.getChildCount() > 0);
		return main;
	}

	@Test
	public void startShowsTheTitleAndFiveTabsAndTheTitleFollowsTheTab() throws Exception {
		MainActivity main = start();
		TextView title = (TextView) main.findViewById(R.id.main_title_text);
		View city = main.findViewById(R.id.main_title_btn), help = main.findViewById(R.id.ib_title_helper);
		assertEquals("享优惠", title.getText().toString());
		TabWidget tabs = main.getTabHost().getTabWidget();
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Labels are joined without separators, so the expected string is the five labels in
			// tab order: 附近, 搜索, 推荐, 订阅, 设置.
			labels.append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_item_label)).getText());
		}
		assertEquals("附近搜索推荐订阅设置", labels.toString());
		assertEquals("推荐", main.getTabHost().getCurrentTabTag());

		city.performClick();
		// getNextStartedActivity takes the next recorded start, so each button's intent is read
		// right after its click.
		assertEquals(ChangeCityActivity.class.getName(),
				shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
		help.performClick();
		Intent i = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(SettingItemMessageActivity.class.getName(), i.getComponent().getClassName());
		// Code 3 selects the help page, the same code the settings list sends from its fourth row;
		// building the activity from this intent must show the help content view.
		assertEquals(3, i.getIntExtra("ACTIVITY_CODE", 0));
		assertNotNull(Robolectric.buildActivity(SettingItemMessageActivity.class, i).setup().get()
				.findViewById(R.id.setting_message_help_content));

		main.getTabHost().setCurrentTabByTag("订阅");
		// The tab's load ends here, not in a later test.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("订阅", title.getText().toString());
		// On tabs other than 推荐 both title buttons are INVISIBLE, which keeps their layout space;
		// switching back to 推荐 shows them again.
		assertEquals(View.INVISIBLE, city.getVisibility());
		assertEquals(View.INVISIBLE, help.getVisibility());
		main.getTabHost().setCurrentTabByTag("推荐");
		assertEquals("享优惠", title.getText().toString());
		assertEquals(View.VISIBLE, city.getVisibility());
		assertEquals(View.VISIBLE, help.getVisibility());
	}

	@Test
	public void backOnATabAsksAndEndsTheWholeAppOnlyOnYes() throws Exception {
		// Under Robolectric no view of the tab holds the focus, so the key goes to the tab's window.
		Activity tab = start().getLocalActivityManager().getActivity("推荐");
		// No comes first: the check at the top of the next round proves that the first answer left
		// the process alive and the tab running, and then Yes kills the process.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确定要退出享优惠吗？", shadowOf(d).getMessage().toString());
			assertFalse(ShadowProcess.wasKilled(Process.myPid()) || tab.isFinishing());
			d.getButton(button).performClick();
			// The dialog must close before the next round, so the following key press opens a
			// fresh dialog.
			idleUntil(() -> !d.isShowing());
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void tappingTheLocationRowClosesChangeCity() {
		Activity city = Robolectric.buildActivity(ChangeCityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChangeCityActivity.class)).setup().get();
		assertFalse(city.isFinishing());
		city.findViewById(R.id.loctionitemLayout).performClick();
		assertTrue(city.isFinishing());
	}

	@Test
	public void shareOpensItsScreen() {
		Activity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// The content frame's first child is the inflated layout, and the title text is that
		// layout's first child.
		ViewGroup screen = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("分享", ((TextView) screen.getChildAt(0)).getText().toString());
	}
}
