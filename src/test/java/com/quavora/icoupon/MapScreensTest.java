/*
 * Tests where a coupon can be used and the two map screens that show a single shop point. Both map
 * screens take the point as the float extras MAP_LATITUDE and MAP_LONGITUDE. The Google screen
 * marks and centres that point, and it builds a directions link from a location fix only when the
 * Maps package is installed. The Baidu screen converts the point to BD-09 before centring and
 * marking it, and shows the raw point when no conversion comes back. The last test swaps the
 * icoupon.coord system property and restores it in a finally block.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.quavora.icoupon.host.AppHost;
import com.quavora.icoupon.ui.CouponUseAddress;
import com.quavora.icoupon.ui.MapModeActivity;
import com.quavora.icoupon.ui.MapModeActivityBaiDu;
import com.quavora.icoupon.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Where a coupon is used (CouponUseAddress) and the two map screens. */
public class MapScreensTest extends AppTestBase {
	/** Shop 1's point, as CouponActivity sends it. */
	private static final float LAT = 38.0428f, LON = 114.51627f;

	/**
	 * setup runs create, start and resume, so the map and its overlays exist before the test reads
	 * them.
	 */
	private static <T extends Activity> T start(Class<T> c, float lat, float lon) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c)
				.putExtra("MAP_LATITUDE", lat).putExtra("MAP_LONGITUDE", lon);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void useAddressesListTheCouponsShopsAndOpenTheTappedOnesMap() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CouponUseAddress.class).putExtra("COUPON_ID", "1001");
		CouponUseAddress screen = Robolectric.buildActivity(CouponUseAddress.class, i).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_coupon_use_shop_list);
		// The list fills from a background load; coupon 1001 has two shops.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		String[] names = { "东方大酒楼", "东方大酒楼裕华店" };
		for (int n = 0; n < 2; n++) {
			TextView name = (TextView) list.getAdapter().getView(n, null, list).findViewById(R.id.coupon_use_address_shop_name);
			assertEquals("商店名称：" + names[n], name.getText().toString());
		}
		// Tapping the second row opens the Google map screen with that shop's coordinates, which
		// differ from shop 1's point at the top of the class.
		shadowOf(list).performItemClick(1);
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapModeActivity.class.getName(), map.getComponent().getClassName());
		// A delta of 0: the float extras must pass through unchanged.
		assertEquals(38.071578f, map.getFloatExtra("MAP_LATITUDE", 0), 0);
		assertEquals(114.551442f, map.getFloatExtra("MAP_LONGITUDE", 0), 0);
	}

	@Test
	public void googleMapMarksAndCentresTheShopAndGivesDirectionsOnlyWithTheMapsApp() {
		// The fix is given before the screen starts; its coordinates become saddr in the
		// directions link checked below.
		AppHost.giveFix(AppHost.LON, AppHost.LAT);
		MapModeActivity screen = start(MapModeActivity.class, LAT, LON);
		com.google.android.maps.MapView view = (com.google.android.maps.MapView) screen.findViewById(R.id.map);
		com.google.android.maps.GeoPoint mark = ((com.quavora.icoupon.utils.CustomItemizedOverlay) view.getOverlays()
				.get(0)).getItem(0).getPoint();
		// Casting the scaled float to int truncates it, the same way the marker's GeoPoint holds
		// degrees in E6 form.
		assertEquals((int) (LAT * 1E6), mark.getLatitudeE6());
		assertEquals((int) (LON * 1E6), mark.getLongitudeE6());
		assertEquals(mark.toString(), view.getController().getCenter().toString());
		// Zoom 17 is the level the screen uses when it centres on the shop.
		assertEquals(17, view.getController().getZoom());

		screen.findViewById(R.id.map_title_btn).performClick();
		// Without the Maps package installed, the directions button starts nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());

		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		maps.versionName = "6.0";
		// Registering a package under the Maps name makes the same button start a view intent
		// aimed at that app.
		shadowOf(screen.getPackageManager()).installPackage(maps);
		screen.findViewById(R.id.map_title_btn).performClick();
		Intent go = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, go.getAction());
		assertEquals("com.google.android.apps.maps", go.getComponent().getPackageName());
		assertEquals("com.google.android.maps.MapsActivity", go.getComponent().getClassName());
		// daddr is rebuilt from the marker's E6 values divided by 1E6, so it matches the truncated
		// point rather than the raw float; the assertion message shows the whole URI if it fails.
		assertTrue(go.getDataString(), go.getDataString().contains("saddr=" + AppHost.LAT + "," + AppHost.LON
				+ "&daddr=" + mark.getLatitudeE6() / 1E6 + "," + mark.getLongitudeE6() / 1E6));
	}

	@Test
	public void baiduMapCentresAndMarksThePointConvertedToBd09() {
		MapModeActivityBaiDu screen = start(MapModeActivityBaiDu.class, LAT, LON);
		// The public GCJ-02 to BD-09 formula.
		double x = LON, y = LAT, k = Math.PI * 3000 / 180;
		// x and y are longitude and latitude; z is the radius of that point, shifted by a small
		// sine term, and t is its angle, shifted by a small cosine term, both with the factor k.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * k);
		double t = Math.atan2(y, x) + 0.000003 * Math.cos(x * k);
		com.baidu.mapapi.MapView view = (com.baidu.mapapi.MapView) screen.findViewById(R.id.bmapView);
		com.baidu.mapapi.GeoPoint centre = view.getController().getCenter();
		// Back from polar form, offsets of 0.006 and 0.0065 are added; a tolerance of 10 in E6
		// units, 0.00001 degrees, allows for rounding.
		assertEquals((z * Math.sin(t) + 0.006) * 1E6, centre.getLatitudeE6(), 10);
		assertEquals((z * Math.cos(t) + 0.0065) * 1E6, centre.getLongitudeE6(), 10);
		// The shop marker lives in overlay 1, not 0, and it must sit exactly on the converted
		// centre.
		com.baidu.mapapi.GeoPoint mark = ((com.quavora.icoupon.ui.OverItemT) view.getOverlays().get(1)).getItem(0)
				.getPoint();
		assertEquals(centre.toString(), mark.toString());
	}

	@Test
	public void withoutAConversionTheBaiduMapShowsThePointAsGiven() {
		// Saved so that every round can restore it.
		String coord = System.getProperty("icoupon.coord");
		// No service, then a server that is not the service.
		for (String service : new String[] { "http://127.0.0.1:1", System.getProperty("icoupon.server") }) {
			System.setProperty("icoupon.coord", service);
			try {
				MapModeActivityBaiDu screen = start(MapModeActivityBaiDu.class, LAT, LON);
				com.baidu.mapapi.GeoPoint centre = ((com.baidu.mapapi.MapView) screen.findViewById(R.id.bmapView))
						.getController().getCenter();
				// The centre equals the given point truncated to E6 form, with no conversion
				// applied.
				assertEquals((int) (LAT * 1E6), centre.getLatitudeE6());
				assertEquals((int) (LON * 1E6), centre.getLongitudeE6());
			} finally {
				// Restored in finally so a failed assertion cannot leave the bad address in place
				// for later tests.
				System.setProperty("icoupon.coord", coord);
			}
		}
	}
}
