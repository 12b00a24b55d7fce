/*
 * Loads the list of areas once, into the list the grid's adapter already holds, and refreshes the
 * grid. On failure only the request's message is shown. A tapped area goes to
 * Choose51NumberActivity as the "areaId" and "areaName" extras.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.AttributionsAdapter;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.GetAttributions;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.Area;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The areas a 51 number can be taken in; picking one lists its free numbers.
 */
public class ChooseAttributionsActivity extends BaseActivity {
	@ViewAnnotation(id = R.id.chooseattribution_btn_back, onClick = "onBack")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.login_gv_attributions, onItemClick = "onArea")
	private GridView mgvAttributions;

	/**
	 * Filled in place by the request callback, because the adapter keeps this same list; grid
	 * positions index it directly.
	 */
	private final List<Area> mAreas = new ArrayList<Area>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_login_attributions);
		mgvAttributions.setAdapter(new AttributionsAdapter(this, mAreas, R.layout.adapter_attributions_item));
		new GetAttributions(new AsyncCallBack<List<Area>>() {
			@Override
			public void callback(State state, List<Area> areas) {
				if (state == State.SUCCESS && areas != null) {
					mAreas.addAll(areas);
					((AttributionsAdapter) mgvAttributions.getAdapter()).notifyDataSetChanged();
				} else {
					CustomizeToast.show(ChooseAttributionsActivity.this, state.getMsg(), 1);
				}
			}
		}, this).setNeedDialog(true, null).postExecute(new HashMap<String, Object>(), "YOUR_SYS_USER_KEY");
	}

	void onBack(View v) {
		finish();
	}

	void onArea(AdapterView<?> parent, View view, int position, long id) {
		Area area = mAreas.get(position);
		startActivity(new Intent(this, Choose51NumberActivity.class)
				.putExtra("areaId", area.getAreaId()).putExtra("areaName", area.getAreaName()));
		// Finishing here means that going back from the number list skips this screen; the number
		// list reopens it through its area label.
		finish();
	}
}
