/*
 * Fetches one page of shops on a new thread for each loadNext call, through a callback object that
 * both supplies and receives the list. A page with fewer than LOAD_WDTH entries counts as the last
 * one: it sets isLoadingAddFinish, which isLoadindAllFinish reports. page is only logged here.
 */
package com.quavora.icoupon.utils;

import android.util.Log;

import com.quavora.icoupon.domain.ShopInfo;

import java.util.ArrayList;

public class ShopListDataLoader {
	private static final int LOAD_WDTH = 10;
	private int total=0;
	private int page=1;
	private volatile boolean isLoading=false;
	private boolean isLoadingAddFinish=false;

	
	public ShopListDataLoader(IShopListLoadDataResponse response){
		this.responseInterface = response;
	}
	IShopListLoadDataResponse responseInterface;
	
	public boolean isLoading(){
		return isLoading;
	}

	public boolean isLoadindAllFinish() {
		return isLoadingAddFinish;
	}

	public void loadNext() {	
		// Set before the thread starts, so a caller that asks right after this call sees it.
		isLoading=true;
		new Thread(){
public void run() {
super.run();
try {
	Log.i(Constant.TAG, "page:  "+page);
	ArrayList<ShopInfo> shoplist = responseInterface.getShopList();
	if(shoplist==null){
		total=0;
	}else{
	total = shoplist.size();
	}
	
	if(total==0){
		responseInterface.onLoadDataError("所有数据加载完毕");
		// Skips the page-size check; finally still clears isLoading.
		return;
	}else{
		responseInterface.onLoadDataComplete(shoplist);
	}
	
	// Example: 7 shops give onLoadDataComplete, then the end-of-data error and the finish flag. 10
	// shops make page 2.
	if(total<LOAD_WDTH){
	 	responseInterface.onLoadDataError("所有数据加载完毕");
	 	isLoadingAddFinish=true;
	 	} else {
		page++;
		Log.i(Constant.TAG, shoplist.size() +"返回商店列表总数");		
	}	
} catch (Exception e) {
	e.printStackTrace();
	responseInterface.onLoadDataError("所有数据加载完毕");
} finally{
	isLoading=false;
}				
}
}.start();

	}
	
	public void clearList(){
		
	}
}
