/*
 * Lists shops near the device, filtered by a distance spinner and an industry spinner and fetched
 * ten per page. On the first resume a progress dialog is shown, GPSService is asked to refresh,
 * and a thread waits five seconds before reading the location and posting success or failure to
 * mHandler. On success the industry list and the first page are requested. ShopListDataLoader
 * builds each page request through dataResponse.getShopList and reports back through that object's
 * callbacks, which post messages to mHandler; the handler appends rows and removes the loading
 * footer. The size of mCouponList decides the next page number and when paging stops, and nothing
 * loads until location is set.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavora.icoupon.adapter.ShopListAdapter;
import com.quavora.icoupon.adapter.TradeSpinnerAdapter;
import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.domain.Trade;
import com.quavora.icoupon.utils.ActivityUtils;
import com.quavora.icoupon.utils.Constant;
import com.quavora.icoupon.utils.GPSService;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.IShopListLoadDataResponse;
import com.quavora.icoupon.utils.ShopListDataLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NearbyActivity extends Activity{
	
	//附近搜索参数
	private static final String[] mSearchDistanceList = new String[]{"附近500米","附近1000米","附近2000米","附近5000米"};
	/**
	 * Spinner positions 0 to 3 are sent directly as dis_id.
	 */
	private ArrayAdapter<String> adapter;
	
	private Spinner mSpSearchDistance;
	private Spinner mSpSearchIndustry;
	private ListView mListView;
	private View loadingView;
	private ProgressDialog progressDialog;
	/**
	 * Kept so that onDestroy can interrupt the five second wait.
	 */
	private Thread locationThread;
	
	//判断滑动状态参数
	private boolean isFirstLoad = true;
	/**
	 * Set when a load fails while the list holds a multiple of ten rows, which stops scroll
	 * paging; any spinner change clears it.
	 */
	private boolean isAllLoad = false;
	/**
	 * A spinner reports a selection once when its adapter is attached; these flags make each
	 * listener ignore that first callback, so it does not trigger a reload.
	 */
	private boolean isDistanceCategoryFirstChoice = true;
	private boolean isTradecodeCategoryFirstChoice = true;
	
	//下载数据用参数
	private int iDis_id = 0;
	/**
	 * The empty code belongs to the placeholder trade at index 0 of the industry list.
	 */
	private String iTrad_code = "";
	/**
	 * Written by locationThread and read on the UI thread and in getShopList; null until a
	 * location is found.
	 */
	private Location location = null;
	private List<ShopInfo> mCouponList=new ArrayList<ShopInfo>();
	private ShopListAdapter couponListAdapter;
	
	//自定义数据下载工具
	private ShopListDataLoader dataLoader;
	
	private TradeSpinnerAdapter tradeSpinnerListAdapter;
	private List<Trade> mSearchIndustryList = new ArrayList<Trade>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_frame);
		// Created before setListener, so the spinner callbacks and paging always find a loader.
		dataLoader = new ShopListDataLoader(dataResponse);
		findViews();
		setListener();
		Log.e("nearby","onCreate");
	}
	
	//刷新附近商圈中选择列表，根据地址与商圈，来更新商圈中的行业选择
	private void refreshSpinnerData() {
		// Dereferences location without a check; both callers run only after location has been
		// set.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Log.e("dis", mSpSearchDistance.getSelectedItemPosition()+"");
		Log.e("lon", location.getLongitude()+"");
		Log.e("lat", location.getLatitude()+"");
		nameValuePairs.add(new BasicNameValuePair("dis_id",mSpSearchDistance.getSelectedItemPosition()+""));
		nameValuePairs.add(new BasicNameValuePair("lon", location.getLongitude()+""));
		nameValuePairs.add(new BasicNameValuePair("lat", location.getLatitude()+""));
		// The request runs off the UI thread, and the list changes back on it.
		new Thread() {
			public void run() {
		final List<Trade> result = HttpUtils.requestNearTradeList(nameValuePairs);
		runOnUiThread(new Runnable() {
			public void run() {
		if( null != result ){
			// The placeholder is put back at index 0, so industry spinner position n maps to
			// result entry n-1. A null result leaves the old list in place.
			mSearchIndustryList.clear();
			mSearchIndustryList.add(new Trade("", "行业"));
			mSearchIndustryList.addAll(result);
			tradeSpinnerListAdapter.notifyDataSetChanged();
		}
			}
		});
			}
		}.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("nearby","onStart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("nearby","onResume");
		//进度条功能，实在没有获取到位置信息就弹个框说刷新不出来
		//五秒之内还刷新不出来，就放弃
		if(isFirstLoad) {
			// One wait at a time; a failed one lets the next resume try again.
			isFirstLoad = false;
			progressDialog = ProgressDialog.show(this, "获取位置信息","获取位置......",true,true);
			GPSService.refreshLocation(this);
			// Waits five seconds off the main thread before reading the location, then hands the
			// result to mHandler so the UI is touched on the main thread. onDestroy interrupts the
			// wait, and then nothing is handed on.
			locationThread = new Thread() {
				public void run() {
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						return;
					}
					location = GPSService.getLocation(getApplicationContext());
					if(isInterrupted()) {
						return;
					}
					if(location != null) {
						 Log.e("lon", location.getLongitude()+"");
						 Log.e("lat", location.getLatitude()+"");
						 mHandler.sendEmptyMessage(LOCATION_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(LOCATION_FAILED);
					}
				};
			};
			locationThread.start();
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(locationThread != null) {
			locationThread.interrupt();
		}
	}
	
	private void getLocation() {
		progressDialog = ProgressDialog.show(this, "获取位置信息","获取位置......",true,true);
		location = GPSService.location;
	}
	
	private void setcouponListAdapter() {
		// A new adapter is set over the same mCouponList each time; both callers add the footer in
		// loadNext first, because on older Android versions a ListView accepts a footer only
		// before setAdapter.
		couponListAdapter = new ShopListAdapter(this, mCouponList);
		mListView.setAdapter(couponListAdapter);
	}
	
	/**
	 * 设置监听器 包括 Item点击监听、滚动监听、搜索种类监听
	 */
	private void setListener() {
		mSpSearchDistance.setOnItemSelectedListener(mSpinnerListener);
		mSpSearchIndustry.setOnItemSelectedListener(mSpinnerListener);
		mListView.setOnScrollListener(new MyScrollListener());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				//判断商铺是否是一圈一卡，如果是，直接进入优惠券详情，如果不是再判断是否是超市商圈
				//一圈一卡的优惠券数目始终是1
				if(mCouponList.get(position).getShopCouponCount().equals("1")) {
					// getShopCouponCount must not be null here, because equals is called on it.
					intent.setClass(NearbyActivity.this, CouponActivity.class);
					intent.putExtra("COUPONID", mCouponList.get(position).getShopOneCoupon());
				} else if (mCouponList.get(position).getShopIsSupper() == null || mCouponList.get(position).getShopIsSupper().equals("0")){
					intent.setClass(NearbyActivity.this, CouponListActivity.class);
					intent.putExtra("SHOP_ID", mCouponList.get(position).getShopId());
				} else {
					intent.setClass(NearbyActivity.this, SuperMarketCouponListActivity.class);
					intent.putExtra("SHOP_ID", mCouponList.get(position).getShopId());
				}
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化界面控件
	 */
	private void findViews() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = (ListView)findViewById(R.id.couponlist);
		loadingView = inflater.inflate(R.layout.loading,null);
		mSpSearchDistance=(Spinner)findViewById(R.id.spn_search_distance);
		mSpSearchIndustry=(Spinner)findViewById(R.id.spn_search_industy);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mSearchDistanceList); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		mSpSearchDistance.setAdapter(adapter);
		
		mSearchIndustryList.add(new Trade("", "行业"));
		setTradeSpinnerListAdapter();
	}
	
	/**
	 * 设置行业适配器
	 */
	private void setTradeSpinnerListAdapter() {
		tradeSpinnerListAdapter = new TradeSpinnerAdapter(this, android.R.layout.simple_spinner_item, mSearchIndustryList);
		tradeSpinnerListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpSearchIndustry.setAdapter(tradeSpinnerListAdapter);
	}
	
	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		// After both lists are cleared, getShopList computes page 1 from the empty size.
		if(mCouponList.size() != 0) {
			mCouponList.clear();
		}
		dataLoader.clearList();
		loadNext();
		setcouponListAdapter();
	}
	
	/**
	 * 加载数据
	 */
	private void loadNext() {
		Log.i(Constant.TAG,"刷新下一条数据！！！！！");
		// A footer is added for every request; mHandler removes it when either UPDATE_LISTVIEW or
		// ERROR arrives. Passing false makes it unselectable.
		mListView.addFooterView(loadingView, null, false);
		dataLoader.loadNext();
	}
	
	/**
	 * 搜索类型监听
	 */
	private AdapterView.OnItemSelectedListener mSpinnerListener = new AdapterView.OnItemSelectedListener() {  
	    public void onItemSelected(AdapterView<?> parent, View view,  
	            int position, long id) {  
	    	switch(parent.getId()) {
	    	case R.id.spn_search_distance:
	    		Log.e("spn_search_distance","spn_search_distance");
	    		if(isDistanceCategoryFirstChoice) {
	    			isDistanceCategoryFirstChoice = false;
	    			return;
	    		} 
	    		// When location is still null the new value is only stored and is used by the
	    		// first later load. A distance change also refreshes the industry list, but an
	    		// industry change does not.
	    		iDis_id = position;
	    		isAllLoad = false;
	    		if(location != null) {
	    			refreshSpinnerData();
	    			reloadData();
	    		}
	    		break;
	    	case R.id.spn_search_industy:
	    		Log.e("spn_search_industy","spn_search_industy");
	    		if(isTradecodeCategoryFirstChoice) {
	    			isTradecodeCategoryFirstChoice = false;
	    			return;
	    		} 
	    		// Position 0 picks the placeholder, whose code is the empty string.
	    		iTrad_code = mSearchIndustryList.get(position).getTradeCode();
	    		isAllLoad = false;
	    		if(location != null) {
	    			reloadData();
	    		}
	    		break;
	    	}
	    	
	    }  
	  
	    public void onNothingSelected(AdapterView<?> parent) {  
	    	
	    }  
	};
	 
	
	class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			//当显示到最后一项而且还有下一页没有下载的时候，就加载下一页
			if (firstVisibleItem + visibleItemCount == totalItemCount  && (totalItemCount % 10) == 0) {
				if(isAllLoad) return;
				// An empty list is skipped; the first page comes from reloadData or
				// LOCATION_SUCCESS instead.
				if(dataLoader.isLoading() || mCouponList.isEmpty()) return;
				Log.i(Constant.TAG,"请求加载++++++");
				loadNext();
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
	}
	

	/**
	 * The what values of messages sent to mHandler by locationThread and dataResponse.
	 */
	private static final int UPDATE_LISTVIEW = 1025;
	private static final int ERROR = 1026;
	private static final int LOCATION_SUCCESS = 1027;
	private static final int LOCATION_FAILED = 1028;
	
	/**
	 * 处理来自后台线程的消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_LISTVIEW:
				// couponListAdapter is set right after loadNext in the same handler turn or
				// method, so it exists before this message can be handled.
				mCouponList.addAll((ArrayList<ShopInfo>) msg.obj);
				couponListAdapter.notifyDataSetChanged();
				mListView.removeFooterView(loadingView);
				break;
				
			case ERROR:
				Toast.makeText(NearbyActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				// If a load fails with 20 rows, paging stops; with 0 rows, 0 % 10 is 0, so paging
				// also stops until a spinner changes.
				if(mCouponList.size() % 10 == 0) {
					isAllLoad = true;
				}
				mListView.removeFooterView(loadingView);
				break;
				
			case LOCATION_SUCCESS:
				// The industry list and the first page are requested together; loadNext adds the
				// footer before setcouponListAdapter attaches the adapter.
				refreshSpinnerData();
				loadNext();
				setcouponListAdapter();
				progressDialog.dismiss();
				break;
			
			case LOCATION_FAILED:
				// Cleared so that the next onResume shows the dialog and tries to find the
				// location again.
				isFirstLoad = true;
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "无法获取当前位置", Toast.LENGTH_LONG).show();
				break;
			}
			
		}
	};
	
	/**
	 * 商家列表数据下载响应
	 */
	private IShopListLoadDataResponse dataResponse = new IShopListLoadDataResponse() {
		
		@Override
		public void onLoadDataComplete(ArrayList<ShopInfo> couponInfos) {
			// The results go to the handler's thread, which appends them, notifies the adapter and
			// removes the footer.
			Message msg = mHandler.obtainMessage();
			msg.what = UPDATE_LISTVIEW;
			msg.obj = couponInfos;
			msg.sendToTarget();
		}
		
		@Override
		public void onLoadDataError(String errorMsg) {
			// Posted to mHandler, which shows the text as a toast, may stop paging and removes the
			// footer.
			Message msg = mHandler.obtainMessage();
			msg.what = ERROR;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}
		
		@Override
		public ArrayList<ShopInfo> getShopList() {
			String page = "1";
			// 20 rows give page "3" and 0 rows give page "1"; a size that is not a multiple of
			// ten, e.g. 27, falls back to page "1".
			if(mCouponList.size() % 10 == 0) {
				page = (mCouponList.size()/10+1)+"";
			}
			Log.e("getcouponlist", "---------------start");
			Log.e("lon", location.getLongitude()+"");
			Log.e("lat", location.getLatitude()+"");
			Log.e("dis_id", String.valueOf(iDis_id));
			Log.e("tradecode", iTrad_code);
			Log.e("page", page);
			Log.e("getcouponlist", "---------------end");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("lon",location.getLongitude()+""));
			nameValuePairs.add(new BasicNameValuePair("lat",location.getLatitude()+""));
			nameValuePairs.add(new BasicNameValuePair("dis_id",iDis_id+""));
			nameValuePairs.add(new BasicNameValuePair("tradecode",iTrad_code));
			nameValuePairs.add(new BasicNameValuePair("page",page));
			// The cast assumes that HttpUtils returns an ArrayList.
			return (ArrayList<ShopInfo>) HttpUtils.requestNearCoupon(nameValuePairs);
		}
	};
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Only the first back press, repeat count 0, quits the app through ActivityUtils;
            // every other key returns false.
            if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                    ActivityUtils.appQuit(this);
                    Log.i(Constant.TAG,"near quit");
                    return true;
            }
        return false;
	}
}
