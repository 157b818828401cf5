/*
 * Shows one of three lists for the current user: booked shops, booked coupons or surprise items.
 * Three tab buttons choose the list, and a badge shows how many surprise items are flagged as new.
 * Each tab loader disables its own button, stores the tab in book_type, shows a progress dialog
 * and starts a worker thread that calls HttpUtils with the uid and uname from UserInfo. The thread
 * stores its result in the shared list field and numOfNew, then posts UPDATE_NEW, LOAD_SUCCESS or
 * LOAD_ERROR to the handler, which updates the views. Row taps read book_type and the matching
 * list to pick the next screen.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.icoupon.adapter.BookedShopListAdapter;
import com.quavora.icoupon.adapter.BookedSuppriseListAdapter;
import com.quavora.icoupon.adapter.CouponListAdapter;
import com.quavora.icoupon.domain.Coupon;
import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.domain.SuppriseInfo;
import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.utils.ActivityUtils;
import com.quavora.icoupon.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 此activity用于显示“已订”优惠以及商家的列表
 * 
 */
public class BookActivity extends Activity {
	
	/**
	 * Tab codes kept in book_type; loadTab, the handler and the row tap listener switch on them.
	 */
	private static final int BOOKED_SHOP = 0;
	private static final int BOOKED_COUPON = 1;
	private static final int BOOKED_SUPPRISE = 2;
	private Button mBtnBookedShop, mBtnBookedCoupon,mBtnSupprise;
	private ListView mBookListView;
	private TextView mTVNumNew;
	/**
	 * Each showProgressDialog call replaces this dialog, and the handler dismisses whichever one
	 * is current.
	 */
	private ProgressDialog progressDialog;
	// the type of book
	private int book_type = BOOKED_SHOP;
	/**
	 * Each list is reassigned by its own tab's worker thread with the HttpUtils result, and the
	 * adapters and row taps read whatever the last load stored.
	 */
	private List<ShopInfo> mShopList = new ArrayList<ShopInfo>();
	private List<Coupon> mCouponList = new ArrayList<Coupon>();
	private List<SuppriseInfo> mSuppriseList = new ArrayList<SuppriseInfo>();
	private BookedShopListAdapter shopAdapter = null;
	private CouponListAdapter couponAdapter = null;
	private BookedSuppriseListAdapter suppriseAdapter = null;
	/**
	 * Number of surprise items whose new flag equals "1". The worker threads write it, and the
	 * handler reads it on UPDATE_NEW.
	 */
	private int numOfNew = 0;
	/**
	 * Message codes, compared only against msg.what. They share values with the tab codes but are
	 * a separate set.
	 */
	private static final int LOAD_ERROR = 0;
	private static final int LOAD_SUCCESS = 1;
	private static final int UPDATE_NEW = 2;

