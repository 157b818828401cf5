// Stand-in for the Baidu map SDK's location manager. It has no location source of its own and only keeps
// the listener it is given.
package com.baidu.mapapi;

public class MKLocationManager {
	private LocationListener listener;

	public void requestLocationUpdates(LocationListener listener) {
		this.listener = listener;
	}
}
