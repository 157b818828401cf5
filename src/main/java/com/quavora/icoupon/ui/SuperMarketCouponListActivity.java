/*
 * Lists coupons for one shop, taking the shop id and an optional keyword from the launching
 * intent, and lets the user narrow them by region and trade with two spinners. On the first resume
 * a worker thread fetches both category lists, then posts to mHandler, which binds the spinners
 * and starts the first page. Pages come through CouponListDataLoader, which calls back into
 * dataResponse. getCouponList builds each request from mList's size and the current filters, and
 * results return to mHandler to be appended on the main thread. Scrolling to the end of a full
 * page loads the next one, and a spinner change clears the list and starts again from page one.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.icoupon.adapter.CouponListAdapter;
import com.quavora.icoupon.adapter.TradeSpinnerAdapter;
import com.quavora.icoupon.domain.Coupon;
import com.quavora.icoupon.domain.Trade;
import com.quavora.icoupon.utils.Constant;
import com.quavora.icoupon.utils.CouponListDataLoader;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.ICouponListLoadDataResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SuperMarketCouponListActivity extends Activity {

    /**
     * Coupons from every page loaded so far, and the same list the adapter shows. It is appended
     * in mHandler and cleared in reloadData, and its size decides which page is requested next.
     */
    private List<Coupon> mList = new ArrayList<Coupon>();
    private TextView mTVTitleText;
    private TradeSpinnerAdapter sadapter;
    private CouponListAdapter adapter;
    private ListView mListView;
    /**
     * Set when an error arrives while the list holds a multiple of ten coupons, which stops the
     * scroll listener asking for more; a spinner change clears it again.
     */
    protected boolean isAllLoad = false;
    private View loadingView;
    private CouponListDataLoader dataLoader;
    private boolean isFirstLoad = true;
    private Spinner mSpSearchIndustry;
    private Spinner mSpSearchRange;
    /**
     * Region and trade filters. Both stay null until the user picks from a spinner, and they are
     * sent as they stand in every page request.
     */
    private String  iRegion_id = null;
    private String  iTrade_code = null;
    
    private boolean isRegioneCategoryFirstChoice = true;//区域分类首次选择标识
    private boolean isIndustryCategoryFirstChoice = true;//行业分类首次选择标识
       
    private ProgressDialog progressDialog;
    /**
     * Filled by requestData on the worker thread and bound to the spinners only after
     * INIT_SUCCESS; spinner positions index straight into these lists.
     */
    private List<Trade> mTwoTreadList = new ArrayList<Trade>();
    private List<Trade> mRangeList = new ArrayList<Trade>();
    /**
     * Shop id and search keyword come from the intent extras SHOP_ID and KEYWORD; keyword may be
     * null.
     */
    private String id;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and the title layout
        // can only be set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.nearby_frame);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.nomal_title);
        // Extras are read first so id and keyword are ready for any request. dataResponse is a
        // field initializer, so it already exists when the loader is built here.
        getData();
        findViews();
        dataLoader = new CouponListDataLoader(dataResponse);
        setListener();


    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Categories load only while isFirstLoad is set. It is cleared as the worker starts, so a
        // later resume, even one before the worker ends, does not fetch them again.
        if (isFirstLoad) {
            /** 标识数据加载过程 */
            isFirstLoad = false;
            /** 提示用户正在访问网络 */
            progressDialog = ProgressDialog.show(
                    SuperMarketCouponListActivity.this, "访问网络数据", "获取分类数据......",
                    true, true);
            // The category requests run off the main thread, and the outcome goes back through
            // mHandler so the spinners are bound on the main thread.
            new Thread() {
                @Override
                public void run() {
                    requestData();
                    if (mRangeList != null && mTwoTreadList != null) {
                        mHandler.sendEmptyMessage(INIT_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(INIT_FAILE);
                    }
                };
            }.start();
        }
    }


    private static final int UPDATE_LISTVIEW = 1025;
    private static final int ERROR = 1026;
    private static final int LOCATION_SUCCESS = 1027;
    private static final int INIT_SUCCESS = 1028;
    private static final int INIT_FAILE = 1029;
    /**
     * Created with the activity on the main thread, so messages from both the worker and the
     * loader callbacks are handled on that thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case UPDATE_LISTVIEW:
                // Appends the new page to what is already shown, then the title takes the first
                // coupon's shop name.
                mList.addAll((List<Coupon>) msg.obj);
                adapter.notifyDataSetChanged();
                Log.e("mList.size()", mList.size()+"");
                if(mList.size()>0)
                {
                    Log.e("mList.get(0).getCoupOfShop().getShopName()", mList.get(0).getCoupOfShop().getShopName());                    
                    mTVTitleText.setText(mList.get(0).getCoupOfShop().getShopName());
                }
                break;
            case ERROR:
                Toast.makeText(SuperMarketCouponListActivity.this,
                        (String) msg.obj, Toast.LENGTH_SHORT).show();
                // For example, an error with 20 coupons loaded marks the list complete, while one
                // with 15 leaves isAllLoad unchanged.
                if (mList.size() % 10 == 0) {
                    isAllLoad = true;
                }
                break;
                
            case INIT_SUCCESS:
                // Spinners are bound before the first page is asked for, and loadNext adds the
                // loading footer before setAdapter attaches a fresh adapter over mList.
                setSpinnerAdapter();
                loadNext();
                setAdapter();
                progressDialog.dismiss();
                // The footer loadNext added stays until the first page or its error arrives.
                return;

            case INIT_FAILE:
                progressDialog.dismiss();
                Toast.makeText(SuperMarketCouponListActivity.this, "分类数据加载失败", Toast.LENGTH_SHORT).show();
                break;
            }
            // Every other message, INIT_FAILE too, ends by removing the loading footer, so both a
            // loaded page and an error hide the indicator.
            mListView.removeFooterView(loadingView);
        };
    };

    /**
     * Callbacks for CouponListDataLoader. The two result methods only post to mHandler, and
     * getCouponList performs the fetch for the next page.
     */
    ICouponListLoadDataResponse dataResponse = new ICouponListLoadDataResponse() {

        @Override
        public void onLoadDataComplete(List<Coupon> couponInfos) {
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
            // The page is one past the full pages held, but only when the count is a multiple of
            // ten: 0 coupons asks for page 1, 20 asks for page 3, and 15 falls back to page 1.
            String page = "1";
            if (mList.size() % 10 == 0) {
                page = (mList.size() / 10 + 1) + "";
            }
            // A null id or filter is passed as it stands, while keyword is added only when
            // present.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("id", id));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("rang_id", iRegion_id));
            nameValuePairs.add(new BasicNameValuePair("tradecode", iTrade_code));
            if(keyword!=null)
            {
                nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
            }
            return HttpUtils.recCouponList(nameValuePairs);
        }

    };

    /**
     * The range list gets a single entry with an empty code, labelled with the range response when
     * there is one or with 区域 otherwise; trades come from a second request.
     */
    private void requestData() {
        // 根据请求的情况重置Spinner站位信息
        // 加载区域、行业数据

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Only shopid is in the list when the range request is made. keywords is appended
        // afterwards, so the trade request carries both.
        nameValuePairs.add(new BasicNameValuePair("shopid", id));
        String rangeResult = HttpUtils.requestMarketRangeList(nameValuePairs);
        if (rangeResult != null)
        {
            mRangeList.add(new Trade("", rangeResult));
            
        }else {
            mRangeList.add(new Trade("", "区域"));
        }
        
        

        if (keyword != null)
        {
            nameValuePairs.add(new BasicNameValuePair("keywords", keyword));
            // The 行业 placeholder with its empty code is added only when a keyword exists; without
            // one the trade list starts with the server's first entry.
            mTwoTreadList.add(new Trade("", "行业"));
        }
        List<Trade> twoTradeResult = HttpUtils.requestMarketTradeList(nameValuePairs);
        // A null trade result leaves only the placeholder, or an empty list when no keyword was
        // given.
        if (twoTradeResult != null)
        {
            mTwoTreadList.addAll(twoTradeResult);
            
        }



    }

    private void getData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("SHOP_ID");
        Log.e("shopid", id+"");
        keyword = intent.getStringExtra("KEYWORD");
        Log.e("keyword", keyword+"");
        
    }

    private void setListener() {
        mSpSearchRange.setOnItemSelectedListener(mSpinnerListener);
        mSpSearchIndustry.setOnItemSelectedListener(mSpinnerListener);
        mListView.setOnScrollListener(new MyScrollListener());
        // The position indexes mList directly; the loading footer was added as not selectable.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long rowId) {
                Intent intent = new Intent();
                intent.setClass(SuperMarketCouponListActivity.this,
                        CouponActivity.class);
                intent.putExtra("COUPONID",
                        mList.get(position).getCouponId());
                startActivity(intent);
            }
        });

    }

    /**
     * One listener serves both spinners and tells them apart by view id.
     */
    private AdapterView.OnItemSelectedListener mSpinnerListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long rowId) {
            switch (parent.getId()) {
            case R.id.spn_search_distance:
                // The first callback for each spinner, which comes from binding its adapter, is
                // skipped so that no reload happens before the user chooses.
                if(isRegioneCategoryFirstChoice){//区域默认首次点击标识，放弃首选
                   isRegioneCategoryFirstChoice = false;
                   break;
                }
                // Position 0 is the placeholder entry, so choosing it sends an empty code rather
                // than null.
                iRegion_id = (mRangeList.get(position)).getTradeCode();
                isAllLoad = false;
                reloadData();
                break;
            case R.id.spn_search_industy:
                if(isIndustryCategoryFirstChoice){//行业默认首次点击标识，放弃首选
                    isIndustryCategoryFirstChoice = false;
                    break;
                }
                iTrade_code = (mTwoTreadList.get(position)).getTradeCode();
                isAllLoad = false;
                reloadData();
                break;

            }

        }

        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    /**
     * Emptying mList makes getCouponList ask for page 1, then the footer is added and a fresh
     * adapter is set over the empty list.
     */
    private void reloadData() {

        if (mList.size() != 0) {
            mList.clear();
        }
        dataLoader.clearList();
        loadNext();
        setAdapter();// 数据全部重加载
    }

    private void setAdapter() {
        adapter = new CouponListAdapter(this, mList);
        mListView.setAdapter(adapter);
    }

    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTVTitleText = (TextView) findViewById(R.id.nomal_title_text);
        mListView = (ListView) findViewById(R.id.couponlist);
        // Inflated once with no parent and reused as the footer for every load.
        loadingView = inflater.inflate(R.layout.loading, null);
        mSpSearchRange = (Spinner) findViewById(R.id.spn_search_distance);
        mSpSearchIndustry = (Spinner) findViewById(R.id.spn_search_industy);
        mTVTitleText.setText("优惠券列表");
        
        
    }
        
        /**
         * The one sadapter field is reused for both spinners, so afterwards it holds the trade
         * adapter.
         */
        private void setSpinnerAdapter(){
            sadapter = new TradeSpinnerAdapter(this,
                    android.R.layout.simple_spinner_item, mRangeList);
            sadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpSearchRange.setAdapter(sadapter);
            
            sadapter = new TradeSpinnerAdapter(this,
                    android.R.layout.simple_spinner_item, mTwoTreadList);
            sadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpSearchIndustry.setAdapter(sadapter);

        }

    private void loadNext() {
        // The footer is added before the fetch starts, and mHandler removes it when the page or an
        // error arrives.
        mListView.addFooterView(loadingView, null, false);
        dataLoader.loadNext();
    }

    class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // 滚动到底部且当前页已满时加载下一页
            if (firstVisibleItem + visibleItemCount == totalItemCount
                    && totalItemCount % 10 == 0 && !isAllLoad) {
                // Skipped while a fetch runs or the list is empty, which keeps one request at a
                // time and leaves the first page to INIT_SUCCESS or reloadData.
                if (!dataLoader.isLoading() && !mList.isEmpty()) {
                    Log.i(Constant.TAG, "请求加载++++++");
                    loadNext();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter stays null until INIT_SUCCESS or a spinner reload sets it, hence the check.
        if (adapter != null) {
            adapter.cancelAllTask();
        }
    }
}
