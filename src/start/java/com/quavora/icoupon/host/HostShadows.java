package com.quavora.icoupon.host;

import android.app.TabActivity;
import android.app.WallpaperManager;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: shadows that replace some of Robolectric's own. The empty shadows of TabActivity,
 * TabHost and TabSpec (Robolectric's never start a tab's activity) let the framework's TabHost run
 * for real. Robolectric's WallpaperManager shadow names a class that SDK 35 lacks, so this one stands
 * in for it and answers the desired wallpaper width as a launcher of two screens would.
 */
public class HostShadows {
	@Implements(TabActivity.class)
	public static class ShadowTabActivityRunning extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class ShadowTabHostRunning extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpecRunning {
	}

	@Implements(WallpaperManager.class)
	public static class ShadowWallpaperManagerSdk35 {
		@Implementation
		protected int getDesiredMinimumWidth() {
			return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels * 2;
		}
	}
}
