/*
 * Shows the contact search layout and adds no behavior beyond the base activity.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.os.Bundle;

import com.talrovik.fiveonenumber.yn.R;

/**
 * 搜索联系人
 * 
 */
public class SearchContactsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_contact);
	}
}
