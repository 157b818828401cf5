/*
 * Shows a paged list of shops with coupons, found either by a search keyword or by a trade code
 * passed in the starting Intent, and lets the user narrow it with a region spinner and an industry
 * spinner. onCreate reads the Intent extras. onResume then fetches both spinner lists on a worker
 * thread and posts INIT_SUCCESS or INIT_FAILE to mHandler, which binds the spinners, sets the
 * title and starts the first page. dataResponse is handed to the loader: its getShopList builds
 * and sends each page request, and its callbacks post results or errors to mHandler, which appends
 * them to mShopList on the UI thread. Reaching the end of a full page, or changing a spinner,
 * starts the next load or a fresh one.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.adapter.ShopListAdapter;
import com.quavora.icoupon.adapter.TradeSpinnerAdapter;
import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.domain.Trade;
import com.quavora.icoupon.utils.Constant;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.IShopListLoadDataResponse;
import com.quavora.icoupon.utils.ShopListDataLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 浏览优惠券的类.
 */
public class SearchCouponListActivity extends Activity {
	
	//传来的list项
	private List<ShopInfo> mShopList = new ArrayList<ShopInfo>();

	//用于存储从优惠列表条转过来时候,传过来的搜索栏内容
	private String sSearchedName = null;
	//用于存放从标签栏跳转过来时候传过来的标签类型码
	private String sTradeCode = null;
	/**
	 * Message codes for mHandler. The loader callbacks post UPDATE_LISTVIEW and ERROR, and the
	 * category thread posts INIT_SUCCESS or INIT_FAILE.
	 */
	private static final int UPDATE_LISTVIEW = 1025;
	private static final int ERROR =1026;
	private static final int LOCATION_SUCCESS = 1027;
	private static final int INIT_SUCCESS = 1028;
	private static final int INIT_FAILE = 1029;
	
	private ShopListAdapter shopListAdapter;
	private Spinner mSpSearchRange;
	private Spinner mSpSearchIndustry;
	
	private ListView mListView;
	private ProgressDialog progressDialog;
	private Button map_title_btn_back;
	private TextView mTVTitleText;
	private ShopListDataLoader dataLoader;
	private View loadingView;
	
	/**
	 * Each flag swallows only the first selection event of its spinner, so the event reported for
	 * the initial item does not trigger a reload; every later event reloads.
	 */
	private boolean isRegioneCategoryFirstChoice = true;
	private boolean isIndustryCategoryFirstChoice = true;
	
	/**
	 * Set by an ERROR when the list holds a whole number of pages, it stops scroll paging until a
	 * spinner change clears it.
	 */
	private boolean isAllLoad = false;
	
	/**
	 * Filter values sent with every page request. Both start null, requestData presets iTrade_code
	 * to the incoming trade code, and each spinner change overwrites one of them with the chosen
	 * entry's code.
	 */
	private String iRegion_id = null;
	private String iTrade_code = null;
	
	//spinner数据内容
	private List<Trade> mTwoTreadList = new ArrayList<Trade>();
	private List<Trade> mRangeList = new ArrayList<Trade>();
	
	private boolean isFirstLoad = true;
	
	private TradeSpinnerAdapter adapter;
	/**
	 * Title text chosen in requestData from the trade code; it stays null for a keyword search.
	 */
	String tradeName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout can
		// only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.nearby_frame);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.nomal_title);
		Log.e("SearchCouponListActivity", "SearchCouponListActivity");
		// initData binds the spinners to the still empty lists, and getDatas reads the extras that
		// requestData needs once onResume runs.
		initData();
		getDatas();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The category request runs once at a time. isFirstLoad is cleared when it starts and set
		// again by INIT_FAILE, so a resume after a failure tries again.
		if (isFirstLoad) {
			isFirstLoad = false;
			progressDialog = ProgressDialog.show(SearchCouponListActivity.this, "访问网络数据","获取分类数据......",true, true);
			
			new Thread() {
		
					@Override
					public void run() {
						// requestData blocks on network calls, so it runs on this thread and
						// reports back only through mHandler.
						if (requestData()) {
							//成功地得到了搜索的分类数据后，分类数据初始化
							mHandler.sendEmptyMessage(INIT_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(INIT_FAILE);
						}
					
					}
				}.start();
		}
	}
	/**
	 * 初始化数据.
	 */
	private void initData() {
		
		// The loader keeps dataResponse and goes through it to fetch pages and report results.
		dataLoader = new ShopListDataLoader(dataResponse);
		
		findViews();
	}
	
