/*
 * Lists the shops where a coupon can be used, and opens a map at a shop when its row is tapped.
 * The coupon id comes from the intent. ShopListDataLoader asks dataResponse for shops, and the
 * completion and error callbacks post to mHandler, which appends the shops or shows the error and
 * then removes the loading footer. onCreate makes no request itself: MyScrollListener calls
 * loadNext whenever the end of the list is in view and the loader is neither busy nor finished.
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
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.icoupon.adapter.CouponUseAddressAdapter;
import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.IShopListLoadDataResponse;
import com.quavora.icoupon.utils.ShopListDataLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponUseAddress extends Activity
{
	private ShopListDataLoader dataLoader;
	/**
	 * Message codes for this activity's mHandler; an ERROR message carries the error text in
	 * msg.obj.
	 */
	private static final int UPDATE_LISTVIEW = 1027;
	private static final int ERROR = 1028;
	private CouponUseAddressAdapter adapter;
	private List<ShopInfo> mShopList = new ArrayList<ShopInfo>();
	private ListView mLVShopList;
	/**
	 * Set from the COUPON_ID extra in getData and sent as the id parameter of every shop request.
	 */
	private String mCouponId = null;
	private View loadingView;
	private TextView mTVTitleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.coupon_use_address_frame);  
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.nomal_title);
		
		// findViews runs first because setListener and setAdapter both use mLVShopList.
		findViews();
		getData();
		dataLoader = new ShopListDataLoader(dataResponse);
		setListener();
		// No load starts here. The scroll test first+visible>=total already holds for an empty
		// list (0+0>=0), so loading begins from MyScrollListener.
		setAdapter();
	}
	
	private void setListener()
	{
		mLVShopList.setOnScrollListener(new MyScrollListener());
		mLVShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mShopList directly, because the footer view sits after the shop
				// rows.
				showShopOnMap(mShopList.get(position));
			}
		});
	}
	
	private void setAdapter()
	{
		adapter = new CouponUseAddressAdapter(this, mShopList);
		mLVShopList.setAdapter(adapter);
	}
	
	private void getData()
	{
		Intent intent = getIntent();
		mCouponId = intent.getStringExtra("COUPON_ID");
	}
	
	private void findViews()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingView = inflater.inflate(R.layout.loading, null);
		mLVShopList = (ListView) findViewById(R.id.lv_coupon_use_shop_list);
		mTVTitleText = (TextView) findViewById(R.id.nomal_title_text);
		mTVTitleText.setText("地址");
	}
	
	private void showShopOnMap(ShopInfo shopinfo)
	{
		// fall back to the Baidu map when Google Maps is not available
		boolean flg = true;
		try {  
			// Class.forName throws when the Google Maps library class is not on the device, and
			// the catch then sets flg to false.
			Class.forName("com.google.android.maps.MapActivity");  
		} catch (Exception e) {  
			flg = false;  
		}  
		
		if (!flg)
		{
			// Both branches put the same latitude and longitude extras as floats; only the target
			// activity differs.
			Intent intent = new Intent();
			intent.setClass(this, MapModeActivityBaiDu.class);  
			intent.putExtra("MAP_LATITUDE", Float.valueOf(shopinfo.getShopLat()));
			intent.putExtra("MAP_LONGITUDE", Float.valueOf(shopinfo.getShopLon()));
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(this, MapModeActivity.class);  
			intent.putExtra("MAP_LATITUDE", Float.valueOf(shopinfo.getShopLat()));
			intent.putExtra("MAP_LONGITUDE", Float.valueOf(shopinfo.getShopLon()));
			startActivity(intent);
		}
	}
	
	private void loadNext() {
		// The footer is added as not selectable; mHandler removes it once the shops or the error
		// arrive.
		mLVShopList.addFooterView(loadingView, null, false);
		dataLoader.loadNext();
	}
	
	
	IShopListLoadDataResponse dataResponse = new IShopListLoadDataResponse() {
		@Override
		public void onLoadDataComplete(ArrayList<ShopInfo> shopInfos) {
			// The handler adds the shops on the UI thread, just before notifyDataSetChanged.
			Message msg = mHandler.obtainMessage();
			msg.what = UPDATE_LISTVIEW;
			msg.obj = shopInfos;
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
		public ArrayList<ShopInfo> getShopList() {
			// Every request sends page 1 together with the coupon id; this activity keeps no page
			// count.
			String page = "1";

			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			parms.add(new BasicNameValuePair("id", mCouponId));
			parms.add(new BasicNameValuePair("page", page));
			Log.e("id", mCouponId+"");
			// The HttpUtils result is cast to ArrayList to match the return type of getShopList.
			return (ArrayList<ShopInfo>) HttpUtils.requestShopList(parms);
		}
	};
	
	/**
	 * Built together with the activity, so handleMessage runs on the main thread, where the
	 * adapter and views may be changed.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_LISTVIEW:
				// New shops go after those already in the list.
				mShopList.addAll((ArrayList<ShopInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case ERROR:
				Toast.makeText(CouponUseAddress.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// This runs for every message, so the footer is gone after both success and error.
			mLVShopList.removeFooterView(loadingView);
		}
		
	};
	
	class MyScrollListener implements OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if((firstVisibleItem+visibleItemCount>=totalItemCount)){
				// The loader's two flags decide when to stop: no load starts while one is running
				// or after the loader reports that all data is loaded.
				if(!dataLoader.isLoading() && !dataLoader.isLoadindAllFinish())
				{
					loadNext();
				}
			}
		}
		
	}
}
