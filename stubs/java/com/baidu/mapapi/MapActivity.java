// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain Activity.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/** Returns false: no manager is ever initialised here, as no key is valid. */
	public boolean initMapActivity(BMapManager manager) {
		return false;
	}

	protected abstract boolean isRouteDisplayed();
}
