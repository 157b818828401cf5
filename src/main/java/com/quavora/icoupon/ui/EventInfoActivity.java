/*
 * Shows one event loaded from the server by the id in the intent extra "eventid". If the event has
 * begun it shows a sign-up form; otherwise it shows a countdown with a refresh button. Each load
 * runs getData on a new thread and posts INIT_SUCCESS or INIT_FAILE to mHandler. On the UI thread,
 * mHandler then swaps in the matching sub-view, binds its views, sets listeners and fills content.
 * Sign-up also runs on its own thread and posts JOIN_SUCCESS or JOIN_FAILE. The fields eventId,
 * eventInfo and isBegin are written by these threads and read by the handler.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.icoupon.domain.EventInfo;
import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.LoadImageAsyntask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EventInfoActivity extends Activity {
	/**
	 * Message codes sent to mHandler: two report a sign-up result, two report a data load.
	 */
	private static final int JOIN_SUCCESS = 1025;
	private static final int JOIN_FAILE = 1026;
	private static final int INIT_SUCCESS = 1027;	
	private static final int INIT_FAILE = 1028;
    
	private Button map_title_btn_back;
	private TextView mTVTitleText;
	private Button mBTEventRefresh;
	private Button mBtnParticipate;
	private TextView mTVEventInfo;
	private TextView mTVEventRule;
	private TextView mTVEventTime;
	private TextView mTVEventLeavingDay;
	private TextView mTVEventLeavingHour;
	private EditText mETEventName;
	private EditText mETEventPhone;
	private ImageView mIVEventLogo;
	private LinearLayout layoutContent;
	private EventInfo eventInfo;
	private ProgressDialog progressDialog;
	private LinearLayout layout;
	private LayoutInflater inflater;
	private String eventId;
	/**
	 * True when the event's left time is empty or "0". It picks the sign-up layout over the
	 * countdown layout. Only a non-empty reply rewrites it, so after a failed load it keeps the
	 * value from the earlier load.
	 */
	private boolean isBegin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.event_info_frame);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.nomal_title);
    	layout = (LinearLayout) findViewById(R.id.layout_event_mid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the page reloads each time. The final true
		// makes the dialog cancelable.
		progressDialog = ProgressDialog.show(this, "获取活动数据", "获取数据......",true, true);
		new Thread() {
			@Override
			public void run() {
				getData();
				if (eventInfo != null) {
					mHandler.sendEmptyMessage(INIT_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(INIT_FAILE);
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still up goes with the screen; a result that comes later finds it closed.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void setListener() {
		// Back 
		map_title_btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}	
		});
	}
	
	/**
	 * Runs on a worker thread. It posts the extra "eventid" as the "id" parameter and keeps only
	 * the first event in the reply.
	 */
	private void getData() {
		eventId = getIntent().getExtras().getString("eventid");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("id", eventId));
		Log.e("id",eventId);
		List<EventInfo> tmp = HttpUtils.requestEventInfo(nameValuePairs);
		// No reply, or no event under this id.
		if (tmp == null || tmp.isEmpty()) {
			eventInfo = null;
		} else {
			eventInfo = tmp.get(0);
			if (eventInfo != null) {
				// Worked cases: a left time of "" or "0" sets isBegin to true, while "2,6" sets it
				// to false.
				if (!"".equals(eventInfo.getEventLeftTime())&&!"0".equals(eventInfo.getEventLeftTime())) {
						isBegin = false;
				} else {
					isBegin = true;
				}
			} else {
				isBegin = false;
			}
		}
	}

	/**
	 * Needs findViews to have bound the views for the current isBegin, since only that group is
	 * non-null on a first load.
	 */
	private void setContent() {
		mTVEventInfo.setText("活动简介："  + Html.fromHtml(eventInfo.getEventIntro()));
		mTVEventTime.setText("活动时间：" + eventInfo.getEventTime());
		mTVEventRule.setText("活动规则：" + eventInfo.getEventRule());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams temLayout = mIVEventLogo.getLayoutParams();
		// The logo spans the full screen width and a quarter of its height; for example, 480x800
		// pixels gives 480x200.
		temLayout.height = dm.heightPixels/4;
		temLayout.width = dm.widthPixels;
		mIVEventLogo.setLayoutParams(temLayout);
		new LoadImageAsyntask(eventInfo.getEventLogo(), mIVEventLogo).execute();
		if (isBegin) {
		//设置参加活动按钮
			mBtnParticipate.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.e("Name",mETEventName.getText()+"");
					Log.e("Phone",mETEventPhone.getText()+"");
					// Sign-up goes ahead only when both name and phone are non-empty; otherwise a
					// toast asks for them.
					if (!"".equals(mETEventName.getText().toString()) && !"".equals(mETEventPhone.getText().toString())) {
						progressDialog = ProgressDialog.show(EventInfoActivity.this, "获取数据", "获取报名信息......",true, true);
						new Thread() {
							@Override
							public void run() {
								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
								nameValuePairs.add(new BasicNameValuePair("activeid", eventId));
								// The logged-in user's static id and name are sent along with the
								// event id and the typed details.
								nameValuePairs.add(new BasicNameValuePair("id", UserInfo.userId));
								nameValuePairs.add(new BasicNameValuePair("uname", UserInfo.userName));
								nameValuePairs.add(new BasicNameValuePair("name", mETEventName.getText()+""));
								nameValuePairs.add(new BasicNameValuePair("phone", mETEventPhone.getText()+""));
								String temp = HttpUtils.requestJoinEvent(nameValuePairs);
								// Only the reply "1" counts as success; null or any other text is
								// reported as failure.
								if (temp == null) mHandler.sendEmptyMessage(JOIN_FAILE);
								else if ("1".equals(temp)) mHandler.sendEmptyMessage(JOIN_SUCCESS);
								else mHandler.sendEmptyMessage(JOIN_FAILE);
							}
						}.start();
					} else {
						Toast.makeText(getApplicationContext(), "请输入姓名和手机号", Toast.LENGTH_SHORT).show();
					}
				}
			});//参加活动按钮
		} else {
			Log.e("lefttime",eventInfo.getEventLeftTime());
			// The left time is read as "days,hours". For example, "2,6" puts 2 in the day view and
			// 6 in the hour view.
			String [] strTemp = eventInfo.getEventLeftTime().split(",");
			if (strTemp[0] != null) {
				mTVEventLeavingDay.setText(strTemp[0]);
			} else {
				mTVEventLeavingDay.setText("#");
			}
			if (strTemp[1] != null) {
				mTVEventLeavingHour.setText(strTemp[1]);
			} else {
				mTVEventLeavingHour.setText("##");
			}
			//刷新
			mBTEventRefresh.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Log.e("log","yes");				
					// Reloads off the UI thread as onResume does. INIT_SUCCESS drops the old
					// sub-view, inflates the layout for the new isBegin, rebinds fields and fills
					// them; INIT_FAILE keeps the page as it is.
					progressDialog = ProgressDialog.show(EventInfoActivity.this, "获取活动数据", "获取数据......",true, true);
					new Thread() {
						@Override
						public void run() {
							getData();
							mHandler.sendEmptyMessage(eventInfo != null ? INIT_SUCCESS : INIT_FAILE);
						}
					}.start();
				}
			});//刷新
		}

		
	}

	/**
	 * Reads the sub-view views from layoutContent, so it must run after setSubView. Only the group
	 * for the current isBegin is rebound; the fields of the other group keep their earlier
	 * references.
	 */
	private void findViews() {
		// Title views
			mTVTitleText = (TextView)findViewById(R.id.nomal_title_text);
			mTVTitleText.setText("详情");
		// Title buttons
			map_title_btn_back = (Button)findViewById(R.id.map_title_btn_back);
		//EventInfo中的控件
			mTVEventInfo = (TextView)findViewById(R.id.tv_eventinfo_event_info);
			mTVEventRule = (TextView)findViewById(R.id.tv_eventinfo_event_rule);
			mTVEventTime = (TextView)findViewById(R.id.tv_eventinfo_event_time);
			mIVEventLogo = (ImageView)findViewById(R.id.eventinfo_event_logo);
		//已开始的活动显示报名控件，否则显示倒计时控件
			if (isBegin) {
				mETEventName = (EditText)layoutContent.findViewById(R.id.et_eventinfo_partivipate_name);
				mETEventPhone = (EditText)layoutContent.findViewById(R.id.et_eventinfo_partivipate_phone);
				mBtnParticipate = (Button)layoutContent.findViewById(R.id.btn_eventinfo_participate);
			} else {
				mTVEventLeavingDay = (TextView)layoutContent.findViewById(R.id.tv_eventinfo_leaving_day);
				mTVEventLeavingHour = (TextView)layoutContent.findViewById(R.id.tv_eventinfo_leaving_hour);
				mBTEventRefresh = (Button)layoutContent.findViewById(R.id.bt_eventinfo_refresh);
			}
	}
	/**
	 * Inflates with no parent, then attaches the view to layout_event_mid. The layout is chosen by
	 * isBegin as set by the last getData.
	 */
	private void setSubView() {
		inflater = LayoutInflater.from(this);
		if (isBegin) {
			layoutContent = (LinearLayout) inflater.inflate(R.layout.eventinfo_participate, null);
		} else {
			layoutContent = (LinearLayout) inflater.inflate(R.layout.eventinfo_time, null);
		} 	
		layout.addView(layoutContent);
	}
	private void remSubView() {
		// Clears the container so that repeated loads never stack more than one sub-view.
		layout.removeAllViews();
	}

	// Handles results posted by the background threads
	private Handler mHandler = new Handler() {
		// The handler was created on the UI thread, so this method runs there. That makes it the
		// only place where load and sign-up results touch views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case JOIN_SUCCESS : {
					// Every case closes the dialog that the action posting the message had shown.
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "报名成功", Toast.LENGTH_SHORT).show();
				}
				break;
				
				case JOIN_FAILE : {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "报名失败，请直接联系主办方", Toast.LENGTH_SHORT).show();
				}
				break;
				
				case INIT_SUCCESS: {
					// Drop the view of an earlier load, inflate before lookup, and lookup before
					// listeners and content, since each step uses the fields set by the previous one.
					remSubView();
					setSubView();
					findViews();
					setListener();
					setContent();
					progressDialog.dismiss();
				}
				break;
				
				case INIT_FAILE: {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "服务器数据错误", Toast.LENGTH_SHORT).show();
				}
				break;
			
			}
		}
	};
}
