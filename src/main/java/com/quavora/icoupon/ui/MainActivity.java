/*
 * Builds a tab host with five tabs: nearby, search, recommend, subscribe and settings. Each tab
 * has an inflated indicator of icon plus label and starts its own activity. The recommend tab is
 * selected first. A tab-change listener sets the custom title text. It also shows the city and
 * help buttons only on the recommend tab. onCreate installs the custom title, finds views and
 * builds tabs, then attaches the two title button listeners.
 */
package com.quavora.icoupon.ui;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

public class MainActivity extends TabActivity {
    
	private TabHost mTabHost;
	
	private TextView mMainTitleText;
	
	private Button mBtnTitleBtn;
	
	private ImageButton mIBHelper;

	/**
	 * Indicator view and icon for each tab, kept as fields after initTab inflates them.
	 */
	private View nearTab;
	private ImageView image0;
    
	private View searchTab;
	private ImageView image1;
    
	private View recomTab;
	private ImageView image2;
    
	private View favoTab;
	private ImageView image3;
	
	
	private View settingTab;
	private ImageView image4;

	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_title);
    	// init runs before setListener because the listeners are attached to buttons that
    	// findViews looks up.
    	init();
    	setListener();
	}

	private void init() {
		findViews();
		initTab();
	}
	
	private void setListener() {
		mBtnTitleBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				changeCity();
			}
		});
		
    	mIBHelper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
					intent.setClass(MainActivity.this, SettingItemMessageActivity.class);
					// Tells the message screen which settings entry to show, here the help entry.
					intent.putExtra("ACTIVITY_CODE", SettingActivity.HELP);
				startActivity(intent);
			}
		});
	}
	/**
	 * Toggles the city button together with the help button. INVISIBLE keeps their space in the
	 * title bar.
	 */
	private void showIBHelper() {
		mIBHelper.setVisibility(ImageButton.VISIBLE);
		mBtnTitleBtn.setVisibility(ImageButton.VISIBLE);
	}
	private void hideIBHelper() {
		mIBHelper.setVisibility(ImageButton.INVISIBLE);
		mBtnTitleBtn.setVisibility(ImageButton.INVISIBLE);
	}
	private void changeCity() {
		Intent intent = new Intent();
			intent.setClass(MainActivity.this, ChangeCityActivity.class);
		startActivity(intent);
	}
	
    /**
     * Every tab inflates the same tab_frame layout with its own icon and label. The tag given to
     * newTabSpec is the same string the change listener compares against.
     */
    private void initTab() {
        mTabHost = getTabHost();
        LayoutInflater inflater;

        inflater = LayoutInflater.from(this);
        nearTab = inflater.inflate(R.layout.tab_frame, null);
        TextView text0 = (TextView) nearTab.findViewById(R.id.tab_item_label);
        image0 = (ImageView) nearTab.findViewById(R.id.tab_image);
        image0.setBackgroundResource(R.drawable.ic_tab_nearby);
        text0.setText("附近");

        searchTab = LayoutInflater.from(this).inflate(R.layout.tab_frame, null);
        TextView text1 = (TextView) searchTab.findViewById(R.id.tab_item_label);
        image1 = (ImageView) searchTab.findViewById(R.id.tab_image);
        image1.setBackgroundResource(R.drawable.ic_tab_search);
        text1.setText("搜索");

        recomTab = LayoutInflater.from(this).inflate(R.layout.tab_frame, null);
        TextView text2 = (TextView) recomTab.findViewById(R.id.tab_item_label);
        image2 = (ImageView) recomTab.findViewById(R.id.tab_image);
        image2.setBackgroundResource(R.drawable.ic_tab_recommandicon);
        text2.setText("推荐");

        favoTab = LayoutInflater.from(this).inflate(R.layout.tab_frame, null);
        TextView text3 = (TextView) favoTab.findViewById(R.id.tab_item_label);
        image3 = (ImageView) favoTab.findViewById(R.id.tab_image);
        image3.setBackgroundResource(R.drawable.ic_tab_book);
        text3.setText("订阅");

        settingTab = LayoutInflater.from(this).inflate(R.layout.tab_frame, null);
        TextView text4 = (TextView) settingTab.findViewById(R.id.tab_item_label);
        image4 = (ImageView) settingTab.findViewById(R.id.tab_image);
        image4.setBackgroundResource(R.drawable.ic_tab_setting);
        text4.setText("设置");

        mTabHost.addTab(mTabHost.newTabSpec("附近").setIndicator(nearTab)
                .setContent(new Intent(this, NearbyActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("搜索").setIndicator(searchTab)
                .setContent(new Intent(this, SearchActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("推荐").setIndicator(recomTab)
                .setContent(new Intent(this, RecommendActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("订阅").setIndicator(favoTab)
                .setContent(new Intent(this, BookActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("设置").setIndicator(settingTab)
                .setContent(new Intent(this, SettingActivity.class)));

        // Selected before the listener is registered, so the listener does not run for it. The
        // starting title "享优惠" comes from findViews instead.
        mTabHost.setCurrentTabByTag("推荐");
        mTabHost.setOnTabChangedListener(new OnTabChangeListener(){
            public void onTabChanged(String tabId) {
               
                // Tab tags must match those passed to newTabSpec; an unmatched tag leaves the
                // title and buttons unchanged.
                if ("附近".equals(tabId)){
                	mMainTitleText.setText("附近");
                	hideIBHelper();
                } else if ("搜索".equals(tabId)){
                	mMainTitleText.setText("搜索");
                	hideIBHelper();
                } else if ("推荐".equals(tabId)){
                	mMainTitleText.setText("享优惠");
                	showIBHelper();
                } else if ("订阅".equals(tabId)){
                	mMainTitleText.setText("订阅");
                	hideIBHelper();
                } else if ("设置".equals(tabId)){
                	mMainTitleText.setText("设置");
                	hideIBHelper();
                }
            }});
    }

	/**
	 * Sets the same starting title that the recommend tab sets when selected.
	 */
	private void findViews() {
		mMainTitleText = (TextView)findViewById(R.id.main_title_text);
		mMainTitleText.setText("享优惠");
		mBtnTitleBtn = (Button)findViewById(R.id.main_title_btn);
		mIBHelper = (ImageButton)findViewById(R.id.ib_title_helper);
	}

}
