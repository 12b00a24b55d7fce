/*
 * Keeps the full contact list in mAll and the visible subset in mShown, which is the list the
 * adapter draws. Every change passes through filter. onResume reloads mAll and then filters, and
 * both the search box and the group switch filter again. filter first keeps only the 51 group when
 * that tab is checked, then narrows by the trimmed keyword, then shows or hides the empty-state
 * text.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.MyBaseAdapter;
import com.talrovik.fiveonenumber.yn.adapter.ViewHolder;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.service.ContactGenerator;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人: the phone's contacts sorted by pinyin letter, or only those in the 51 group; the search
 * box narrows them. A tap opens the contact, add makes a new one; the list is read again each
 * time the tab comes back.
 */
public class Contacts extends BaseFragment {
	private static final String GROUP_51 = "51NUMBER";

	@ViewAnnotation(id = R.id.contacts_cet_search)
	EditText metSearch;
	@ViewAnnotation(id = R.id.contacts_rg_contacts, onCheckedChange = "onSwitch")
	RadioGroup mrgContacts;
	@ViewAnnotation(id = R.id.contacts_btn_add_contact, onClick = "addContact")
	Button mbtnAdd;
	@ViewAnnotation(id = R.id.contacts_lv_contacts, onItemClick = "openContact")
	ListView mlvContacts;
	@ViewAnnotation(id = R.id.contacts_tv_nodata)
	TextView mtvNoData;

	/**
	 * Replaced whole on each load. mShown is instead cleared and refilled, because the adapter
	 * holds that exact list.
	 */
	private List<PhoneContact> mAll = new ArrayList<PhoneContact>();
	private final List<PhoneContact> mShown = new ArrayList<PhoneContact>();
	private ContactsAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_contacts, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new ContactsAdapter(getActivity(), mShown, R.layout.adapter_contacts_item);
		mlvContacts.setAdapter(mAdapter);
		// The watcher runs filter after each edit; the other two callbacks are left empty.
		metSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up contacts added or edited in the screens this one
		// opens.
		load();
	}

	void load() {
		mAll = new ContactGenerator(getActivity()).getContacts(getActivity());
		filter();
	}

	void filter() {
		// The group and the keyword are read afresh on each call, so every trigger gives the same
		// result for the same screen state.
		boolean only51 = mrgContacts.getCheckedRadioButtonId() == R.id.contacts_rb_51_contacts;
		List<PhoneContact> source = new ArrayList<PhoneContact>();
		for (PhoneContact c : mAll) {
			if (!only51 || GROUP_51.equals(c.getGroupName())) {
				source.add(c);
			}
		}
		String keyword = metSearch.getText().toString().trim();
		mShown.clear();
		// An empty keyword skips the search. For example, on the 51 tab with "li" typed, only
		// contacts in the 51NUMBER group are searched.
		mShown.addAll(StringUtil.isEmpty(keyword) ? source : new ContactGenerator(getActivity()).search(keyword, source));
		mAdapter.notifyDataSetChanged();
		mtvNoData.setVisibility(mShown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	void onSwitch(RadioGroup group, int checkedId) {
		filter();
	}

	void addContact(View v) {
		startActivity(new Intent(getActivity(), ContactAddOrEditActivity.class));
	}

	void openContact(AdapterView<?> parent, View view, int position, long id) {
		// Reads mShown, not mAll, because list positions follow the filtered rows.
		startActivity(new Intent(getActivity(), ContactDetailsActivity.class)
				.putExtra("serializable_PHONE_CONTACT", mShown.get(position)));
	}

	/** A row: the letter heads the first contact of each letter. */
	private static class ContactsAdapter extends MyBaseAdapter<PhoneContact> {

		ContactsAdapter(Context context, List<PhoneContact> data, int resource) {
			super(context, data, resource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = listContainer.inflate(itemViewResource, null);
			}
			PhoneContact contact = getItem(position);
			TextView letter = (TextView) ViewHolder.get(convertView, R.id.contacts_tv_group_title);
			// Compares with the previous row's letter, so keys A, A, B show a header on rows 0 and
			// 2 only. This relies on rows with the same key sitting together.
			boolean first = position == 0 || !contact.getSortKey().equals(getItem(position - 1).getSortKey());
			// Visibility is set on every call, because a recycled row still carries the previous
			// row's state.
			letter.setVisibility(first ? View.VISIBLE : View.GONE);
			letter.setText(contact.getSortKey());
			((TextView) ViewHolder.get(convertView, R.id.contacts_tv_item_name)).setText(contact.getDesplayName());
			return convertView;
		}
	}
}