	/**
	 * Routes each tab button to its loader. The loader disables its own button, so the shown tab
	 * cannot be reloaded by a click until another tab is chosen.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_booked_shop:
				getBookedShop();
				break;
			case R.id.btn_booked_coupon:
				getBookedCoupon();
				break;
			case R.id.btn_booked_supprise:
				getSupprise();
				break;
			}
		}
	};

	/** handler处理子线程加载的数据 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the thread the activity was created on, so all adapter and view changes
			// happen here rather than in the worker threads.
			switch (msg.what) {
			// The list is emptied, so no row of the tab before stays to be tapped.
			case LOAD_ERROR:
				mBookListView.setAdapter(null);
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "数据加载完毕！",
						Toast.LENGTH_SHORT).show();
				break;
			case LOAD_SUCCESS:
				// The adapter is chosen by book_type at the time the message is handled and wraps
				// the list the worker just stored.
				if (book_type == BOOKED_SHOP) {
					shopAdapter = new BookedShopListAdapter(BookActivity.this,
							mShopList);
					mBookListView.setAdapter(shopAdapter);

				} else if (book_type == BOOKED_COUPON) {
					couponAdapter = new CouponListAdapter(BookActivity.this,
							mCouponList);
					mBookListView.setAdapter(couponAdapter);
				} else if (book_type == BOOKED_SUPPRISE) {
					suppriseAdapter = new BookedSuppriseListAdapter(
							BookActivity.this, mSuppriseList);
					mBookListView.setAdapter(suppriseAdapter);
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case UPDATE_NEW:
				// Badge rule: 0 hides it, 1 to 9 shows the number, 10 to 99 also uses the wide
				// background, and 100 or more shows "N". For example, 150 shows "N" and gets the
				// narrow background, as 1 to 9 do.
				if (numOfNew != 0) {
					mTVNumNew.setVisibility(View.VISIBLE);
					mTVNumNew.setText(new StringBuilder().append(numOfNew)
							.toString());
					if (10<=numOfNew&&100>numOfNew)
					{
						mTVNumNew.setBackgroundResource(R.drawable.bgnewdouble);
					}
					else
					{
						mTVNumNew.setBackgroundResource(R.drawable.bgnewsingle);
					}
					// Runs after the setText above, so for 100 or more the numeric text is
					// overwritten.
					if(100<=numOfNew){
						mTVNumNew.setText("N");
					}
				} else {
					mTVNumNew.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_frame);
		// findViews must run before setListener, which attaches listeners to the views it looks
		// up. No load starts here because onResume starts it.
		findViews();
		setListener();
	}

	/**
	 * Starts a reload of the given tab. The adapter is set later, in the handler.
	 */
	private void loadTab(int bookType) {

		// An unknown code matches no case and starts nothing.
		switch (bookType) {
		case BOOKED_SHOP:
			getBookedShop();
			break;
		case BOOKED_COUPON:
			getBookedCoupon();
			break;
		case BOOKED_SUPPRISE:
			getSupprise();
			break;
		}

	}
	
	
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume","onResume");
        // Reloads the tab last stored in book_type, so coming back from a detail screen refreshes
        // the same tab. On first start this is the shop tab.
        loadTab(book_type);

    }

	/**
	 * One request fills both the surprise list and the badge count.
	 */
	private void getSupprise() {
		mBtnBookedShop.setEnabled(true);
		mBtnBookedCoupon.setEnabled(true);
		// The disabled button marks the current tab, and the other two stay clickable.
		mBtnSupprise.setEnabled(false);
		book_type = BOOKED_SUPPRISE;
		showProgressDialog();
		new Thread() {
			@Override
			public void run() {

				// 获取操作所需参数并进行编码
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs
						.add(new BasicNameValuePair("uid", UserInfo.userId));
				nameValuePairs.add(new BasicNameValuePair("uname",
						UserInfo.userName));

				mSuppriseList = HttpUtils
						.requestBookSupriseList(nameValuePairs);

				// A null result stops the thread before the count is reset, so the badge keeps its
				// previous value.
				if (mSuppriseList == null) {
					handler.sendEmptyMessage(LOAD_ERROR);
					return;
				}

				// The count restarts at zero on each load. For example, flags "1", "0", "1" give
				// 2.
				numOfNew = 0;
				for (int i = 0; i < mSuppriseList.size(); i++) {
					if (mSuppriseList.get(i).getSupriseNew().equals("1")) {
						numOfNew++;
					}
				}
				// Sent before the load result, so the badge updates even when the list turns out
				// empty.
				handler.sendEmptyMessage(UPDATE_NEW);
				// 向handler发出已加载数据的消息
				if (mSuppriseList.size() != 0) {
					handler.sendEmptyMessage(LOAD_SUCCESS);
				} else {
					// An empty list is reported as LOAD_ERROR, which clears the list view.
					handler.sendEmptyMessage(LOAD_ERROR);
				}
			}
		}.start();
	}

	/**
	 * Makes two requests in sequence: first the surprise list, used only to refresh the badge
	 * count, then the booked coupon list shown in the view.
	 */
	private void getBookedCoupon() {
		mBtnBookedShop.setEnabled(true);
		mBtnBookedCoupon.setEnabled(false);
		mBtnSupprise.setEnabled(true);
		book_type = BOOKED_COUPON;
		showProgressDialog();
		new Thread() {
			@Override
			public void run() {

				// 判断是否有新推荐
				List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
				nameValuePairs1
						.add(new BasicNameValuePair("uid", UserInfo.userId));
				nameValuePairs1.add(new BasicNameValuePair("uname",
						UserInfo.userName));
				List<SuppriseInfo> tempSuppriseList = HttpUtils
						.requestBookSupriseList(nameValuePairs1);

				// A failed surprise request reports LOAD_ERROR and skips the coupon request
				// altogether.
				if (tempSuppriseList == null) {
					handler.sendEmptyMessage(LOAD_ERROR);
				} else {
					numOfNew = 0;
					for (int i = 0; i < tempSuppriseList.size(); i++) {
						if (tempSuppriseList.get(i).getSupriseNew().equals("1")) {
							numOfNew++;
						}
					}
					handler.sendEmptyMessage(UPDATE_NEW);

					// 获取操作所需参数并进行编码
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("uid",
							UserInfo.userId));
					nameValuePairs.add(new BasicNameValuePair("uname",
							UserInfo.userName));
					Log.e("uid", UserInfo.userId);
					Log.e("uname", UserInfo.userName);

					mCouponList = HttpUtils
							.requestBookCouponList(nameValuePairs);

					if (mCouponList == null) {
						handler.sendEmptyMessage(LOAD_ERROR);
						return;
					}

					// 向handler发出已加载数据的消息

					if (mCouponList.size() != 0) {
						handler.sendEmptyMessage(LOAD_SUCCESS);
					} else {
						handler.sendEmptyMessage(LOAD_ERROR);
					}
				}
			}
		}.start();
	}

	/**
	 * Same two-request sequence as getBookedCoupon, with the shop list as the second request.
	 */
	private void getBookedShop() {
		mBtnBookedShop.setEnabled(false);
		mBtnBookedCoupon.setEnabled(true);
		mBtnSupprise.setEnabled(true);
		book_type = BOOKED_SHOP;
		showProgressDialog();
		new Thread() {
			@Override
			public void run() {
				// 判断是否有新推荐
				List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
				Log.e("uid", UserInfo.userId);
				Log.e("uname", UserInfo.userName);
				nameValuePairs1
						.add(new BasicNameValuePair("uid", UserInfo.userId));
				nameValuePairs1.add(new BasicNameValuePair("uname",
						UserInfo.userName));
				List<SuppriseInfo> tempSuppriseList = HttpUtils
						.requestBookSupriseList(nameValuePairs1);

				if (tempSuppriseList == null) {
					handler.sendEmptyMessage(LOAD_ERROR);
					return;
				}
				numOfNew = 0;
				for (int i = 0; i < tempSuppriseList.size(); i++) {
					if (tempSuppriseList.get(i).getSupriseNew().equals("1")) {
						numOfNew++;
					}
				}
				handler.sendEmptyMessage(UPDATE_NEW);

				// 获取操作所需参数并进行编码
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs
						.add(new BasicNameValuePair("uid", UserInfo.userId));
				nameValuePairs.add(new BasicNameValuePair("uname",
						UserInfo.userName));

				mShopList = HttpUtils.requestBookShopList(nameValuePairs);

				if (mShopList == null) {
					handler.sendEmptyMessage(LOAD_ERROR);
					return;
				}

				// 向handler发出已加载数据的消息
				else {
					if (mShopList.size() != 0) {
						handler.sendEmptyMessage(LOAD_SUCCESS);
					} else {
						handler.sendEmptyMessage(LOAD_ERROR);
					}
				}
			}
		}.start();
	}

	private void setListener() {
		mBtnBookedCoupon.setOnClickListener(mClickListener);
		mBtnBookedShop.setOnClickListener(mClickListener);
		mBtnSupprise.setOnClickListener(mClickListener);

		/** 对LISTVIEW的ITEM点击监听 **/
		mBookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断是否为已订商家
				Intent intent = new Intent();
				if (book_type == BOOKED_SHOP) {
					// A shop whose supermarket field is present and not "0" opens the supermarket
					// coupon list. A null or "0" opens the regular coupon list. Both receive the
					// shop id as SHOP_ID.
					if(mShopList.get(position).getShopIsSupper()!=null&&!mShopList.get(position).getShopIsSupper().equals("0"))
					{
						intent.setClass(BookActivity.this,
								SuperMarketCouponListActivity.class);
					}
					else
					{

						intent.setClass(BookActivity.this,
								CouponListActivity.class);
					}
					intent.putExtra("SHOP_ID", mShopList.get(position)
							.getShopId());
					startActivity(intent);
				}
				// 判断是否为已订优惠
				else if (book_type == BOOKED_COUPON) {
					intent.setClass(BookActivity.this, CouponActivity.class);
					intent.putExtra("COUPONID", mCouponList.get(position)
							.getCouponId());
					startActivity(intent);
				} else if (book_type == BOOKED_SUPPRISE) {
					// 获取操作所需参数并进行编码
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// The tap is recorded through HttpUtils with the surprise id and user name
					// before a target screen is chosen.
					nameValuePairs.add(new BasicNameValuePair("surpriseid",
						mSuppriseList.get(position).getSupriseID()));
					nameValuePairs.add(new BasicNameValuePair("uname",
					UserInfo.userName));
					HttpUtils.requestRecordSuprise(nameValuePairs);
					//判断 板块类型并跳转
					if("event".equals(mSuppriseList.get(position).getSupriseType())){
						intent.setClass(BookActivity.this,
								EventInfoActivity.class);
						intent.putExtra("eventid", mSuppriseList.get(position)
								.getSupriseRecid());
						startActivity(intent);
					}else if("coupon".equals(mSuppriseList.get(position).getSupriseType())){
						intent.setClass(BookActivity.this, CouponActivity.class);
						intent.putExtra("COUPONID", mSuppriseList.get(position)
							.getSupriseRecid());
						startActivity(intent);
						
					}else if("message".equals(mSuppriseList.get(position).getSupriseType())){
						Log.e("message","message");
					}
				}
			}
		});
	}

	private void findViews() {
		mTVNumNew=(TextView) findViewById(R.id.numberofnew);
		// These lookups need setContentView to have run first. The handler and setListener use the
		// fields they fill.
		mBookListView = (ListView) findViewById(R.id.book_list);
		mBtnBookedCoupon = (Button) findViewById(R.id.btn_booked_coupon);
		mBtnBookedShop = (Button) findViewById(R.id.btn_booked_shop);
		mBtnSupprise = (Button) findViewById(R.id.btn_booked_supprise);
	}

	/** 显示progressDialog **/
	private void showProgressDialog() {
		// A new dialog is created for every load.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载数据......");
		progressDialog.show();
	}

	/**
	 * 返回键退出应用 {@inheritDoc}
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press quits the app through ActivityUtils. Held-key repeats and all
		// other keys return false as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ActivityUtils.appQuit(this);
			return true;
		}
		return false;
	}
}
