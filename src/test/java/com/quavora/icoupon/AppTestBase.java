/*
 * Base for the app tests: runs each under Robolectric and, before each, calls AppHost's setup and
 * clears the static user and location fields. Subclasses get the shared waiting helper and a
 * TextView reader.
 */
package com.quavora.icoupon;

import android.app.Activity;
import android.widget.TextView;

import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.host.AppHost;
import com.quavora.icoupon.utils.GPSService;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every test runs against the stand-in servers, on a fresh device with no user and no fix. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Before
	public void freshDevice() throws Exception {
		AppHost.startServers();
		AppHost.prepareDevice();
		// These fields are static, so without clearing them a user or fix set by one test would
		// carry into the next.
		UserInfo.userName = null;
		UserInfo.userId = null;
		UserInfo.userTag = 0;
		GPSService.location = null;
	}

	protected static void idleUntil(BooleanSupplier cond) {
		AppHost.idleUntil(cond);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
