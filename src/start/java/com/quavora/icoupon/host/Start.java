package com.quavora.icoupon.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavora.icoupon.ui.MainActivity;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.ui.RecommendActivity;
import com.quavora.pushutils.PushService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host, Robolectric (`mvn -q test -Dtest=Start`). It starts the
 * stand-in servers on this machine, launches the launcher activity with its tabs running, gives one
 * GPS fix as the device would, waits for the 推荐 tab's data, prints what the screen shows and
 * writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		final MainActivity main = AppHost.startMain();
		final RecommendActivity rec = (RecommendActivity) main.getLocalActivityManager().getActivity("推荐");
		final TableLayout table = (TableLayout) rec.findViewById(R.id.tablelayout_shop_list);
		AppHost.idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return table.getChildCount() > 0;
			}
		});
		// The device runs the push service that the 推荐 tab started.
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		Thread.sleep(1500);
		AppHost.idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return true;
			}
		});

		System.out.println("window title: " + ((TextView) main.findViewById(R.id.main_title_text)).getText());
		TabWidget tabs = main.getTabHost().getTabWidget();
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			labels.append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_item_label)).getText()).append(' ');
		}
		System.out.println("tabs: " + labels + "(selected: " + main.getTabHost().getCurrentTabTag() + ")");
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			System.out.println("推荐 row " + (r + 1) + ": " + row.getChildCount() + " image(s)"
					+ (((TableRow.LayoutParams) row.getChildAt(0).getLayoutParams()).span == 3 ? " (event banner)" : ""));
		}
		System.out.println("device token at the server: " + AppHost.server.getTokens());

		View decor = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
