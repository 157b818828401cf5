/*
 * Shows a map centred on a point passed in the launching intent, after converting that point
 * through Baidu's coordinate conversion service. onCreate sets up the title bar, then getData
 * reads the extras and translateGPS fetches the converted point over HTTP through myhttpget, all
 * before initMap, so the map is built from the final latitude and longitude fields. Those two
 * fields hold degrees times one million, the integer form that GeoPoint takes. The lifecycle
 * methods start and stop the map manager and the location overlay together with the activity.
 */
package com.quavora.icoupon.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.quavora.icoupon.utils.Base64;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MapModeActivityBaiDu extends MapActivity{
	private BMapManager mapManager;
	private MapController mapController;
	private MapView mapView;
	MyLocationOverlay mLocationOverlay = null;
	/**
	 * Millionths of a degree, e.g. 31.5 is stored as 31500000; written by translateGPS and read by
	 * initMap.
	 */
	private int latitude;
	private int longitude;
	
	private Button mBtnMap;
	private Button map_title_btn_back;
	private TextView map_title_text;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.baidu_mapview);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.coupon_title);
		findViews();
		getData(); //get gps to do translate gps
		initMap();

	}
	
	private void getData() {
		Intent intent=getIntent();
		// Missing extras default to 0, so the map then centres on 0,0 unless the service returns a
		// converted point.
		Float lat = intent.getFloatExtra("MAP_LATITUDE",0);
		Float lon = intent.getFloatExtra("MAP_LONGITUDE",0);
		// Longitude goes in as x and latitude as y, matching the query fields of the request.
		translateGPS(lon,lat);
		Log.e("Baidu--lon", ""+latitude);
		Log.e("Baidu--lat", ""+longitude);
	}
	
	/**
	 * Sends the point to the Baidu conversion service. The x and y fields of the reply are Base64
	 * text that decode to decimal numbers, which are stored in millionths of a degree. Without a
	 * reply, or with one that lacks them, the point is kept as given.
	 */
	private void translateGPS(Float x,Float y) {
		latitude = (int)(y * 1E6);
		longitude = (int)(x * 1E6);
		// The base address can be replaced through the icoupon.coord system property; x and y are
		// appended as the floats' decimal text.
		String url = System.getProperty("icoupon.coord", "http://api.map.baidu.com")+"/ag/coord/convert?from=2&to=4&x="+x+"&y="+y;
		Log.e("url", url);
		String tempStr = myhttpget(url);
		if (tempStr == null) {
			return;
		}
		Log.e("tempStr", tempStr);
		String lonStr = null;
		String latStr = null;
		
		JSONObject json;
		try {
			json = new JSONObject(tempStr);
			lonStr = json.getString("x");
			latStr= json.getString("y");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		String decodedLon = new String(Base64.decode(lonStr));
		String decodedLat = new String(Base64.decode(latStr));

		latitude = (int)(Float.parseFloat(decodedLat) * 1E6);
		longitude = (int)(Float.parseFloat(decodedLon) * 1E6);
	}
	
	/**
	 * Returns the response body as text for any status code, or null when the request throws an
	 * IOException; the call runs synchronously on the calling thread, here inside onCreate.
	 */
	public String myhttpget(String url)
    {
        String out=null;
        try{
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);   
        HttpResponse response;

		response = client.execute(request);

        out=EntityUtils.toString(response.getEntity());
      
        }
        catch(IOException e)
        {
                e.printStackTrace(); 
        }   
        return out;
    }
	
	private void initMap() {
		mapManager = new BMapManager(getApplication());
		mapManager.init("YOUR_BAIDU_MAP_KEY", null);
		super.initMapActivity(mapManager);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawOverlayWhenZooming(true);
		mLocationOverlay=new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(mLocationOverlay);
		GeoPoint point=new GeoPoint(latitude, longitude);
		
		Drawable marker=getResources().getDrawable(R.drawable.poi_1);//得到需要标在地图上的资源
		// With a 40 by 40 pixel icon the bounds run from 10,10 to 40,40, so the drawn box is 30 by
		// 30.
		marker.setBounds(10, 10,marker.getIntrinsicWidth(),marker.getIntrinsicHeight());	//为maker定义位置和边界
		// The marker gets the same converted point that the map is centred on below.
		mapView.getOverlays().add(new OverItemT(marker,MapModeActivityBaiDu.this,latitude,longitude));
		
		mapController = mapView.getController();
		mapController.setCenter(point);
		mapController.setZoom(17);
	}
	   
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void findViews() {
		mBtnMap=(Button) findViewById(R.id.map_title_btn);
		map_title_btn_back=(Button) findViewById(R.id.map_title_btn_back);	
		mBtnMap.setVisibility(View.INVISIBLE);
		map_title_btn_back.setVisibility(View.INVISIBLE);
		map_title_text=(TextView) findViewById(R.id.map_title_text);
		map_title_text.setText("地图");
		
		
	}

	@Override
	protected void onDestroy() {
		// Destroyed once and then cleared, in line with the null checks in onPause and onResume.
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mapManager != null) {
			mapManager.stop();
			
		}
		// mLocationOverlay is created in initMap during onCreate, so it is already set when
		// onPause or onResume runs.
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mapManager != null) {
			mapManager.start();
		}
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		super.onResume();
	}
}
