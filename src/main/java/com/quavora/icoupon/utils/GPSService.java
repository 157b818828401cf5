package com.quavora.icoupon.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;

import java.util.List;

/**
 * 该类是手机GPS定位的服务类，注意要在AndroidManifest中
 * 加入android.permission.ACCESS_COARSE_LOCATION和
 * android.permission.ACCESS_FINE_LOCATION权限
 * 注意，该类还必须依赖BMapApiDemoApp类，百度Map需要初始化它的service
 */
public class GPSService {
	/**
	 * 1000 * 60 * 2 = 120000 milliseconds.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * Both listeners and refreshLocation write this field, and the last write wins. Volatile, so a
	 * thread waiting in getLocation sees the fix.
	 */
	public static volatile Location location = null; // 存储得到的最新位置信息，并初始化为null

	/**
	 * 百度的定位监听器，用于取定位结果,在定位结果有变化时，即会触发LocationListener的onLocationChanged函数。
	 */
	private static LocationListener baiduLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// 当手机位置有变化时，会触发此事件
			Log.e("BMapApiDemoApp", "BMapApiDemoApp");
			// Null fixes are ignored, so the previous location is kept.
			if (location != null) {
				Log.e("BMapApiDemoApp", "location not null");
				GPSService.location = location; // 取得新位置	
			}
		}
	};

	/**
	 * 获取当前位置，一直等待直到location不为null
	 */
	public static Location getLocation(Context context) {
	
		// Blocks the calling thread until a listener or refreshLocation sets location. It returns
		// at once if one already has. It looks again every 100 ms, and an interrupt ends the wait
		// with null, the thread left interrupted.
		while (location == null) {
			
			if (location == null) {
				Log.e("location", "null");
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}

		return location;
	}
	
	public static void refreshLocation(Context context){
		LocationManager mlocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// Registers mylocationListener with every provider, using zero minimum time and distance,
		// so every update overwrites location.
		List<String> list = mlocationManager.getAllProviders();
		for(int i=0;i<list.size();i++){
			Log.e("providers", list.get(i));				
			mlocationManager.requestLocationUpdates(list.get(i), 0, 0,
					mylocationListener);	
			}
		// Seeds location from the network provider's cached fix. When no fix is cached, this sets
		// location back to null.
		location = mlocationManager
			.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}



	public static android.location.LocationListener mylocationListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location l) {
			// 手机位置改变时，修改location
			location = l;
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};

	/**
	 * 此方法为百度定位初始化方法，必须要知道的是百度定位必须以BMapApiDemoApp为基础
	 * 
	 * @param context
	 */
	private static void initBaiduLocation(Context context) {
		// The application object must be a BMapApiDemoApp, or this cast throws ClassCastException.
		BMapApiDemoApp app = (BMapApiDemoApp) context.getApplicationContext();
		// The manager is created and initialised only once per application, and later calls reuse
		// it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(context.getApplicationContext());
			app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		
		app.mBMapMan.getLocationManager().requestLocationUpdates(baiduLocationListener);
		app.mBMapMan.start();
		
	}

}
