/*
 * Baidu map overlay holding exactly one marker, placed at the coordinates given to the
 * constructor. The constructor adds the item and only then calls populate(), which makes the
 * overlay read size() and createItem(). The list must be filled before that call or the overlay
 * would show no marker.
 */
package com.quavora.icoupon.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图上的商家标记，只有一个点
 */
public class OverItemT extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	public OverItemT(Drawable marker, Context context, int latitude, int longitude) {
		super(marker);
		// 经纬度以微度为单位
		GeoPoint point = new GeoPoint(latitude, longitude);
		mGeoList.add(new OverlayItem(point, "商家", "商家位置"));
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}
}
