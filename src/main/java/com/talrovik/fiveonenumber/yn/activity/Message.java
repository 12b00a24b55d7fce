/*
 * A fragment listing the latest message per contact and gating actions on login and virtual-number
 * state, both read from HandleBaseData. A broadcast receiver is registered in onActivityCreated,
 * which also builds the adapter, the MessageService and the popup window; onDestroy unregisters
 * it. onResume refreshes the number header and then re-queries the list. Item taps open a
 * conversation, and long presses open a popup that can call, copy, blacklist or delete by address.
 * A delete broadcasts "upate_msg_data", which this fragment's own receiver catches to reload the
 * list.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.MessageAdapter;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.dialog.SelectPopWindow;
import com.talrovik.fiveonenumber.yn.model.MessageLast;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;
import com.talrovik.fiveonenumber.yn.service.MessageService;
import com.talrovik.fiveonenumber.yn.service.dial.Caller;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信列表页面
 * 
 */
public class Message extends BaseFragment {

	/**
	 * Enabled only when the virtual phone's power flag is positive; every call to
	 * updateVirtualPhoneState first resets it to disabled.
	 */
	@ViewAnnotation(id = R.id.msg_tv_disable)
	TextView tvDisable;
	@ViewAnnotation(id = R.id.msg_tv_virtual_phone, onClick = "enterPersonal")
	TextView tvVirtualPhone;
	@ViewAnnotation(id = R.id.msg_lv_records, onItemClick = "lvItemClick", onItemLongClick = "lvItemLongClick")
	ListView lvRecords;

	@ViewAnnotation(id = R.id.msg_tv_nodata, onClick = "onClick")
	TextView noData;

	@ViewAnnotation(id = R.id.msg_btn_add_msg, onClick = "gotoMessageDetail")
	Button btnAddMsg;

	/**
	 * Both the adapter and the service are created in onActivityCreated, so list queries and
	 * deletes must not run before that callback.
	 */
	MessageAdapter adapter;
	MessageService service;

	SelectPopWindow mSelectPopWindow;

