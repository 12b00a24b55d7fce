package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Baidu's map view, which can't be had here: a plain view in place of the map.
 */
public class MapView extends View {

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onResume() {}

	public void onPause() {}

	public void onDestroy() {}
}
