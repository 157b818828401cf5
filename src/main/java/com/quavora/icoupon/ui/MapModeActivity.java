/*
 * Shows a map centred at zoom 17 on a point passed in as float extras, marked with one overlay
 * item. The title button opens driving directions in the Google Maps app, from the location held
 * by GPSService to that point. onCreate runs findViews first to get the map view and controller.
 * getData then fills the coordinates, and setupMap uses both.
 */
package com.quavora.icoupon.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.quavora.icoupon.utils.CustomItemizedOverlay;
import com.quavora.icoupon.utils.GPSService;

import java.util.List;

public class MapModeActivity extends MapActivity {
	private MapView MVMap;
	private MapController MCMap;
	/**
	 * The shop's point, of this screen alone; onCreate sets it.
	 */
	private int latitude ;
	private int longitude ;
	
	private Button mBtnMap;
	private Button map_title_btn_back;
	private TextView map_title_text;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.map);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.coupon_title);
    	findViews();
    	getData();
    	setupMap();
    	setListener();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	private void getData() {
		GPSService.refreshLocation(this);
		Intent intent = getIntent();
		// Degrees become integer microdegrees for GeoPoint; for example, 31.23 becomes 31230000. A
		// missing extra gives 0.
		latitude = (int)(intent.getFloatExtra("MAP_LATITUDE", 0) * 1E6);
		longitude = (int)(intent.getFloatExtra("MAP_LONGITUDE", 0) * 1E6);
		Log.e("Google--lon",latitude+"");
		Log.e("Google--lat",longitude+"");
	}

	private void setListener() {
		//去这里
		mBtnMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkGoogleMap()) {
					Toast.makeText(getApplicationContext(), "前往指定地点", Toast.LENGTH_LONG).show();
					// The start point comes from GPSService.location. The destination divides the
					// microdegrees by 1E6 to get back to degrees, for example 31230000 gives
					// 31.23.
					Intent intent = new Intent("android.intent.action.VIEW",Uri.parse("http://maps.google.com/maps?f=d&saddr="+GPSService.location.getLatitude()+","+GPSService.location.getLongitude()+"&daddr="+latitude/1E6+","+longitude/1E6+"&hl=zh-CN"));
		        	intent.addFlags(0);  
		        	// Sends the intent to the Maps app's activity by an explicit class instead of
		        	// letting the system choose a handler.
		        	intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");  
		        	startActivity(intent);
				}
			}
		});
	}
	
	
	private void findViews() {
		MVMap = (MapView) findViewById(R.id.map);
		MVMap.setBuiltInZoomControls(true);
		MCMap = MVMap.getController();
		
		mBtnMap = (Button) findViewById(R.id.map_title_btn);
		map_title_btn_back = (Button) findViewById(R.id.map_title_btn_back);
		// The back button is hidden on this screen, and the right-hand title button is relabelled
		// as the go-there action.
		map_title_btn_back.setVisibility(View.INVISIBLE);
		mBtnMap.setText("我要去");
		map_title_text = (TextView) findViewById(R.id.map_title_text);
		map_title_text.setText("地图");
	}
	
	private void setupMap() {
		List<Overlay> mapOverlays = MVMap.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.poi_1);
		CustomItemizedOverlay itemizedOverlay = new CustomItemizedOverlay(drawable, this);
		GeoPoint point = new GeoPoint(latitude, longitude);
		// The marker's title and snippet are fixed text, not taken from the intent.
		OverlayItem overlayItem = new OverlayItem(point, "示例商家", "示例路1号");	
		itemizedOverlay.addOverlay(overlayItem);
		mapOverlays.add(itemizedOverlay);
		MCMap.setZoom(17);
		MCMap.animateTo(point);
	}
		
	/**
	 * Scans all installed packages for the Maps package name and stops at the first match.
	 * Packages without a version name are skipped.
	 */
	protected boolean checkGoogleMap() {
		boolean isInstallGMap = false;
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);  
        for(int i=0;i<packs.size();i++){  
             PackageInfo p = packs.get(i);  
             if (p.versionName == null)
                       continue;
             if ("com.google.android.apps.maps".equals(p.packageName)) {
            	 isInstallGMap = true;
            	 break;
             }
        }
		return isInstallGMap;
	}
}
