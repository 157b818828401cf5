// Stand-in for the Google Maps add-on: keeps the zoom and the centre it is sent to, readable by getters.
package com.google.android.maps;

public class MapController {
	private int zoom;
	private GeoPoint center;

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int getZoom() {
		return zoom;
	}

	public GeoPoint getCenter() {
		return center;
	}
}