	/**
	 * 把列表和数据绑定.
	 */
	private void setAdapter() {
		// The new adapter wraps the same mShopList instance, which the handler later appends to
		// before calling notifyDataSetChanged.
		shopListAdapter = new ShopListAdapter(this,mShopList);
		mListView.setAdapter(shopListAdapter);
	}
	/**
	 * 得到上个列表项传过来的intent,包含要搜索的商家的关键字或者标签
	 */
	private void getDatas() {
		Intent intent = this.getIntent();
		sSearchedName = intent.getStringExtra("SEARCH_NAME");
		sTradeCode = intent.getStringExtra("TRADE_CODE");
	}
	
	/**
	 * 向服务器发送请求,去得到服务器回应的数据.为spinner和列表做准备.
	 * Returns false when a request fails. The lists start empty on each try.
	 */
	private boolean requestData() {
		//发送的参数值有两种情况	一是优惠券名称 一是标签代码
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Clearing first keeps a retry after INIT_FAILE from stacking a second placeholder and
		// earlier results.
		mRangeList.clear();
		mTwoTreadList.clear();
		//参数值为区域的一系列请求
		mRangeList.add(new Trade("", "区域"));	
		//如果sSearchedName有值.
		if(sSearchedName != null) {
			nameValuePairs.add(new BasicNameValuePair("coupon_name",sSearchedName));
			// With a keyword, the industry spinner starts on a neutral placeholder with an empty
			// code.
			mTwoTreadList.add(new Trade("", "行业"));
		} else if (sTradeCode != null) {
			nameValuePairs.add(new BasicNameValuePair("tradecode", sTradeCode));
			// Preset so that the first page is already filtered by the incoming trade, before any
			// spinner change.
			iTrade_code = sTradeCode;
				tradeName = "行业";
			// Titles for the listed codes; any other code keeps the generic label. If neither
			// extra is set, the industry list gets no leading entry and both requests go without
			// parameters.
			if ("150".equals(sTradeCode)) {
				tradeName = "美食";
			} else if ("157".equals(sTradeCode)) {
				tradeName = "休闲娱乐";
			} else if ("162".equals(sTradeCode)) {
				tradeName = "生活服务";
			} else if ("165".equals(sTradeCode)) {
				tradeName = "婚纱摄影";
			} else if ("177".equals(sTradeCode)) {
				tradeName = "购物";
			} else if ("170".equals(sTradeCode)) {
				tradeName = "汽车";
			} else if ("182".equals(sTradeCode)) {
				tradeName = "旅游";
			} else if ("221*".equals(sTradeCode)) {
				tradeName = "商超卖场";
			}

			// The incoming trade becomes the first industry entry, the one the spinner shows at
			// position 0.
			mTwoTreadList.add(new Trade(sTradeCode, tradeName));
		}
		//得到区域列表和行业列表的数据,为spinner赋值
		// Each list is requested once; a null result is a failed request.
		List<Trade> rangeResult = HttpUtils.requestRangeList(nameValuePairs);
		if (rangeResult == null) {
			return false;
		}
		// Server entries follow the placeholder, so picking position 0 sets an empty region code.
		mRangeList.addAll(rangeResult);

		List<Trade> twoTradeResult = HttpUtils
				.requestTwoTradeList(nameValuePairs);
		if (twoTradeResult == null) {
			return false;
		}
		mTwoTreadList.addAll(twoTradeResult);
		return true;
	}
	/**
	 * 给控件设置监听器.
	 */
	private void setListener() {
		//设置返回按钮的事件
		map_title_btn_back.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View v) {
				// 此处设置返回按钮事件 
				Log.e("aaa", "eeeeeeeeee");
				SearchCouponListActivity.this.finish(); 
			} 
		});
		
		//给spinner控件加上监听器
		mSpSearchRange.setOnItemSelectedListener(mSpinnerListener);
		mSpSearchIndustry.setOnItemSelectedListener(mSpinnerListener);
		
		//给list里面的内容加监听器,使向到了底部的时候能够显示出底部view
		//给列表内容加监听器，当所显示的内容有一部分隐藏的时候，刚好一个屏幕的时候显示出最后一个的时候，显示“正在加载中”
		mListView.setOnScrollListener(new MyScrollListener());
		
		//列表每一项的监听事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// A shop with exactly one coupon opens that coupon directly. A shop whose
				// supermarket flag is set to anything other than "0" opens the supermarket list.
				// Any other shop opens its coupon list. KEYWORD is added only when the match-name
				// field is null or "0", passing the search term on.
				if (mShopList.get(position).getShopCouponCount().equals("1")) {
					intent.setClass(SearchCouponListActivity.this, CouponActivity.class);
					intent.putExtra("COUPONID", mShopList
							.get(position).getShopOneCoupon());
				} else if (mShopList.get(position).getShopIsSupper() != null && !mShopList.get(position).getShopIsSupper().equals("0")){
						intent.setClass(SearchCouponListActivity.this, SuperMarketCouponListActivity.class);
						intent.putExtra("SHOP_ID",mShopList.get(position).getShopId());
						//给一个标签名给下面的activity进行分类
						if (mShopList.get(position).getShopMatchShopName() == null || mShopList.get(position).getShopMatchShopName().equals("0")) {
							intent.putExtra("KEYWORD", sSearchedName);
						}
				}else{
					intent.setClass(SearchCouponListActivity.this, CouponListActivity.class);
					intent.putExtra("SHOP_ID",mShopList.get(position).getShopId());
					//给shopmatchname加一个检查
					if (mShopList.get(position).getShopMatchShopName() == null || mShopList.get(position).getShopMatchShopName().equals("0")) {
						intent.putExtra("KEYWORD", sSearchedName);
					}
				}
				
				startActivity(intent);
			}
		});
		
		
	}
	/**
	 * 获取布局当中的按钮和文字.
	 */
	private void findViews() {
		
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		map_title_btn_back = (Button) findViewById(R.id.map_title_btn_back);
		mTVTitleText = (TextView) findViewById(R.id.nomal_title_text);
		
		mListView = (ListView) findViewById(R.id.couponlist);
		// Inflated once and reused: loadNext attaches it, and the handler removes it after each
		// page or error.
		loadingView = inflater.inflate(R.layout.loading, null);
		
		mSpSearchRange=(Spinner)findViewById(R.id.spn_search_distance);
		mSpSearchIndustry = (Spinner)findViewById(R.id.spn_search_industy);
		
		setSpinnerAdapter();
	}
	
	/**
	 * Runs once with empty lists from findViews and again on INIT_SUCCESS to rebind both spinners
	 * to the filled lists. The adapter field ends up holding the industry adapter.
	 */
	private void setSpinnerAdapter() {
		//区域option
		adapter = new TradeSpinnerAdapter(this, android.R.layout.simple_spinner_item, mRangeList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpSearchRange.setAdapter(adapter);	
		//分类标签option
		adapter = new TradeSpinnerAdapter(this, android.R.layout.simple_spinner_item, mTwoTreadList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpSearchIndustry.setAdapter(adapter);	
		
	}
	
	/**
	 * 加载更多的内容.
	 */
	private void loadNext() {
		// While the footer is attached it counts as an item, so the total is no longer a multiple
		// of ten and onScroll cannot start a second load meanwhile.
		mListView.addFooterView(loadingView, null, false);
		dataLoader.loadNext();
	}
	/**
	 * 分类条件改变时,清空并重新加载优惠店铺列表.
	 */
	private void reloadData() {
		// Both the local list and the loader are reset, so the next getShopList sees size 0 and
		// asks for page 0/10+1 = 1.
		if(mShopList.size() != 0){
			mShopList.clear();
		}
		dataLoader.clearList();
		loadNext();
		setAdapter();
	}
	
	/**
	 * 处理消息机制.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_LISTVIEW:
				// The page is appended to the list the adapter shares, so notifyDataSetChanged
				// shows the new rows.
				mShopList.addAll((ArrayList<ShopInfo>) msg.obj);
				shopListAdapter.notifyDataSetChanged();
				//数据接收成功后，把底部视图去掉
				mListView.removeFooterView(loadingView);
				
				break;
			case ERROR:
				//下载数据失败了也把底部的视图去掉
				Toast.makeText(SearchCouponListActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				//出错时列表数据个数正好是10的整数倍，则认为所有数据已经被全部加载
				if (mShopList.size() % 10 == 0) {
					// For example, an error with 30 shops (or 0) loaded stops paging. With 25 it
					// stays false, but onScroll would not fire then anyway, since 25 is not a
					// multiple of ten.
					isAllLoad = true;
				}
				mListView.removeFooterView(loadingView);
				break;
			case LOCATION_SUCCESS:
				progressDialog.dismiss();
				mListView.removeFooterView(loadingView);
				break;
			case INIT_SUCCESS:
				//加载分类数据成功，更改分类数据显示
				mTVTitleText.setText(tradeName);
				setSpinnerAdapter();
				// The spinners are rebound to the filled lists before the first page is requested,
				// and the footer is added before setAdapter binds the new adapter.
				loadNext();
				setAdapter();
				progressDialog.dismiss();
				break;
			case INIT_FAILE:
				// Re-arming isFirstLoad lets the next onResume retry the category request.
				isFirstLoad = true;
				progressDialog.dismiss();
				Toast.makeText(SearchCouponListActivity.this, "分类数据加载失败",
						Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}

	};
	

	/**
	 * 大类和小类的spinner的监听器.
	 */
	private AdapterView.OnItemSelectedListener mSpinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Both spinners share this listener, so the view id tells which filter changed.
			switch (parent.getId()) {
			
			case R.id.spn_search_distance:
				if (isRegioneCategoryFirstChoice) {
					isRegioneCategoryFirstChoice = false;
				} else {
					// The chosen entry's code replaces the region filter. reloadData then restarts
					// from page 1 and keeps the industry filter as it was.
					iRegion_id = mRangeList.get(position).getTradeCode();

					isAllLoad = false;
					
					reloadData();
				}
				break;
				
			case R.id.spn_search_industy:
				if (isIndustryCategoryFirstChoice) {
					isIndustryCategoryFirstChoice = false;
				} else {
					// Same as the region case, but for the trade filter; the region filter is
					// kept.
					iTrade_code = mTwoTreadList.get(position).getTradeCode();

					isAllLoad = false;
					
					reloadData();
				}
				break;
			default:
				break;
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	
	class MyScrollListener implements AbsListView.OnScrollListener {
		
		/**
		 * List分页，向下滚动.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Loads more when the last row is visible, the row count is a whole number of pages
			// and more may exist. For example, with 10 shops and rows 3 to 9 on screen, 3 + 7 =
			// 10, so page 2 is requested. After a page of 7 the count is 17 and paging stops.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount % 10 == 0 && !isAllLoad) {
				// isLoading prevents overlapping requests. The empty check stops an empty list,
				// whose count 0 is a multiple of ten, from starting a load by itself.
				if (!dataLoader.isLoading() &&  !mShopList.isEmpty()) {
					Log.i(Constant.TAG, "请求加载++++++");
					loadNext();
				}

			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}
	
	IShopListLoadDataResponse dataResponse = new IShopListLoadDataResponse() {

		@Override
		public void onLoadDataError(String errorMsg) {
			// Errors reach the UI thread as ERROR, with the text shown as a toast.
			Message msg = mHandler.obtainMessage();
			msg.what = ERROR;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}

		@Override
		public ArrayList<ShopInfo> getShopList() {
			// The page number comes from the rows already held: 0 shops give page 1, and 20 give
			// 20/10+1 = 3. A count that is not divisible by ten keeps page 1.
			String page = "1";
			if(mShopList.size()%10==0){
				page = mShopList.size()/10+1+"";
			}
			//发送的参数值有两种情况	一是优惠券名称 一是标签代码
			
			ArrayList<ShopInfo> list = null;
			// A keyword search sends keywords plus both filters, and a trade listing sends only
			// the filters. If both extras or neither are set, no request is made and null is
			// returned.
			if(sSearchedName!=null&&sTradeCode==null){
				List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
				Log.i("coupon_name", "#########"+sSearchedName);
				Log.i("rang_id", "rang_id#########"+iRegion_id);
				Log.i("sTradeCode", "tradecode#########"+iTrade_code);
				Log.i("page", "page#########"+page);
				nameValuePairs.add(new BasicNameValuePair("keywords",sSearchedName));
				nameValuePairs.add(new BasicNameValuePair("rang_id",iRegion_id));
				nameValuePairs.add(new BasicNameValuePair("tradecode",iTrade_code));
				nameValuePairs.add(new BasicNameValuePair("page",page));
				list = (ArrayList<ShopInfo>) HttpUtils
						.requestSearchShop(nameValuePairs);
				
			}else if(sSearchedName==null&&sTradeCode!=null){
				List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
				Log.i("rang_id", "rang_id#########"+iRegion_id);
				Log.i("sTradeCode", "tradecode#########"+iTrade_code);
				Log.i("page", "page#########"+page);
				nameValuePairs.add(new BasicNameValuePair("rang_id",iRegion_id));
				nameValuePairs.add(new BasicNameValuePair("tradecode",iTrade_code));
				nameValuePairs.add(new BasicNameValuePair("page",page));
				list = (ArrayList<ShopInfo>) HttpUtils
						.requestTradepShop(nameValuePairs);
				
			}
			
			return list;
		}

		@Override
		public void onLoadDataComplete(ArrayList<ShopInfo> shopInfos) {
			// Each call delivers one page, which the handler appends on the UI thread.
			Message msg = mHandler.obtainMessage();
			msg.what = UPDATE_LISTVIEW;
			msg.obj = shopInfos;
			msg.sendToTarget();
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter exists only after INIT_SUCCESS or a reload, hence the null check before
		// cancelAllTask.
		if (shopListAdapter != null) {
			shopListAdapter.cancelAllTask();
		}
	}
	
}
