/*
 * Fetches coupons on a new thread for each loadNext call, through a callback object that both
 * supplies the list (getCouponList) and receives the outcome. A non-empty list goes to
 * onLoadDataComplete. A null or empty list, or any exception, goes to onLoadDataError. couponList
 * is created for each load and released by clearList.
 */
package com.quavora.icoupon.utils;

import android.util.Log;

import com.quavora.icoupon.domain.Coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponListDataLoader {
	private int total=0;
	private volatile boolean isLoading=false;
	private boolean isLoadingAddFinish=false;
	private ArrayList<Coupon> couponList = null;
	

	public boolean isLoading() {
		return isLoading;
	}

	public boolean isLoadingAddFinish(){
		return isLoadingAddFinish;
	}	

	ICouponListLoadDataResponse responseInterface;
	
	public CouponListDataLoader(ICouponListLoadDataResponse response){
		this.responseInterface = response;
	}

	/**
	 * Each call starts a new thread, so getCouponList and both callbacks run off the caller's
	 * thread. isLoading is true from this call until that thread ends.
	 */
	public void loadNext() {	
		isLoading=true;
		new Thread(){
public void run() {
super.run();
try {
	couponList = new ArrayList<Coupon>();
	List<Coupon> temp = responseInterface.getCouponList();
	if(temp==null){
		total=0;
	}else{
	total = temp.size();
	}
	// A null list counts as zero, so null, empty and a thrown exception all end with the same
	// error text.
	if(total==0){
		responseInterface.onLoadDataError("数据获取完毕！");
	}else{
		Log.i(Constant.TAG,"获取到了数据！！！！！！");
		
		responseInterface.onLoadDataComplete(temp);
	}
} catch (Exception e) {
	e.printStackTrace();
	responseInterface.onLoadDataError("数据获取完毕！");
} finally{
	// Runs only after the callback returns, so isLoading stays true while the callback is running.
	isLoading=false;
}				
}
}.start();

	}
	
	public void clearList(){
		if(couponList !=null){
			couponList.clear();
			couponList = null;
		}
	}
}
