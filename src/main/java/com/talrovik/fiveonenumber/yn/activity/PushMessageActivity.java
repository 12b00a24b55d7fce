/*
 * Lists the stored push messages, newest first. load reads them all through PushMessageService's
 * callback, sorts by date, refreshes the list and shows the no-data text when it is empty. It then
 * marks everything read and broadcasts "update_push_message" so the unread count drawn elsewhere
 * updates. A long press asks for confirmation, deletes that message by id and loads again.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.PushMessageAdapter;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.model.PushMessage;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;
import com.talrovik.fiveonenumber.yn.service.PushMessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息: the pushed messages, newest first. Opening marks them all read; a long press deletes one.
 */
public class PushMessageActivity extends BaseActivity {
	@ViewAnnotation(id = R.id.push_msg_btn_back, onClick = "onBack")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.push_msg_lv_records, onItemLongClick = "onDelete")
	private ListView mlvMessages;
	@ViewAnnotation(id = R.id.push_msg_tv_nodata)
	private TextView mtvNoData;

	/**
	 * The adapter is given this very list, so load refills it in place rather than replacing it.
	 */
	private final List<PushMessage> mMessages = new ArrayList<PushMessage>();
	private PushMessageService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_push_message);
		mService = new PushMessageService(this);
		mlvMessages.setAdapter(new PushMessageAdapter(this, mMessages, R.layout.adapter_push_msg_item));
		load();
	}

	private void load() {
		mService.QueryAll(new ICommonCallback<List<PushMessage>>() {
			@Override
			public void callback(State state, List<PushMessage> messages) {
				// Cleared first so a reload after a delete does not duplicate rows; a null result
				// leaves the list empty.
				mMessages.clear();
				if (messages != null) {
					mMessages.addAll(messages);
				}
				Collections.sort(mMessages, new Comparator<PushMessage>() {
					@Override
					public int compare(PushMessage a, PushMessage b) {
						// Comparing b to a sorts descending: dates 300 and 100 put 300 first.
						return Long.compare(b.getDate(), a.getDate());
					}
				});
				((PushMessageAdapter) mlvMessages.getAdapter()).notifyDataSetChanged();
				// The no-data text shows exactly when the sorted list is empty.
				mtvNoData.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
				// Marked read once shown; the DAO is not used from two threads at once.
				if (mService.getUnReadCount() > 0) {
					// Only when unread messages remain, so later reloads (after a delete) send no
					// extra broadcast.
					mService.updateAllToRead();
					sendBroadcast(new Intent("update_push_message"));
				}
			}
		});
	}

	void onBack(View v) {
		finish();
	}

	/**
	 * position indexes mMessages in the order of the last load. Returning true consumes the long
	 * press.
	 */
	boolean onDelete(AdapterView<?> parent, View view, final int position, long id) {
		new CustomizeDialog(this).configAlertDialog(false, null, "删除这条消息？", new CustomizeDialog.OnPositiveClickListener() {
			@Override
			public void onclick(View v) {
				mService.delete(mMessages.get(position).getId());
				// Reloading after the delete keeps the list, the empty text and the unread state
				// in step with the store.
				load();
			}
		}, null).show();
		return true;
	}
}
