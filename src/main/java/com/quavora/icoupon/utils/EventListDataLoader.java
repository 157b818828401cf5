package com.quavora.icoupon.utils;

import android.util.Log;

import com.quavora.icoupon.domain.EventInfo;

import java.util.List;

public class EventListDataLoader {
	private int total=0;
	private int page=1;
	private volatile boolean isLoading=false;
	
	public EventListDataLoader(IEventListLoadDataResponse response){
		this.responseInterface = response;
	}
	IEventListLoadDataResponse responseInterface;

	/**
	 * Each call starts a new thread that fetches once and hands the whole list to a single
	 * callback. isLoading is true from this call until that thread ends.
	 */
	public void loadNext() {	
		isLoading=true;
		new Thread(){
public void run() {
super.run();
try {
	Log.i(Constant.TAG, "page:  "+page);
	List<EventInfo> eventlist = responseInterface.getEventList();
	if(eventlist==null){
		total=0;
	}else{
	total = eventlist.size();
	}
	// Null or empty means the end of the data. The return still runs finally, which clears
	// isLoading.
	if(total==0){
		responseInterface.onLoadDataError("所有数据加载完毕");
		return;
	}else{
		responseInterface.onLoadDataComplete(eventlist);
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

	public boolean isLoading() {
		return isLoading;
	}
}
