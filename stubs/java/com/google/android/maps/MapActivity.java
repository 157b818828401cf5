// Stand-in for the Google Maps add-on (com.google.android.maps): a plain Activity, no map service.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
