/*
 * Search entry screen with a fixed list of eight trade categories and a text search. Both open
 * SearchCouponListActivity, with a TRADE_CODE extra for a tapped category or a SEARCH_NAME extra
 * for typed text. The Back key quits the app rather than closing only this screen.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.quavora.icoupon.adapter.TradeListAdapter;
import com.quavora.icoupon.domain.Trade;
import com.quavora.icoupon.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {

	private ListView mListView;
	private EditText mSearchText;
	private Button mBtnSearch;
	private TradeListAdapter tradeListAdapter;
	/**
	 * Created at construction, so the adapter never receives null. getData must fill it before
	 * setAdapter runs, as onCreate does.
	 */
	private List<Trade> tradelist = new ArrayList<Trade>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_frame);
		findViews();
		setListener();
		getData();
		setAdapter();
	}

	private void findViews() {
		mListView = (ListView) findViewById(R.id.tradelist);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mSearchText = (EditText) findViewById(R.id.searchtext);

	}

	private void setListener() {

		
		// 注册搜索按钮监听器
		mBtnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String searchtext = mSearchText.getText().toString().trim();

				// Text that trims to empty only shows a toast, and no search is started.
				if (searchtext.equals("")) {
					Toast.makeText(SearchActivity.this, "请输入搜索内容",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							SearchCouponListActivity.class);
					intent.putExtra("SEARCH_NAME", searchtext);
					startActivity(intent);

				}
			}
		});

		// 注册行业ListView监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(SearchActivity.this,
						SearchCouponListActivity.class);
				// position indexes tradelist directly because the adapter is built over that same
				// list.
				intent.putExtra("TRADE_CODE", tradelist.get(position)
						.getTradeCode());
				startActivity(intent);

			}
		});

	}

	private void setAdapter() {
		tradeListAdapter = new TradeListAdapter(this, tradelist);
		mListView.setAdapter(tradeListAdapter);
	}

	// 初始化行业列表
	private void getData() {
		// Codes and labels are fixed here. Each code is sent as it stands, including "221*" with
		// its asterisk.
		tradelist.add(new Trade("150", "美食"));
		tradelist.add(new Trade("157", "休闲娱乐"));
		tradelist.add(new Trade("162", "生活服务"));
		tradelist.add(new Trade("165", "婚纱摄影"));
		tradelist.add(new Trade("177", "购物"));
		tradelist.add(new Trade("170", "汽车"));
		tradelist.add(new Trade("182", "旅游"));
		tradelist.add(new Trade("221*", "商超卖场"));
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			ActivityUtils.appQuit(this);
			return true;
		} else
			return false;
	}

}
