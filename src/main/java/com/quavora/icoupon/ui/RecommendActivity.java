/*
 * Shows a grid of recommended shop images fetched from a server, three per row, plus an optional
 * full-width event banner, and opens a coupon list or the event page when an image is tapped.
 * onResume starts a background thread that checks the network, runs getData and then
 * startPushService, and posts a result code to mHandler. The handler runs on the main thread and
 * builds the table with makeTableRow only after the worker thread has written shopList and the
 * event fields. A failed network check shows a dialog whose only button ends the process.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.utils.ActivityUtils;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.LoadImageAsyntask;
import com.quavora.icoupon.utils.UserUtils;
import com.quavora.pushutils.PushService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 从服务器获得推荐商家信息，显示被推荐商家的图片；点击图片进入优惠券列表，点击活动图片进入活动页面
 */
public class RecommendActivity extends Activity {
	private static final String TAG = "ICoupon";
	/**
	 * Filled by getData on the worker thread. It stays null until a fetch returns a list, and
	 * while it is null makeTableRow does nothing.
	 */
	private List<ShopInfo> shopList = null;
	/**
	 * Padding in pixels on every cell, used for shop images and the event banner alike.
	 */
	private static final int _pading = 5;
	private TableLayout mTableLayout;
	private ProgressDialog progressDialog;

	/**
	 * hasEvent, eventImageURL and EventLocation are set together in getData when the server
	 * reports an event.
	 */
	private boolean hasEvent = false;
	private String eventImageURL = null;
	private int EventLocation = 0;
	/**
	 * Codes the worker thread sends to mHandler as Message.what.
	 */
	protected static final int LOAD_FAILED = 0;
	protected static final int LOAD_SUCCESS = 1;
	protected static final int NETWORK_FAILED = 2;

