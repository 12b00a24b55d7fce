/*
 * Runs in two modes keyed on mNumber: a thread number, or null for a new message whose recipient
 * is typed. The thread is never loaded directly. loadThread runs only from the "upate_msg_data"
 * receiver, which this screen itself triggers after marking a thread read and after each sent
 * message. A send checks login and the user's virtual phone, goes out through Messager and is
 * stored. The first message of a new conversation switches the screen into thread mode.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.MessageDetailAdapter;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.Message;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;
import com.talrovik.fiveonenumber.yn.service.MessageService;
import com.talrovik.fiveonenumber.yn.service.message.Messager;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation. With "contactNumber" (and "contactName") its thread is shown and marked read;
 * without, the recipient is typed, and "msgContent" fills the text (a business card). Sent
 * messages go out through the 51 number and are stored; the list reloads on "upate_msg_data".
 */
public class MessageDetailActivity extends BaseActivity {

	/** Hands a message body to the input, for forwarding. */
	public interface ICallBack {
		void callback(String body);
	}

	@ViewAnnotation(id = R.id.msg_detail_btn_back, onClick = "onClick")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.msg_detail_tv_name)
	private TextView mtvName;
	@ViewAnnotation(id = R.id.msg_detail_ll_contact)
	private LinearLayout mllContact;
	@ViewAnnotation(id = R.id.msg_detail_et_contact)
	private EditText metContact;
	@ViewAnnotation(id = R.id.msg_detail_lv)
	private ListView mlvMessages;
	@ViewAnnotation(id = R.id.msg_detail_et_content)
	private EditText metContent;
	@ViewAnnotation(id = R.id.msg_detail_btn_send, onClick = "onClick")
	private Button mbtnSend;

	private String mNumber;
	private final List<Message> mMessages = new ArrayList<Message>();
	private MessageDetailAdapter mAdapter;
	private MessageService mMessageService;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the same broadcast also reaches any
	 * other receiver registered for that action.
	 */
	private final BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadThread();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_message_detail);
		mMessageService = new MessageService(this);
		mAdapter = new MessageDetailAdapter(this, mMessages, new ICallBack() {
			@Override
			public void callback(String body) {
				metContent.setText(body);
				// Puts the cursor after the forwarded text; a null body gives position 0.
				metContent.setSelection(body == null ? 0 : body.length());
			}
		});
		mlvMessages.setAdapter(mAdapter);
		// Must come before the broadcast below, which is what loads an existing thread the first
		// time.
		registerReceiver(mReloadReceiver, new IntentFilter("upate_msg_data"));

		Intent intent = getIntent();
		mNumber = StringUtil.dealNumber(intent.getStringExtra("contactNumber"));
		if (StringUtil.isEmpty(mNumber)) {
			// dealNumber's empty result is turned into null, which loadThread and send read as "no
			// thread yet".
			mNumber = null;
			mtvName.setText("新信息");
			String card = intent.getStringExtra("msgContent");
			if (card != null) {
				metContent.setText(card);
			}
		} else {
			String name = intent.getStringExtra("contactName");
			mllContact.setVisibility(View.GONE);
			mtvName.setText(StringUtil.isEmpty(name) ? StringUtil.genericPhone(mNumber) : name);
			// The thread is marked read before the broadcast, so the reload, and any other list
			// that hears it, sees the thread as read.
			mMessageService.updateReadStateByNumber(mNumber);
			sendBroadcast(new Intent("upate_msg_data"));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReloadReceiver);
		super.onDestroy();
	}

	private void loadThread() {
		if (mNumber == null) {
			return;
		}
		mMessageService.queryAllRecordsByThread_id(true, mNumber, new ICommonCallback<List<Message>>() {
			@Override
			public void callback(State state, List<Message> messages) {
				mMessages.clear();
				if (messages != null) {
					mMessages.addAll(messages);
				}
				mAdapter.notifyDataSetChanged();
				// Scrolls to the last message in the list.
				mlvMessages.setSelection(mMessages.size() - 1);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_detail_btn_back:
			finish();
			break;
		case R.id.msg_detail_btn_send:
			send();
			break;
		}
	}

	private void send() {
		if (StringUtil.isEmpty(HandleBaseData.getUserKey())) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		VirtualPhone virtualPhone = HandleBaseData.getVirtualPhone(this);
		if (virtualPhone == null) {
			CustomizeToast.show(this, "您尚未开通此业务", 1);
			return;
		}
		// In new-message mode the typed text is sent as it is; it is normalized with dealNumber
		// only after a successful send.
		final String number = mNumber != null ? mNumber : metContact.getText().toString();
		new Messager(this, new ICommonCallback<Message>() {
			@Override
			public void callback(State state, Message message) {
				// On failure the typed content stays in the box, so it can be sent again.
				if (state != State.SUCCESS) {
					CustomizeToast.show(MessageDetailActivity.this, state.getMsg(), 1);
					return;
				}
				mMessageService.saveMessage(message);
				metContent.setText("");
				// Only the first send of a new message switches to thread mode: the contact box
				// hides, and the title becomes the message's name or the formatted number.
				if (mNumber == null) {
					mNumber = StringUtil.dealNumber(number);
					mllContact.setVisibility(View.GONE);
					mtvName.setText(StringUtil.isEmpty(message.getName()) ? StringUtil.genericPhone(mNumber) : message.getName());
				}
				// With mNumber now set, this broadcast makes loadThread show the conversation,
				// including the stored message.
				sendBroadcast(new Intent("upate_msg_data"));
			}
		}).sendMsg(number, metContent.getText().toString(), virtualPhone);
	}
}
