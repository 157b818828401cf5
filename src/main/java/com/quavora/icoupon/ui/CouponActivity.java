/*
 * Shows the details of one coupon and lets the user call the shop, share the coupon, get a use
 * code, subscribe to it or open the shop on a map. On first resume a worker thread fetches the
 * coupon by the id passed in the intent, and posts a result code to mHandler, which fills the
 * views and attaches the click listeners on the UI thread. The button actions are wired only after
 * a coupon has loaded, so every handler can read mCoupon. The use and subscribe actions follow the
 * same pattern: a background request, then a message code, then a result dialog. Both reuse the
 * progressDialog that onResume created.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.icoupon.domain.Coupon;
import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.LoadImageAsyntask;
import com.umeng.api.exp.UMSNSException;
import com.umeng.api.sns.UMSnsService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponActivity extends Activity{
	/**
	 * The message codes come in success/failure pairs, one pair per background request: load
	 * details, get a use code, and subscribe. Each worker sends exactly one code of its pair to
	 * mHandler.
	 */
	protected static final int GETDATA_SUCCESS = 1;
	protected static final int GETDATA_FAILED = 0;
	
	protected static final int GETUSECOUPON_SUCCESS = 2;
	protected static final int GETUSECOUPON_FAILE = 3;
	
	protected static final int GETBOOKCOUPON_SUCCESS = 4;
	protected static final int GETBOOKCOUPON_FAILE = 5;
	
	private TextView mTVTitleText = null;
	private ImageView mIVCouponImage = null;
	private Button mBtnPhone = null;
	private Button mBtnShare = null;
	private Button mBtnUse = null;
	private Button mBtnFavor = null;
	private Button mBtnMap = null;
	private Button map_title_btn_back= null;
	private Button mBtnTitleOnMap = null;
	

	private ImageView mIVCouponShopImage = null;
	private TextView mTVShopName = null;
	private TextView mTVShopPhone = null;
	
	
	private TextView mTVShopAddress = null;
	private TextView mTVShopInfo = null;
	
	private TextView mTVCouponShopName = null;
	private TextView mTVCouponValuableDate = null;
	private TextView mTVCouponInfo = null;
	private TextView mTVCouponInfos = null;
	
	private RelativeLayout mRLCouponUseAddress = null;
	
	/**
	 * Set only in getDatas and only to a non-null coupon, so once a load succeeds it stays
	 * non-null for the life of the screen.
	 */
	private Coupon mCoupon = null;
	
	/**
	 * Horizontal margin in pixels, subtracted from the screen width when setUI sizes the coupon
	 * image.
	 */
	private int _pading;
	/**
	 * Created in onResume on the first load, then reused by showUseDialog and bookCoupon, which
	 * change its message and show it again.
	 */
	private ProgressDialog progressDialog;
	private String couponID;
	/**
	 * The item order here is the order that showShareDialog's switch relies on: index 0 goes to
	 * Sina, 1 to Tencent and 2 to Renren.
	 */
	private String[] shareItem = {"分享新浪微博","分享腾讯微博","分享人人网"};
	
	
	/**
	 * Cleared only when a coupon loads. After a failed load it stays true, so the next onResume
	 * shows the dialog and fetches again.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Created on the UI thread, so handleMessage runs there. Worker threads only post a code here
	 * and never touch views themselves. Every case dismisses progressDialog, which has been shown
	 * before the matching worker starts; a message that comes while the screen closes is dropped.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case GETDATA_SUCCESS:
				setUI();
				setListener();
				// Clearing the flag here stops later resumes, such as returning from the dialer or
				// a map, from refetching and rebinding the views.
				isFirstLoad = false;
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "数据加载完毕", Toast.LENGTH_SHORT).show();
				break;
			case GETDATA_FAILED:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "数据加载完毕", Toast.LENGTH_SHORT).show();
				break;
			// randomString was written by the worker in getUseCouponDatas before it sent this
			// code, so it holds the use code returned by the server.
			case GETUSECOUPON_SUCCESS:
				progressDialog.dismiss();
				new AlertDialog.Builder(CouponActivity.this)
				.setMessage(randomString)
				.setTitle("使用成功，请牢记此数列！")
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				 })
				.show();
				Toast.makeText(getApplicationContext(), "数据加载完毕", Toast.LENGTH_SHORT).show();
				break;
			case GETUSECOUPON_FAILE:
				progressDialog.dismiss();
				new AlertDialog.Builder(CouponActivity.this)
				.setMessage("获得使用码失败")
				.setTitle("获取使用码失败")
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				 })
				.show();
				Toast.makeText(getApplicationContext(), "数据加载完毕", Toast.LENGTH_SHORT).show();
				break;
			case GETBOOKCOUPON_SUCCESS:
				progressDialog.dismiss();
				new AlertDialog.Builder(CouponActivity.this)
				.setMessage("订阅成功")
				.setTitle("订阅结果")
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				 })
				.show();
				Toast.makeText(getApplicationContext(), "数据加载完毕", Toast.LENGTH_SHORT).show();
				break;
			// Any booking result other than the string "1" lands here, including a null reply, and
			// it is shown with the already-subscribed message.
			case GETBOOKCOUPON_FAILE:
				progressDialog.dismiss();
				new AlertDialog.Builder(CouponActivity.this)
				.setMessage("已订阅过此优惠劵")
				.setTitle("订阅结果")
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				 })
				.show();
				Toast.makeText(getApplicationContext(), "数据加载完毕", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Dispatches on the clicked view's id. The detail map button and the title-bar map button both
	 * open the same map action.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_coupon_phone:
				//对话框提示是否拨打电话
				new AlertDialog.Builder(CouponActivity.this)
						.setMessage("是否给商家拨打电话")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// The number comes straight from the shop record; for
										// example, a phone of 12345 gives the URI tel:12345.
										// ACTION_CALL places the call directly rather than opening
										// the dialer.
										Uri uri = Uri.parse("tel:"+
												mCoupon.getCoupOfShop().getShopPhone());
										Intent intent = new Intent(Intent.ACTION_CALL,uri);
										startActivity(intent);
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).show();
				break;
			case R.id.btn_coupon_share:
				showShareDialog();
				break;
			case R.id.btn_coupon_use:
				showUseDialog();
				break;
			case R.id.btn_coupon_favor:
				bookCoupon();
				break;
			case R.id.btn_coupon_map:
				showShopOnMap();
				break;
				
			case R.id.map_title_btn_back:
				finish();
				break;	
			
			case R.id.map_title_btn:
				showShopOnMap();
				break;
			default:
				break;
			}
		}
	};
	//分享事件回调
	private UMSnsService.DataSendCallbackListener MyCallBackListener = new UMSnsService.DataSendCallbackListener(){
		@Override
		public void onDataSendFailedWithException(UMSNSException arg0,	UMSnsService.SHARE_TO arg1)
		{
		}
		
		// Each known return status is turned into a short toast; any other status is only logged.
		@Override
		public void onDataSendFinished(UMSnsService.RETURN_STATUS returnStatus, UMSnsService.SHARE_TO arg1)
		{
			Log.e("returnStatus", returnStatus+"");
			switch (returnStatus) {
			case UPDATED:
				Toast.makeText(CouponActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				break;
			case REPEATED:
				Toast.makeText(CouponActivity.this, "微博重复发送", Toast.LENGTH_SHORT).show();
				break;
			case FILE_TO_LARGE:
				Toast.makeText(CouponActivity.this, "微博内容超出范围", Toast.LENGTH_SHORT).show();
				break;
			case NETWORK_UNAVAILABLE:
				Toast.makeText(CouponActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
				break;
			case SEND_TIME_EXTENDS_LIMIT:
				Toast.makeText(CouponActivity.this, "发送数量过多请稍后发送", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView. Its layout can only be set with
		// setFeatureInt after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.coupon_frame);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.coupon_title);
		
		// Must run after both layouts are in place, because it looks up ids from the content
		// layout and from the custom title layout.
		findViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstLoad) {
			// The dialog is indeterminate and can be cancelled. Cancelling it does not stop the
			// worker thread, whose message still arrives later.
			progressDialog =ProgressDialog.show(CouponActivity.this,"获取数据", "获取优惠劵数据......",true,true);
			new Thread(){
				public void run() {
					getDatas();
					// Success is judged only by whether mCoupon is non-null once getDatas returns.
					if (mCoupon != null) {
						mHandler.sendEmptyMessage(GETDATA_SUCCESS);
					}else {
						mHandler.sendEmptyMessage(GETDATA_FAILED);
					}
				};
			}.start();
		}
		
	}
	private void findViews() {
		mTVTitleText = (TextView) findViewById(R.id.map_title_text);
		mIVCouponImage = (ImageView) findViewById(R.id.couponinfo_coupon_image);
		mBtnPhone = (Button) findViewById(R.id.btn_coupon_phone);
		mBtnShare = (Button) findViewById(R.id.btn_coupon_share);
		mBtnUse = (Button) findViewById(R.id.btn_coupon_use);
		mBtnFavor = (Button) findViewById(R.id.btn_coupon_favor);
		mBtnMap = (Button) findViewById(R.id.btn_coupon_map);
		map_title_btn_back = (Button) findViewById(R.id.map_title_btn_back);
		mBtnTitleOnMap = (Button) findViewById(R.id.map_title_btn);
		
		mTVCouponShopName = (TextView) findViewById(R.id.couponinfo_coupon_shop_name);
		mTVCouponValuableDate = (TextView) findViewById(R.id.couponinfo_coupon_valuable_date);
		mTVCouponInfo = (TextView) findViewById(R.id.couponinfo_coupon_detail);
		mTVCouponInfos = (TextView) findViewById(R.id.couponinfo_coupon_info);
		
		mTVShopAddress = (TextView) findViewById(R.id.couponinfo_shop_address);
		mTVShopName = (TextView) findViewById(R.id.couponinfo_shop_name);
		mTVShopPhone = (TextView) findViewById(R.id.couponinfo_shop_phone);
		mTVShopInfo = (TextView) findViewById(R.id.couponinfo_shop_info);
		mIVCouponShopImage = (ImageView) findViewById(R.id.couponinfo_shop_image);
		
		mRLCouponUseAddress = (RelativeLayout) findViewById(R.id.coupcon_use_address);
		// The title text is fixed here because the custom title layout is shared with the map
		// screens, as its ids suggest.
		mTVTitleText.setText("详情");
		
	}
	private void getDatas(){
		//获得优惠劵ID
		couponID = getIntent().getStringExtra("COUPONID");
		// The coupon id arrives as the COUPONID string extra and is sent to the server as the "id"
		// parameter.
		Log.e("ICouponid", couponID);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("id", couponID));
		// Only the first element of the returned list is used; no reply or no coupon gives null.
		List<Coupon> list = HttpUtils.requestConponInfo(nameValuePairs);
		Coupon temp = list == null || list.isEmpty() ? null : list.get(0);
		
		// A failed fetch leaves mCoupon untouched rather than clearing it.
		if (temp != null ) {
			mCoupon = temp;
		}
			
			
		}
	private void setUI(){
		_pading = 20;
		//屏幕
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //图片设置
        ViewGroup.LayoutParams temLayout = mIVCouponImage.getLayoutParams();
        // The multiplication happens before the integer division. For an 800x480 screen the image
        // becomes 480 px high (800*3/5) and 460 px wide (480-20).
        temLayout.height = dm.heightPixels*3/5 ;
        temLayout.width = dm.widthPixels-_pading;
        mIVCouponImage.setLayoutParams(temLayout);
        
        //判断链接是否为空准备加载图片
        if (mCoupon.getCouponImageUrl() != null && !"".equals(mCoupon.getCouponImageUrl())) {
			new LoadImageAsyntask(mCoupon.getCouponImageUrl(), mIVCouponImage).execute();
		}else {
			mIVCouponImage.setImageResource(R.drawable.ic_loadingfaild);
		}
        
        
        
		//优惠券信息
		mTVCouponShopName.setText( mCoupon.getCoupOfShop().getShopName());
		mTVCouponInfo.setText(mCoupon.getCouponInfo());
		mTVCouponValuableDate.setText("有效期: "+mCoupon.getCouponValuableDate());
		mTVCouponInfos.setText(mCoupon.getCouponRule());
		//商家信息
		mTVShopName.setText(mCoupon.getCoupOfShop().getShopName());
		mTVShopPhone.setText("电话: "+mCoupon.getCoupOfShop().getShopPhone());
		mTVShopAddress.setText("地址: "+mCoupon.getCoupOfShop().getShopAddress());
		mTVShopInfo.setText("商家信息: "+mCoupon.getCoupOfShop().getShopInfo());
        //判断链接是否为空准备加载图片
        if (mCoupon.getCoupOfShop().getShopImageUrl() != null && !"".equals(mCoupon.getCoupOfShop().getShopImageUrl())) {
			new LoadImageAsyntask(mCoupon.getCoupOfShop().getShopImageUrl(), mIVCouponShopImage).execute();
		}else {
			mIVCouponShopImage.setImageResource(R.drawable.ic_loadingfaild);
		}
	}
	private void setListener() {
		mBtnPhone.setOnClickListener(mBtnClickListener);
		mBtnShare.setOnClickListener(mBtnClickListener);
		mBtnUse.setOnClickListener(mBtnClickListener);
		mBtnFavor.setOnClickListener(mBtnClickListener);
		mBtnMap.setOnClickListener(mBtnClickListener);
		mBtnTitleOnMap.setOnClickListener(mBtnClickListener);
		map_title_btn_back.setOnClickListener(mBtnClickListener);
		// Every ACTION_DOWN on the use-address area starts CouponUseAddress with this coupon's id.
		// Returning false leaves the touch unconsumed, so the view still gets the rest of the
		// gesture.
		mRLCouponUseAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Intent intent = new Intent();
					intent.setClass(CouponActivity.this, CouponUseAddress.class);
					intent.putExtra("COUPON_ID", mCoupon.getCouponId());
					startActivity(intent);
				}	
				return false;
			}
		});
	}
	private void showShareDialog() {
		// The share text is built once per dialog from the shop name, and it is the same for all
		// three services.
		final String shareStr = "用享优惠，"+mCoupon.getCoupOfShop().getShopName()+"。【享优惠，www.coupons.example 】";
        //生成对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("微博分享");
		builder.setItems(shareItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.e("which", which+"");
				// The index passed as which is the position in shareItem. The callback reports the
				// outcome of the post as a toast.
				switch (which) {
				case 0:
					UMSnsService.shareToSina(CouponActivity.this, shareStr, MyCallBackListener);
					break;
				case 1:
					UMSnsService.shareToTenc(CouponActivity.this, shareStr, MyCallBackListener);
					break;
				case 2:
					UMSnsService.shareToRenr(CouponActivity.this, shareStr, MyCallBackListener);	
					break;
				default:
					break;
				}
			}
        });
		builder.create().show();
	}
	/**
	 * Holds the use code from the most recent request, or null if that request failed. It is
	 * written on the worker thread and read by mHandler.
	 */
	private String randomString = null;
	private void getUseCouponDatas(){
		//用优惠劵ID和用户信息请求使用码
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("cid", mCoupon.getCouponId()));
		// The user id and name come from the static UserInfo accessors and are sent with the
		// coupon id as cid, uid and uname.
		nameValuePairs.add(new BasicNameValuePair("uid", UserInfo.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("uname", UserInfo.getUserName()));
		// A failed request leaves null, which the caller reports as a failure.
		randomString = HttpUtils.requestUseConpon(nameValuePairs);
	}
	private void showUseDialog(){
			// The progressDialog created in onResume is reused here. It exists because this method
			// is reachable only through listeners that are attached after that first load.
			progressDialog.setMessage("获取使用数列......");
			progressDialog.show();
			new Thread(){
			public void run() {
				getUseCouponDatas();
				// getUseCouponDatas overwrites randomString on every call, so this checks the
				// result of the current request only.
				if (randomString != null ) {
					mHandler.sendEmptyMessage(GETUSECOUPON_SUCCESS);
				}else {
					mHandler.sendEmptyMessage(GETUSECOUPON_FAILE);
				}
			};
		}.start();
	}
	
	private String  getBookCouponDatas(){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("cid", mCoupon.getCouponId()));
		nameValuePairs.add(new BasicNameValuePair("uid", UserInfo.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("uname", UserInfo.getUserName()));
		// Sends the same three parameters as the use-code request and returns the server's raw
		// reply string.
		return HttpUtils.requestBookConpon(nameValuePairs);
	}
	private void bookCoupon() {
		progressDialog.setMessage("正在为您订阅......");
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				String result = getBookCouponDatas();
				// Only the exact reply "1" counts as a successful subscription.
				if (result != null && result.equals("1")) {
					mHandler.sendEmptyMessage(GETBOOKCOUPON_SUCCESS);
				}else {
					mHandler.sendEmptyMessage(GETBOOKCOUPON_FAILE);
				}
			}
		}.start();
		
	}
	private void showShopOnMap(){
		String ShopLat = mCoupon.getCoupOfShop().getShopLat();
        String ShopLon = mCoupon.getCoupOfShop().getShopLon();
        // Both coordinates must be present. Otherwise the user is told that the shop has no map
        // data.
        if (ShopLat != null && ShopLon != null) {

        	try {
                // This checks whether the Google Maps classes can be loaded. If they cannot, the
                // catch branch opens the Baidu map screen and returns.
                Class.forName("com.google.android.maps.MapActivity");
            } catch (Exception e) {
            	//没有谷歌地图时使用百度地图
				Intent intent = new Intent();
                intent.setClass(CouponActivity.this, MapModeActivityBaiDu.class);
                // The coordinate strings are parsed into Float extras; for example, "31.2" becomes
                // 31.2f. A non-numeric string makes Float.valueOf throw NumberFormatException.
                intent.putExtra("MAP_LATITUDE", Float.valueOf(ShopLat));
                intent.putExtra("MAP_LONGITUDE", Float.valueOf(ShopLon));
                startActivity(intent);
                return;
            }
            // Reached only when the Google Maps class loaded, and it passes the same latitude and
            // longitude extras to the Google-based map screen.
            Intent intent = new Intent();
            intent.setClass(CouponActivity.this, MapModeActivity.class);
            intent.putExtra("MAP_LATITUDE", Float.valueOf(ShopLat));
            intent.putExtra("MAP_LONGITUDE", Float.valueOf(ShopLon));
            startActivity(intent);
        }else{
        	Toast.makeText(CouponActivity.this, "此商家没有提供地图数据", Toast.LENGTH_SHORT).show();
        }
	}

}
