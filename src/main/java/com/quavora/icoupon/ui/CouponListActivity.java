/*
 * Shows a shop's coupons in a list that loads ten at a time as the user scrolls. onCreate reads
 * the shop id and the optional keyword from the intent, then starts the first load through
 * CouponListDataLoader. The loader calls back into dataResponse: getCouponList builds the page
 * request from the current list size, and the completion and error callbacks post messages to
 * mHandler. mHandler runs on the UI thread, appends the coupons or shows the error, and then
 * removes the loading footer that loadNext added. MyScrollListener requests the next page when the
 * end of a full page comes into view, unless a load is running or isAllLoad is set.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.icoupon.adapter.CouponListAdapter;
import com.quavora.icoupon.domain.Coupon;
import com.quavora.icoupon.utils.Constant;
import com.quavora.icoupon.utils.CouponListDataLoader;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.ICouponListLoadDataResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponListActivity extends Activity{
	/**
	 * Message codes for mHandler; an ERROR message carries the error text in msg.obj.
	 */
	private static final int UPDATE_LISTVIEW = 1025;
	private static final int ERROR = 1026;
	private String id;
	private String keyword;
	private CouponListAdapter adapter;
	private ListView mListView;
	private List<Coupon> mList=new ArrayList<Coupon>();
	private TextView mTVTitleText;
	private CouponListDataLoader dataLoader;
	/**
	 * Set only by the ERROR case in mHandler; once it is true, MyScrollListener asks for no more
	 * pages.
	 */
	protected boolean isAllLoad = false;
	private View loadingView;
	private Button map_title_btn_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.coupon_list_frame);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.nomal_title);
        // The intent extras must be read before any load starts, since getCouponList reads id and
        // keyword each time the loader asks for a page.
        getData();
        findViews();
        dataLoader = new CouponListDataLoader(dataResponse);
        setListener();
        // The footer is added before setAdapter runs. Results reach the list through mHandler,
        // which cannot run until onCreate returns, so adapter is set by the time it is used.
        loadNext();
        setAdapter();
    }
	

	private void getData() {
		Intent intent=getIntent();
		id=intent.getStringExtra("SHOP_ID");
		// Appending "" makes a missing extra log as the text null instead of passing null to
		// Log.e.
		Log.e("shopid", id+"");
		// keyword may be null; getCouponList then sends no keyword parameter.
		keyword=intent.getStringExtra("KEYWORD");
		Log.e("keyword", keyword+"");
	}

	private void setListener() {
		
		map_title_btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		mListView.setOnScrollListener(new MyScrollListener());
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.setClass(CouponListActivity.this,CouponActivity.class);
				// position indexes mList directly, because the loading footer sits after the
				// coupon rows.
				intent.putExtra("COUPONID", mList.get(position).getCouponId());
				startActivity(intent);
			}
		});		
	}

	private void setAdapter() {
		adapter=new CouponListAdapter(this,mList);
		mListView.setAdapter(adapter);
	}

	private void findViews() {
		map_title_btn_back = (Button)findViewById(R.id.map_title_btn_back);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTVTitleText=(TextView)findViewById(R.id.nomal_title_text);
		mListView=(ListView)findViewById(R.id.coupon_list);
		loadingView = inflater.inflate(R.layout.loading, null);
		mTVTitleText.setText("享优惠");		
	}
	
	private void loadNext() {
		// The footer is not selectable, so tapping it fires no item click; mHandler removes it
		// when the page arrives or fails.
		mListView.addFooterView(loadingView, null, false);
		dataLoader.loadNext();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.cancelAllTask();
	}
	
	/**
	 * Built together with the activity, so handleMessage runs on the main thread and may touch the
	 * views and mList.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_LISTVIEW:
				// msg.obj is the list passed to onLoadDataComplete; the new coupons go after those
				// already shown.
				mList.addAll((List<Coupon>) msg.obj);
				adapter.notifyDataSetChanged();
				if(mList!=null)
				{
					// The title changes from the fixed text to the shop name of the first coupon,
					// which stays the same after every later page.
					mTVTitleText.setText(mList.get(0).getCoupOfShop().getShopName());
				}
				break;
			case ERROR:
				Toast.makeText(CouponListActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				// With 20 coupons shown, an error marks the data as fully loaded, and so does an
				// error on the first page (0 % 10 == 0); with 25 shown the flag stays false.
				if(mList.size()%10==0)isAllLoad=true;
				break;
			default:
				break;
			}
			// This runs after both cases, so the footer goes away whether the page loaded or
			// failed.
			mListView.removeFooterView(loadingView);
		}
		
	};
	class MyScrollListener implements OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// load the next page once the last item of a full page becomes visible
			if((firstVisibleItem+visibleItemCount==totalItemCount)&&(totalItemCount%10==0)&&(!isAllLoad)){
				// The isLoading check blocks a second request while one is running; the empty
				// check keeps scrolling from fetching before the first page has arrived.
				if(!dataLoader.isLoading()&&!mList.isEmpty())
				{
					Log.i(Constant.TAG, "请求加载++++++");
					loadNext();
				}
			}
		}
		
	}
	
	ICouponListLoadDataResponse dataResponse = new ICouponListLoadDataResponse() {

		@Override
		public void onLoadDataComplete(List<Coupon> couponInfos) {
			// The handler adds the items on the UI thread, just before notifyDataSetChanged.
			Message msg = mHandler.obtainMessage();
			msg.what = UPDATE_LISTVIEW;
			msg.obj = couponInfos;
			msg.sendToTarget();
		}

		@Override
		public void onLoadDataError(String errorMsg) {
			Message msg = mHandler.obtainMessage();
			msg.what = ERROR;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}

		@Override
		public List<Coupon> getCouponList() {
			int page=0;
			List<NameValuePair> parms=new ArrayList<NameValuePair>();
			parms.add(new BasicNameValuePair("id", id));
			// pages hold 10 items each
			if(mList.size() % 10 == 0)
			{
				// With 0 coupons this gives page 1, and with 20 it gives page 3; a size that is
				// not a multiple of 10, such as 25, sends page 1.
				page=mList.size()/10+1;
			}
			else {
				page = 1;
			}
			parms.add(new BasicNameValuePair("page", String.valueOf(page)));
			if(keyword!=null)parms.add(new BasicNameValuePair("keyword", keyword));
			// The HttpUtils result goes back to the loader unchanged.
			return HttpUtils.recCouponList(parms);
		}
	};
	
}
