// Stand-in for the Baidu map SDK: keeps the centre and zoom it is given, readable by getters.
package com.baidu.mapapi;

public class MapController {
	private GeoPoint center;
	private int zoom;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getZoom() {
		return zoom;
	}
}