	/**
	 * The action strings must match the filter in onActivityCreated and the senders exactly,
	 * including the spelling "upate_msg_data"; a differently spelled action would never reach this
	 * receiver.
	 */
	BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("upate_msg_data")) {
				// 收到通知，更新收件信息
				queryAllMessageLast();
			} else if (intent.getAction().equals(
					"update_virtual_state")) {
				// 收到通知更新注册小号

				updateVirtualPhoneState();
			}
		}
	};

	/**
	 * Casts the host to MainFramwork and switches it to page index 3, so this fragment only works
	 * inside that activity.
	 */
	void enterPersonal(View v) {
		((MainFramwork) getActivity()).setCurrentItem(3);
	}

	/**
	 * Tap on the empty-state text walks the same gate as gotoMessageDetail: not logged in opens
	 * login, no virtual phone offers activation, status 0 asks the user to verify by phone. When
	 * none of these hold, nothing happens.
	 */
	void onClick(View v) {
		if (StringUtil.isEmpty(HandleBaseData.getUserKey())) {
			// 未登录进入登录界面
			enterLogin();

		} else if (StringUtil.isEmpty(HandleBaseData.getVirtualPhone())) {
			// 未激活
			activeNumber();
		} else if (!StringUtil.isEmpty(HandleBaseData.getVirtualPhone())
				&& HandleBaseData.getVirtualPhone(getActivity()).getStatus() == 0) {
			// 未激活
			CustomizeDialog mCustomizeDialog = new CustomizeDialog(
					getActivity());
			// The first argument is passed as false, and the positive button starts a direct phone
			// call to the fixed number.
			mCustomizeDialog.configAlertDialog(false, "您的号码可能未激活",
					"请免费拨打118325090并按”1“进行身份核对", "立即拨打", "取消",
					new CustomizeDialog.OnPositiveClickListener() {

						@Override
						public void onclick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:118325090"));
							startActivity(intent);
						}
					}, new CustomizeDialog.OnNegativeClickListener() {

						@Override
						public void onclick(View v) {
						}
					}).show();
		}
	}

	/**
	 * The position indexes messages directly, so that list must stay in step with the rows the
	 * adapter shows.
	 */
	public void lvItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
		intent.putExtra("contactName", messages.get(position).getName());
		intent.putExtra("contactNumber", messages.get(position).getAddress());
		getActivity().startActivity(intent);
	}

	/**
	 * Returning true consumes the long press, so the regular item click does not also fire.
	 */
	public boolean lvItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		showFuncOption(messages.get(position));
		return true;
	}

	/**
	 * Filled only through loadData, which clears and refills this same list instance instead of
	 * replacing it.
	 */
	List<MessageLast> messages = new ArrayList<MessageLast>();

	/**
	 * Same gate as onClick, but when the user passes every check it opens an empty conversation
	 * screen with no contact extras, for writing a new message.
	 */
	public void gotoMessageDetail(View v) {
		// 启动短信详情页面
		if (StringUtil.isEmpty(HandleBaseData.getUserKey())) {
			// 未登录进入登录界面
			enterLogin();

		} else if (StringUtil.isEmpty(HandleBaseData.getVirtualPhone())) {
			// 未激活
			activeNumber();
		} else if (!StringUtil.isEmpty(HandleBaseData.getVirtualPhone())
				&& HandleBaseData.getVirtualPhone(getActivity()).getStatus() == 0) {
			// 未激活
			CustomizeDialog mCustomizeDialog = new CustomizeDialog(
					getActivity());
			mCustomizeDialog.configAlertDialog(false, "您的号码可能未激活",
					"请免费拨打118325090并按”1“进行身份核对", "立即拨打", "取消",
					new CustomizeDialog.OnPositiveClickListener() {

						@Override
						public void onclick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:118325090"));
							startActivity(intent);
						}
					}, new CustomizeDialog.OnNegativeClickListener() {

						@Override
						public void onclick(View v) {
						}
					}).show();
		} else {

			Intent intent = new Intent(getActivity(),
					MessageDetailActivity.class);
			getActivity().startActivity(intent);
		}
	}

	/*
	 * 弹出长按短信记录 操作选项
	 */
	void showFuncOption(final MessageLast msg) {

		// One listener serves all four popup rows and switches on the clicked view's id.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before any action runs, so later dialogs and activities
				// are not covered by it.
				mSelectPopWindow.dismiss();
				switch (v.getId()) {
				case R.id.msg_func_ll_function_call:
					// 拨打电话
					Caller mCaller = new Caller(getActivity(),
							new ICommonCallback<String>() {

								@Override
								public void callback(State mstate, String obj) {
									if (mstate == State.FAILURE) {
										CustomizeToast.show(getActivity(), mstate.getMsg(), 2);
									}
								}
							});
					// Calls the contact's address from the stored virtual phone; only a FAILURE
					// state gives feedback, as a toast carrying the state's message.
					mCaller.startCall(msg.getAddress(),
							HandleBaseData.getVirtualPhone(getActivity()));
					break;
				case R.id.msg_func_ll_function_copy_number:
					// 复制号码
					ClipboardManager cm = (ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// The clip label is null and the text is the raw address, with formatting
					// kept.
					ClipData mClipData = ClipData.newPlainText(null,
							msg.getAddress());
					cm.setPrimaryClip(mClipData);

					CustomizeToast.show(getActivity(), "复制成功", 1);
					break;
				case R.id.msg_func_ll_function_addto_blacklist:
					// 添加到黑名单
					Intent addBkack = new Intent(Message.this.getActivity(),
							AddContactToBlacklistActivity.class);
					addBkack.putExtra("contactName", msg.getName());
					addBkack.putExtra("contactNumber", msg.getAddress());
					getActivity().startActivity(addBkack);
					break;
				case R.id.msg_func_ll_function_delete_call_records:

					// 删除此号码的短信记录
					CustomizeDialog mCustomizeDialog = new CustomizeDialog(
							getActivity());
					// The confirm dialog has no title and no negative listener.
					mCustomizeDialog.configAlertDialog(false, null,
							"将清空此号码所有短信记录！",
							new CustomizeDialog.OnPositiveClickListener() {

								@Override
								public void onclick(View v) {
									// Strips every non-digit before deleting, so "+1 (555)
									// 010-2000" is deleted as "15550102000".
									service.deleteAllByAddress(msg
											.getAddress().replaceAll("[\\D]",
													""),
											new ICommonCallback<Boolean>() {

												@Override
												public void callback(
														State mstate, Boolean msg) {
													// On success the broadcast returns to mMsgReceiver,
													// which calls queryAllMessageLast to redraw the
													// list.
													if (mstate == State.SUCCESS) {
														getActivity()
																.sendBroadcast(
																		new Intent(
																				"upate_msg_data"));
													} else {
														CustomizeToast
																.show(getActivity(),
																		mstate.getMsg(),
																		1);
													}

												}
											});
								}

							}, null).show();
					break;
				default:
					break;
				}
			}
		};

		// The popup content is inflated again on each long press, and the title is bound to the
		// selected message.
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_msg_function, null);
		// 找出主要UI
		View mUI = null;
		mUI = rootView.findViewById(R.id.msg_func_ll_function_call);
		mUI.setOnClickListener(onClickListener);
		mUI = rootView
				.findViewById(R.id.msg_func_ll_function_addto_blacklist);
		mUI.setOnClickListener(onClickListener);
		mUI = rootView.findViewById(R.id.msg_func_ll_function_copy_number);
		mUI.setOnClickListener(onClickListener);
		mUI = rootView
				.findViewById(R.id.msg_func_ll_function_delete_call_records);
		mUI.setOnClickListener(onClickListener);
		TextView title = (TextView) rootView.findViewById(R.id.msg_func_tv_function_name);
		// Falls back to the address when the contact name is empty.
		title.setText(StringUtil.isEmpty(msg.getName()) ? msg.getAddress() : msg.getName());

		// mSelectPopWindow is created in onActivityCreated; the popup is anchored to the bottom of
		// this fragment's root view.
		mSelectPopWindow.setContentView(rootView);
		mSelectPopWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Opens the login screen; the list is reloaded when onResume runs again after returning.
	 */
	void enterLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Shown when the user is logged in but has no virtual phone; confirming dials the service
	 * number directly.
	 */
	private void activeNumber() {
		CustomizeDialog mCustomizeDialog = new CustomizeDialog(getActivity());
		mCustomizeDialog.configAlertDialog(false, "您尚未开通此业务",
				"开通业务需要拨打118325090并按提示音进行操作", "立即拨打", "取消",
				new CustomizeDialog.OnPositiveClickListener() {

					@Override
					public void onclick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:118325090"));
						startActivity(intent);
					}
				}, new CustomizeDialog.OnNegativeClickListener() {

					@Override
					public void onclick(View v) {
					}
				}).show();
	}

	/**
	 * Confirming opens the number-selection screen; cancelling does nothing.
	 */
	private void enterReceiveNumber() {
		CustomizeDialog mCustomizeDialog = new CustomizeDialog(getActivity());
		mCustomizeDialog.configAlertDialog(false, null, "您还没有小号，马上领取？",
				new CustomizeDialog.OnPositiveClickListener() {

					@Override
					public void onclick(View v) {
						Intent intent = new Intent(Message.this.getActivity(),
								Choose51NumberActivity.class);
						startActivity(intent);
					}
				}, new CustomizeDialog.OnNegativeClickListener() {

					@Override
					public void onclick(View v) {
					}
				}).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is not attached here; the annotated view fields are used from
		// onActivityCreated onwards.
		View messageLayout = inflater.inflate(R.layout.view_message, container,
				false);
		return messageLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 注册广播
		IntentFilter filter = new IntentFilter();
		// Registered on the activity, not the fragment, so onDestroy must unregister on the same
		// activity.
		filter.addAction("update_virtual_state");
		filter.addAction("upate_msg_data");
		getActivity().registerReceiver(mMsgReceiver, filter);

		// The adapter receives the shared messages list that loadData later refills.
		adapter = new MessageAdapter(getActivity(), messages,
				R.layout.adapter_msg_item);
		lvRecords.setAdapter(adapter);
		service = new MessageService(getActivity());

		mSelectPopWindow = new SelectPopWindow(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The number header and empty-state text are set before the query so the screen reflects
		// the current login state at once.
		updateVirtualPhoneState();
		queryAllMessageLast();
	}

	void queryAllMessageLast() {
		// Queries only when a user key and a virtual phone exist and the phone's isValid is
		// nonzero; otherwise the list is left as updateVirtualPhoneState set it.
		if (!StringUtil.isEmpty(HandleBaseData.getUserKey())
				&& !StringUtil.isEmpty(HandleBaseData.getVirtualPhone())
				&& HandleBaseData.getVirtualPhone(getActivity()).getIsValid() != 0) {
			// The loading text replaces the empty-state message only while that message is on
			// screen.
			if (noData.getVisibility() == View.VISIBLE) {
				noData.setText("正在读取短信记录数据...");
			}
			service.queryAllRecordsLast(true, new ICommonCallback<List<MessageLast>>() {

				@Override
				public void callback(State mstate, List<MessageLast> msg) {
					// On any non-SUCCESS state the placeholder is shown, the list is hidden and
					// messages is cleared.
					if (mstate == State.SUCCESS) {
						noData.setVisibility(View.GONE);
						lvRecords.setVisibility(View.VISIBLE);
						loadData(msg);
					} else {
						noData.setVisibility(View.VISIBLE);
						noData.setText("您还没有短信记录，赶快给您的好友发送短信吧");
						messages.clear();
						lvRecords.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Clears before adding, so duplicate calls replace the rows rather than append to them.
	 */
	void loadData(List<MessageLast> msg) {
		messages.clear();
		messages.addAll(msg);
		adapter.notifyDataSetChanged();
	}

	void updateVirtualPhoneState() {
		// Resets color and the disable flag first so every branch below starts from the default
		// look.
		tvVirtualPhone.setTextColor(Color.WHITE);
		tvDisable.setEnabled(false);
		// No user key: the generic title is shown and the list is hidden behind a login prompt.
		if (StringUtil.isEmpty(HandleBaseData.getUserKey())) {
			tvVirtualPhone.setText("一卡双号");
			noData.setVisibility(View.VISIBLE);
			noData.setText("您还未登录，点击登录");
			lvRecords.setVisibility(View.GONE);
		} else {
			// Status 0 means the number still needs activation, so the list stays hidden even if
			// messages already holds rows.
			VirtualPhone vphone = HandleBaseData.getVirtualPhone(getActivity());
			if (tvVirtualPhone == null || vphone == null) {
				tvVirtualPhone.setText("一卡双号");
				noData.setText("您还没有短信记录，赶快给您的好友发送短信吧");
				noData.setVisibility(View.VISIBLE);
				lvRecords.setVisibility(View.GONE);
			} else {
				// 号码是否已激活
				if (HandleBaseData.getVirtualPhone(getActivity()).getStatus() == 0) {
					// 需要激活
					tvVirtualPhone.setText(StringUtil.genericPhone(vphone
							.getVirtualPhone()));
					noData.setText("您还没有短信记录，赶快给您的好友发送短信吧");
					noData.setVisibility(View.VISIBLE);
					lvRecords.setVisibility(View.GONE);
				} else {
					// isValid 0 shows a not-synced message; otherwise the list is shown only if
					// earlier data exists, leaving an empty list to queryAllMessageLast.
					if (vphone.getIsValid() == 0) {
						noData.setVisibility(View.VISIBLE);
						noData.setText("小号状态未同步，请稍后再试");
						lvRecords.setVisibility(View.GONE);
					} else if (messages != null && messages.size() > 0) {
						noData.setVisibility(View.GONE);
						lvRecords.setVisibility(View.VISIBLE);

					}
					tvVirtualPhone.setText(StringUtil.genericPhone(vphone
							.getVirtualPhone()));

					// A positive power flag dims the number to alpha 40 of 255 and enables
					// tvDisable; zero or below restores full white.
					if (vphone.getPowerFlag() > 0) {
						tvVirtualPhone.setTextColor(Color.argb(40, 255, 255,
								255));
						tvDisable.setEnabled(true);
					} else {
						tvVirtualPhone.setTextColor(Color.argb(255, 255, 255,
								255));
						tvDisable.setEnabled(false);
					}
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onActivityCreated; it stays registered while the
		// fragment sits in the background.
		super.onDestroy();

		// 注销广播
		getActivity().unregisterReceiver(mMsgReceiver);
	}

}