	private boolean isFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendation_frame);
		Log.i(TAG, "recommend" + "start");
		findViews();
		// On a first start this does nothing because shopList is still null. The table is built
		// once LOAD_SUCCESS arrives.
		makeTableRow();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// One load at a time: cleared as it starts, set again by a failed or empty one.
		if (isFirstLoad) {
			isFirstLoad = false;

			// Indeterminate and cancelable. On the LOAD_FAILED and LOAD_SUCCESS paths it is
			// dismissed from mHandler.
			progressDialog = ProgressDialog.show(RecommendActivity.this, "程序初始化",
					"获取数据......", true, true);

			new Thread() {

				@Override
				public void run() {
					if (!HttpUtils
							.CheckNetWork(getApplicationContext())) {
						mHandler.sendEmptyMessage(NETWORK_FAILED);
						return;
					}

					getData();
					// Called after getData, so UserUtils.getUser has already run when
					// startPushService reads UserInfo.userName.
					startPushService();
					// 将获取的数据显示出来
					if (shopList != null) {

						mHandler.sendEmptyMessage(LOAD_SUCCESS);
						return;
					}

					else
						mHandler.sendEmptyMessage(LOAD_FAILED);

				}
			}.start();

		}


	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. This is how the worker thread's results reach the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case LOAD_FAILED:
				// Reopens the gate so the next onResume starts another fetch.
				isFirstLoad = true;
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "数据加载完毕", Toast.LENGTH_LONG)
						.show();

				break;

			case LOAD_SUCCESS:
				
				makeTableRow();
				// isFirstLoad stays cleared after a successful load; a failed or empty fetch is
				// retried on the next onResume.
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "数据加载完毕", Toast.LENGTH_LONG)
						.show();
				break;
				
			case NETWORK_FAILED:
				// The dialog is not cancelable, so the only way out is the button, which kills the
				// app's process.
				new AlertDialog.Builder(RecommendActivity.this)
						.setMessage("您的网络不给力，请确定您的网络可用！")
						.setPositiveButton("确定",

						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								android.os.Process.killProcess(android.os.Process.myPid());

							}
						}).setCancelable(false).show();

				// The progress dialog is left showing behind the alert, since the button ends the
				// process anyway.
				return;
				
			default:
				break;
			}

		}

	};

	/**
	 * Adds shop cells row by row, closes a row after every third image, then inserts the event
	 * banner row if there is one. With 7 shops, rows are added after indices 2 and 5; the loop
	 * ends with i at 7, and since 6 % 3 is 0 the row holding the seventh shop is added too. With 6
	 * shops, 5 % 3 is 2, so no extra row is added.
	 */
	private void makeTableRow() {

		// 第一次加载时还没有数据
		if (shopList == null) {

		}

		else {

			TableRow tableRow = new TableRow(this);
			// 初始化屏幕尺寸
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int i;

			for (i = 0; i < shopList.size(); i++) {
				LinearLayout cell = new LinearLayout(this);
				cell.setPadding(_pading, _pading, _pading, _pading);
				ImageView imageview = new ImageView(this);

				// 默认放大会很难看，适当缩小
				int wid = (int) (dm.widthPixels / 3.4);
				int hei = (int) (wid / 1.5);
				imageview.setLayoutParams(new ViewGroup.LayoutParams(wid, hei));
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);

				imageview.setBackgroundColor(Color.WHITE);
				imageview.setImageResource(R.drawable.ic_loading1);
				// 异步加载网络图片
				new LoadImageAsyntask(shopList.get(i).getShopImageUrl(),
						imageview).execute();
				// 为所有的ImageView设置监听器
				imageview.setOnClickListener(new MyImageViewListener(shopList
						.get(i).getShopId()));

				cell.addView(imageview);
				tableRow.addView(cell);

				if ((i % 3 == 2) && (i != 0)) {

					mTableLayout.addView(tableRow);
					tableRow = new TableRow(this);
				}

			}
			// 最后一行未排满时，也写入该行
			if ((i - 1) % 3 != 2)
				mTableLayout.addView(tableRow);

			// /////////////////////////////////以下为处理有活动的封装/////////////////////////////////////////////////////////
			Log.e("hasEvent", hasEvent + "");

			// Runs after the shop rows are in the table, so EventLocation is counted against the
			// finished grid.
			if (hasEvent) {

				// 整行写活动
				tableRow = new TableRow(this);

				LinearLayout cell = new LinearLayout(this);

				// Span 3 stretches the banner cell across the three grid columns.
				TableRow.LayoutParams param = new TableRow.LayoutParams();
				param.span=3;
				cell.setLayoutParams(param);
				cell.setPadding(_pading, _pading, _pading, _pading);
				ImageView imageview = new ImageView(this);
				// The banner is the screen width less 10 pixels, by a sixth of the height less 25.
				// On a 1080 by 1920 screen that is 1070 by 315.
				imageview.setLayoutParams(new ViewGroup.LayoutParams(
						(dm.widthPixels - 10), (dm.heightPixels - 25) / 6));
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);

				imageview.setBackgroundColor(Color.WHITE);
				imageview.setImageResource(R.drawable.ic_loading1);
				// 异步加载网络图片
				new LoadImageAsyntask(eventImageURL, imageview).execute();
				// 为所有的ImageView设置监听器
				imageview.setOnClickListener(new MyImageViewListener("event"));

				cell.addView(imageview);
				tableRow.addView(cell);
                 //将活动插入到正确位置
				Log.e("EventLocation", EventLocation + "");
				// The event row is inserted at EventLocation - 1, so location 1 puts it first. A
				// location of 0 gives -1, which ViewGroup treats as append, and so does a location
				// past the last row.
				mTableLayout.addView(tableRow, Math.min(EventLocation - 1, mTableLayout.getChildCount()));
				// 处理活动结束

			}

		}

	}

	/*
	 * 所有的imageview都是单击新界面。这个封装拿来 图片监听器
	 */
	private final class MyImageViewListener implements View.OnClickListener {

		/**
		 * Holds either a shop id, passed on as the SHOP_ID extra, or the literal "event", which
		 * opens EventActivity instead.
		 */
		private String code;

		public MyImageViewListener(String code) {
			this.code = code;
		}

		public void onClick(View view) {

			if ("event".equals(code)) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), EventActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						CouponListActivity.class);
				intent.putExtra("SHOP_ID", code);
				startActivity(intent);

			}

		}
	}

	private void checkNetwork() {
		HttpUtils.CheckNetWork(this.getApplicationContext());
	}

	// 启动后台推送服务
	private void startPushService() {
		// 首先获得设备的ID，并保存该信息到本地文件
		String mDeviceID = Settings.Secure.getString(
				getContentResolver(),
				Settings.Secure.ANDROID_ID);
		Log.e("mDeviceID", mDeviceID);
		// Reports ANDROID_ID as the push token, together with the platform type and the current
		// user name. This method runs on the worker thread, so the request and the synchronous
		// commit below stay off the UI thread.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", "android"));
		nameValuePairs.add(new BasicNameValuePair("token", mDeviceID));
		nameValuePairs
				.add(new BasicNameValuePair("uname", UserInfo.userName));

		// 上报device_id到服务器
		HttpUtils.requestSaveToken(nameValuePairs);

		// 在本地存储中保存deviceID，做cookie用
		SharedPreferences preferences = getSharedPreferences("DemoPushService", MODE_PRIVATE);
		// The device ID is saved under deviceID in the DemoPushService preferences before the push
		// service is started.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("deviceID", mDeviceID);
		editor.commit();
		// 启动push服务

		PushService.actionStart(getApplicationContext());

	}

	private void getData() {
		// 初始化用户信息
		UserUtils.getUser(this);

		// 获得Recommended的图片和链接
		shopList = HttpUtils.recshop();

		// 获得更新的Event，没有就返回0.
		String result = HttpUtils.requestHasEvent();
		// Any non-null answer other than "0" is taken as the event image URL, and the banner's row
		// position is read from that same URL.
		if (result != null && !"0".equals(result)) {
			hasEvent = true;
			eventImageURL = result;
			EventLocation = getEventLocationFromURL(result);

		}
	}

	// 从图片链接中提取活动位置（扩展名前的一位数字）
	private int getEventLocationFromURL(String URL) {
		// Reads the single character just before the last dot as a digit: a URL ending in
		// "banner3.jpg" gives 3. A non-digit there makes Integer.valueOf throw
		// NumberFormatException. Only one digit is read, so positions above 9 cannot be expressed.
		int temp = URL.lastIndexOf(".");
		int result = Integer.valueOf(String.valueOf(URL.charAt(temp - 1)));
		return result;

	}

	private void findViews() {
		mTableLayout = (TableLayout) findViewById(R.id.tablelayout_shop_list);

	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Only the first Back press is handled, and it quits the app through ActivityUtils.appQuit
		// rather than closing just this screen. Other keys return false, meaning unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			ActivityUtils.appQuit(this);
			return true;
		} else
			return false;
	}

}
