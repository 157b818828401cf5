/*
 * Tests GPSService's static location: a refresh seeds it from the last known network fix, its
 * listener stores later fixes, and getLocation waits for the first fix by polling.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.quavora.icoupon.host.AppHost;
import com.quavora.icoupon.utils.GPSService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class GPSServiceTest extends AppTestBase {

	@Test
	public void refreshSeedsFromTheNetworkFixAndListenersKeepLaterFixes() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		GPSService.location = new Location("old");
		// With no last known location on any provider, the refresh sets the field to null rather
		// than keeping the stale one.
		GPSService.refreshLocation(app);
		// No fix cached yet: the seed clears the old location.
		assertNull(GPSService.location);

		Location net = new Location(LocationManager.NETWORK_PROVIDER);
		net.setLatitude(38.1);
		net.setLongitude(114.6);
		// Seeds the shadow LocationManager so the next refresh finds a network fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, net);
		GPSService.refreshLocation(app);
		assertEquals(38.1, GPSService.location.getLatitude(), 1e-9);

		// giveFix takes longitude first, then latitude.
		AppHost.giveFix(AppHost.LON, AppHost.LAT);
		assertEquals(AppHost.LAT, GPSService.getLocation(app).getLatitude(), 1e-9);

		Location l = new Location(LocationManager.GPS_PROVIDER);
		// The listener stores the very Location it is given, not a copy.
		GPSService.mylocationListener.onLocationChanged(l);
		assertSame(l, GPSService.location);
	}

	@Test
	public void aWaitForTheFirstFixLooksNowAndThenAndEndsWithTheFix() throws Exception {
		final Location[] got = new Location[1];
		// Runs getLocation off the test thread, because it blocks until GPSService.location is
		// non-null.
		Thread wait = new Thread(() -> got[0] = GPSService.getLocation(RuntimeEnvironment.getApplication()));
		wait.start();
		Thread.sleep(500);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Writing the static field directly is enough to end the wait.
		GPSService.location = fix;
		wait.join(2000);
		assertSame(fix, got[0]);
		// Each poll logs under the "location" tag. Fewer than 20 lines over the half-second wait
		// show it pauses between looks instead of spinning.
		int looks = ShadowLog.getLogsForTag("location").size();
		assertTrue(looks + " looks", looks < 20);
	}
}
