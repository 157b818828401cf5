/*
 * Application object carrying the Baidu map manager and map key in public fields, reachable
 * through the application context; the manager starts out null here. MyGeneralListener only logs
 * the network and permission error codes that the map SDK reports.
 */
package com.quavora.icoupon.utils;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用的Application，保存百度地图的BMapManager和key，GPSService的百度定位依赖它
 */
public class BMapApiDemoApp extends Application {
	public BMapManager mBMapMan = null;
	// 百度地图key，需换成自己申请的key
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";

	// 百度地图的网络和key验证结果回调
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.e("BMapApiDemoApp", "onGetNetworkState error: " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.e("BMapApiDemoApp", "onGetPermissionState error: " + iError);
		}
	}
}
