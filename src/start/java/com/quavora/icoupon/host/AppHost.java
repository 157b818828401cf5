package com.quavora.icoupon.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.quavora.icoupon.ui.MainActivity;
import com.quavora.icoupon.ui.NearbyActivity;
import com.quavora.icoupon.ui.R;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.net.ServerSocket;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.CoordServer;
import server.CouponServer;

/**
 * Host part shared by the start and the tests: the stand-in servers on this machine with the app's
 * settings pointed at them, and the device's part (a device id, GPS fixes, running the main looper).
 */
public class AppHost {
	/** A point among the stand-in server's shops. */
	public static final double LON = 114.5149, LAT = 38.0428;

	public static CouponServer server;
	public static Server broker;

	/** Starts the coupon server, the coordinate service and the push broker once per JVM. */
	public static synchronized void startServers() throws Exception {
		if (server != null) {
			return;
		}
		server = CouponServer.start(0);
		System.setProperty("icoupon.server", "http://127.0.0.1:" + server.getPort());
		System.setProperty("icoupon.coord", "http://127.0.0.1:" + CoordServer.start(0).getAddress().getPort());
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", String.valueOf(port));
		p.setProperty("websocket_port", "disabled");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("allow_anonymous", "true");
		broker = new Server();
		broker.startServer(new MemoryConfig(p));
		System.setProperty("icoupon.push", "tcp://127.0.0.1:" + port);
	}

	/** The device's part before the first activity starts; each device gets its own id. */
	public static void prepareDevice() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
	}

	/** Runs the main looper until cond holds; fails after 20 seconds. */
	public static void idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A fix delivered by the device's network provider. */
	public static void giveFix(double lon, double lat) {
		giveFix(RuntimeEnvironment.getApplication(), lon, lat);
	}

	/**
	 * The same to one context's LocationManager: under Robolectric each context has its own, where
	 * a device's location service feeds them all.
	 */
	public static void giveFix(Context context, double lon, double lat) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher as a user would, on a device that has a fix. */
	public static MainActivity startMain() throws Exception {
		startServers();
		prepareDevice();
		giveFix(LON, LAT);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Switches to the 附近 tab and waits until it has taken the fix and set its list, so that its
	 * waiting thread ends with the caller.
	 */
	public static NearbyActivity showNearby(MainActivity main) {
		final NearbyActivity nearby = (NearbyActivity) main.getLocalActivityManager().getActivity("附近");
		giveFix(nearby, LON, LAT);
		main.getTabHost().setCurrentTabByTag("附近");
		idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ((ListView) nearby.findViewById(R.id.couponlist)).getAdapter() != null;
			}
		});
		return nearby;
	}
}
