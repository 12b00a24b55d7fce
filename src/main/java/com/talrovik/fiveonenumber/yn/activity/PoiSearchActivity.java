/*
 * Shows a Baidu MapView on its own screen with a back button, and forwards the activity's resume,
 * pause and destroy to the map.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.MapView;
import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;

/**
 * The map of nearby business halls, where a 51 number's owner registers his name.
 */
public class PoiSearchActivity extends BaseActivity {
	@ViewAnnotation(id = R.id.login_btn_piosearch_back, onClick = "onBack")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.login_mv_telecom)
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_poi_search);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map's lifecycle calls mirror the activity's; pause and destroy reach the map before
		// super runs.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * The back button only closes this screen.
	 */
	void onBack(View v) {
		finish();
	}
}
