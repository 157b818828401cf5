/*
 * Shows a city-switch screen under a custom title bar whose back button is hidden; tapping the
 * location item closes the screen.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChangeCityActivity extends Activity {
	private TextView mTVTitleText;
	private LinearLayout mLayoutLocItem;
	private ListView mTVCityList;
	private List<String> cityArray = new ArrayList<String>();
	private Button map_title_btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt must
		// come after it, for the title layout to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.citychange_frame);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.nomal_title);

		findViews();
		getDatas();
		setListener();
	}

	private void setAdapter() {
	}

	private void getDatas() {

	}

	private void setListener() {
		mLayoutLocItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the previous one without a result.
				ChangeCityActivity.this.finish();
			}
		});
		
	}

	private void findViews() {
		mTVTitleText=(TextView) findViewById(R.id.nomal_title_text);
		mLayoutLocItem = (LinearLayout) findViewById(R.id.loctionitemLayout);
		mTVTitleText.setText("城市切换");
		map_title_btn_back = (Button) findViewById(R.id.map_title_btn_back);
		// INVISIBLE hides the back button but keeps its space in the title layout.
		map_title_btn_back.setVisibility(View.INVISIBLE);
	}

}
