/*
 * Shows the settings menu as a list of nine fixed entries and starts a different screen or system
 * action for each tapped row. getItems fills settingArray in a fixed order, and the click handler
 * maps each position to the int code of the same value. Five entries open one shared message
 * screen and tell it what to show through the ACTIVITY_CODE extra. The others start their own
 * activities, the SMS composer or a web page. The back key is handled by ActivityUtils.appQuit
 * instead of the default handling.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.adapter.SettingListAdapter;
import com.quavora.icoupon.domain.SettingItem;
import com.quavora.icoupon.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The int constants serve twice: as list positions, which must match the order in getItems, and as
 * the ACTIVITY_CODE value handed to SettingItemMessageActivity.
 */
public class SettingActivity extends Activity {
	
	/*点击用户设置按钮*/
	public static final int USR_ACCOUNT = 0;
	/*点击切换城市按钮*/
	public static final int CHANGECITY = 1;
	/*点击推荐好友按钮*/
	public static final int RECOMMAND = 2;
	/*点击帮助信息按钮*/
	public static final int HELP = 3;
	/*点击免责声明按钮*/
	public static final int DISCLAIMER = 4;
	/*点击意见反馈按钮*/
	public static final int FEEDBACK = 5;
	/*点击关于我们按钮*/
	public static final int ABOUT_US = 6;
	/*点击更多应用按钮*/
	public static final int MORE = 7;
	/*点击加入我们按钮*/
	public static final int JOIN_US = 8;
	private ListView mSettingListView;
	/**
	 * Filled once by getItems during onCreate; the list adapter is built over it.
	 */
	private List<SettingItem> settingArray = new ArrayList<SettingItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_frame);
		
		findViews();
		setAdapter();
		setListener();
	}
	
	/**
	 * 查询所画面上的列表
	 */
	private void findViews() {
		
		mSettingListView = (ListView) findViewById(R.id.settinglist);
		
	}
	/**
	 * 设置列表项的监听器
	 */
	private void setListener() {
		mSettingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order in getItems. JOIN_US is the item labeled "访问官网",
				// which opens the web page through settingJoinUs.
				switch (position) {
				case USR_ACCOUNT:
					settingUserrAccount();
					break;
				case CHANGECITY:
					CityChange();
					break;
				case RECOMMAND:
					settingRecommand("我最近在用【享优惠】手机客户端，随时随地接收本地美食、时尚潮流品牌打折信息，吃饭或逛街时还挺管用的。你也来试试哈：http://www.coupon-app.example");
					break;
				case HELP:
					settingHelp();
					break;
				case DISCLAIMER:
					settingDisclaimer();
					break;
				case FEEDBACK:
					settingFeedback();
					break;
				case ABOUT_US:
					settingAboutus();
					break;
				case MORE:
					settingMore();
					break;
				case JOIN_US:
					settingJoinUs();
					break;
	
				default:
					break;
				}
				
				
			}
		});
	}
	/**
	 * 为List提供适配器
	 */
	private void setAdapter() {
		
		getItems();
		
		// The cast holds because settingArray is created as an ArrayList.
		SettingListAdapter adapter = new SettingListAdapter(this,(ArrayList<SettingItem>) settingArray);
		mSettingListView.setAdapter(adapter);
		
	}
		
	/**
	 * 设置显示在ListView上的每项的具体信息
	 */
	private void getItems() {
		
		// Adding, removing or reordering entries here shifts the positions, and the constants and
		// the click switch must change to match.
		settingArray.add(new SettingItem("用户设置",
				R.drawable.setting_self));
		settingArray.add(new SettingItem("城市切换",
				R.drawable.setting_exchange));
		settingArray.add(new SettingItem("推荐好友(短信推荐)",
				R.drawable.setting_share));
		settingArray.add(new SettingItem("帮助信息",
				R.drawable.setting_help));
		settingArray.add(new SettingItem("免责声明",
				R.drawable.setting_state));
		settingArray.add(new SettingItem("意见反馈",
				R.drawable.setting_feedback));
		settingArray.add(new SettingItem("关于我们",
				R.drawable.setting_about));
		settingArray.add(new SettingItem("更多应用",
				R.drawable.setting_more));
		settingArray.add(new SettingItem("访问官网",
				R.drawable.setting_home));
		
	}
	
	private void settingUserrAccount() {
		Intent intent = new Intent();
		intent.setClass(this, UserAccountActivity.class);
		startActivity(intent);
	}
	
	private void CityChange() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeCityActivity.class);
		startActivity(intent);
	}
	
	private void settingRecommand(String recommandContent) {
		// Opens the SMS composer with the text prefilled. setType replaces the data URI given
		// here, so only the MIME type picks the target.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto://")); 
		
		/*发送短信体内容*/
		it.putExtra("sms_body", recommandContent); 
		/*短信界面的MIME类型*/
		it.setType("vnd.android-dir/mms-sms"); 
		startActivity(it); 
		
	}
	
	private void settingShare() {
		
	}
	
	private void settingHelp() {
		gotoActivity(this, SettingItemMessageActivity.class, HELP);
		
	}
	
	private void settingDisclaimer() {
		gotoActivity(this, SettingItemMessageActivity.class, DISCLAIMER);
		
	}
	
	private void settingFeedback() {
		gotoActivity(this, SettingItemMessageActivity.class, FEEDBACK);
	}
	
	private void settingAboutus() {
		gotoActivity(this, SettingItemMessageActivity.class, ABOUT_US);
	}
	
	private void settingJoinUs() {
		Uri uri = Uri
				.parse("http://www.vendor-site.example");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	private void settingMore() {
		gotoActivity(this, SettingItemMessageActivity.class, MORE);
	}
	/**
	 * 跳转到另外一个界面
	 * @param packageContext 当前界面的上下文context
	 * @param cls 要跳转的界面的class
	 * @param fromeActivityCode 跳转之前的界面code   
	 */
	private void gotoActivity(Context packageContext, Class<?> cls, int fromeActivityCode) {
		// The code lets the single target screen choose which content to show.
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		intent.putExtra("ACTIVITY_CODE", fromeActivityCode);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) quits and is consumed. Repeats of a held back
		// key and all other keys return false without the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ActivityUtils.appQuit(this);
			return true;
		}
		return false;
	}
	
	

}
