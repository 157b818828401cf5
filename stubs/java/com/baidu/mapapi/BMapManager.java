// Stand-in for the Baidu map SDK's engine manager. No key is ever valid: init returns false and reports a
// permission error to the listener, and the engine never starts.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** The error the SDK reports for a key it refuses. */
	private static final int ERROR_PERMISSION_DENIED = 300;

	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(ERROR_PERMISSION_DENIED);
		}
		return false;
	}

	public boolean start() {
		return false;
	}

	public boolean stop() {
		return false;
	}

	public void destroy() {
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
