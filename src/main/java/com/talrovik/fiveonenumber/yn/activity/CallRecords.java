/*
 * Shows the latest call records for the user's virtual number and offers actions on each record. A
 * broadcast receiver is registered in onActivityCreated and removed in onDestroy; it reloads the
 * list on "has_new_call_log" and refreshes the header on "update_virtual_state". onResume runs
 * both refreshes. getLastRecords fills the shared mLasts list, which the adapter displays and
 * which item clicks index by position. A long press opens a bottom popup whose buttons pass their
 * view id to executeAction. The empty-state text view also acts as a login or activation prompt,
 * handled by onClick.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.RecordsLastAdapter;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.dialog.SelectPopWindow;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.model.RecordsLast;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.service.CallrecordsService;
import com.talrovik.fiveonenumber.yn.service.ContactGenerator;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;
import com.talrovik.fiveonenumber.yn.service.InvokeCall;
import com.talrovik.fiveonenumber.yn.service.dial.Caller;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录
 */
public class CallRecords extends BaseFragment {

	/**
	 * This view shows the loading or empty message and is also a tap target that onClick routes to
	 * login, activation or a verification prompt.
	 */
	@ViewAnnotation(id = R.id.records_tv_nodata, onClick = "onClick")
	TextView tvNoData;
	@ViewAnnotation(id = R.id.records_rl_contentLayout)
	RelativeLayout rlContentLayout;
	@ViewAnnotation(id = R.id.records_tv_disable)
	TextView tvDisble;
	/**
	 * Both item handlers index mLasts by position, so the list contents and mLasts must stay in
	 * step.
	 */
	@ViewAnnotation(id = R.id.records_lv_records, onItemClick = "lvOnItemClick", onItemLongClick = "lvItemLongClick")
	ListView lvRecordsListView;

	@ViewAnnotation(id = R.id.records_nv_virtual_phone, onClick = "enterPersonal")
	TextView tvVirtualPhone;
	@ViewAnnotation(id = R.id.records_iv_notice, onClick = "enterActiveNotice")
	ImageView mivNotice;
	/**
	 * Shared with the adapter. It is cleared and refilled in place rather than replaced, so the
	 * adapter built in initAdapter keeps reading the current records.
	 */
	List<RecordsLast> mLasts = new ArrayList<RecordsLast>();

	RecordsLastAdapter mCallRecordsAdapter;
	SelectPopWindow mSelectPopWindow;

	/**
	 * Reassigned on each getLastRecords call that passes its checks; the delete-records action
	 * reuses whatever instance was last assigned.
	 */
	CallrecordsService service;

	// 创建一个新的 BroadcastReceiver
	BroadcastReceiver mRecordsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// These action strings must match the ones added to the IntentFilter in
			// onActivityCreated, or the broadcast never arrives.
			if (intent.getAction().equals("has_new_call_log")) {
				getLastRecords();
			} else if (intent.getAction().equals("update_virtual_state")) {
				updateVirtualPhoneState();
			}
		}
	};

	/**
	 * Switches the host MainFramwork to page index 3.
	 */
	void enterPersonal(View v) {
		((MainFramwork) getActivity()).setCurrentItem(3);
	}

	void enterActiveNotice(View v) {
		startActivity(new Intent().setClass(getActivity(),
				ActivePhoneNumber.class));
	}

	/**
	 * Checks run in order: no user key opens login, no virtual phone offers activation, and a
	 * virtual phone whose status is 0 prompts a verification call. In any other state the tap does
	 * nothing.
	 */
	void onClick(View v) {
		if (StringUtil.isEmpty(HandleBaseData.getUserKey())) {
			enterLogin();
		} else if (StringUtil.isEmpty(HandleBaseData.getVirtualPhone())) {
			activeNumber();
		} else if (!StringUtil.isEmpty(HandleBaseData.getVirtualPhone())
				&& HandleBaseData.getVirtualPhone(getActivity()).getStatus() == 0) {
			new CustomizeDialog(getActivity()).configAlertDialog(false,
					"您的号码可能未激活", "请免费拨打555010100并按”1“进行身份核对", "立即拨打",
					"取消",
					new CustomizeDialog.OnPositiveClickListener() {
						@Override
						public void onclick(View v) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// so the app needs the call-phone permission.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:555010100"));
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
	 * Reached only when the user is logged in but has no virtual phone; the positive button calls
	 * the service number.
	 */
	private void activeNumber() {
		new CustomizeDialog(getActivity()).configAlertDialog(false, "您尚未开通此业务",
				"开通业务需要拨打555010100并按提示音进行操作", "立即拨打", "取消",
				new CustomizeDialog.OnPositiveClickListener() {
					@Override
					public void onclick(View v) {

						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:555010100"));
						startActivity(intent);

					}
				}, new CustomizeDialog.OnNegativeClickListener() {
					@Override
					public void onclick(View v) {

					}
				}).show();
	}

	void enterLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	void enterValidatePage() {
		Intent intent = new Intent(getActivity(), RegisterNameActivity.class);
		startActivity(intent);
	}

	/**
	 * Rebuilds the popup content on every long press. One listener serves all six buttons: it
	 * dismisses the popup, then passes the clicked view id to executeAction. When the record has
	 * no name, the send-card row is relabelled to save the contact and the title falls back to the
	 * number.
	 */
	void showFuncOption(final String name, final String number) {

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectPopWindow.dismiss();
				executeAction(name, number, v.getId());
			}
		};

		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_select_item, null);
		rootView.findViewById(R.id.contacts_ll_function_send_message)
				.setOnClickListener(onClickListener);
		rootView.findViewById(R.id.contacts_ll_function_call)
				.setOnClickListener(onClickListener);
		rootView.findViewById(R.id.contacts_ll_function_send_card)
				.setOnClickListener(onClickListener);
		TextView send_card = (TextView) rootView
				.findViewById(R.id.contacts_tv_send_card_content);

		if (StringUtil.isEmpty(name)) {
			send_card.setText("保存联系人");
		} else
			send_card.setText("发送名片");
		rootView.findViewById(R.id.contacts_ll_function_copy_number)
				.setOnClickListener(onClickListener);
		rootView.findViewById(R.id.contacts_ll_function_addto_blacklist)
				.setOnClickListener(onClickListener);
		rootView.findViewById(R.id.contacts_ll_function_delete_call_records)
				.setOnClickListener(onClickListener);

		((TextView) rootView.findViewById(R.id.contacts_tv_function_name))
				.setText(!StringUtil.isEmpty(name) ? name : number);

		// mSelectPopWindow is created at the end of onActivityCreated, so this requires that setup
		// to have run.
		mSelectPopWindow.setContentView(rootView);
		mSelectPopWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * resId is the id of the clicked popup button; an id that matches no case does nothing.
	 */
	void executeAction(String name, final String number, int resId) {
		switch (resId) {
		case R.id.contacts_ll_function_send_message:// 发短信
			Intent intent = new Intent(getActivity(),
					MessageDetailActivity.class);
			intent.putExtra("contactName", name);
			intent.putExtra("contactNumber", number);
			getActivity().startActivity(intent);
			break;
		// Places the call through Caller with the user's virtual phone. Only a FAILURE state gives
		// feedback, as a toast with the state's message.
		case R.id.contacts_ll_function_call:// 隐私拨号
			Caller mCaller = new Caller(getActivity(),
					new ICommonCallback<String>() {
						@Override
						public void callback(State mstate, String data) {
							if (mstate == State.FAILURE)
								CustomizeToast.show(getActivity(),
										mstate.getMsg(), 2);
						}
					});
			mCaller.startCall(number, HandleBaseData.getVirtualPhone(getActivity()));
			break;
		case R.id.contacts_ll_function_send_card:// 发送名片
			// Without a name, opens the contact editor pre-filled with a PhoneContact that holds
			// just this number. With a name, opens a message whose body is "(" + name + ")" +
			// number passed through StringUtil.concat; for example Ann and 5550100 give
			// "(Ann)5550100".
			if (StringUtil.isEmpty(name)) {// 添加联系人
				Intent i = new Intent(getActivity(),
						ContactAddOrEditActivity.class);
				PhoneContact pc = new PhoneContact();
				List<String> list = new ArrayList<String>();
				list.add(number);
				pc.setNumbersList(list);
				i.putExtra("serializable_PHONE_CONTACT", pc);
				getActivity().startActivity(i);
			} else {// 发送名片
				Intent i = new Intent(getActivity(),
						MessageDetailActivity.class);
				i.putExtra("msgContent", StringUtil.concat("(" + name + ")"
						+ number));
				getActivity().startActivity(i);
			}

			break;
		case R.id.contacts_ll_function_copy_number:// 复制号码
			ClipboardManager cm = (ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the number as a plain-text clip with a null label.
			cm.setPrimaryClip(ClipData.newPlainText(null, number));
			CustomizeToast.show(getActivity(), "复制成功", 1);
			break;
		case R.id.contacts_ll_function_addto_blacklist:// 转到添加黑名单界面
			Intent addBkack = new Intent(getActivity(),
					AddContactToBlacklistActivity.class);
			addBkack.putExtra("contactName", name);
			addBkack.putExtra("contactNumber", number);
			getActivity().startActivity(addBkack);
			break;

		case R.id.contacts_ll_function_delete_call_records:// 删除当前号码所有通话记录
			new CustomizeDialog(getActivity()).configAlertDialog(false, null,
					"您确定要删除通话记录吗？",
					new CustomizeDialog.OnPositiveClickListener() {

						@Override
						public void onclick(View v) {
							// Dashes are stripped before deleting, so "555-0100" becomes
							// "5550100". On SUCCESS the list is reloaded through getLastRecords;
							// any other state shows its message as a toast.
							service.deleteAllByNumber(
									number.replaceAll("[\\-]", ""), false,
									new ICommonCallback<Boolean>() {
										@Override
										public void callback(State mstate,
												Boolean msg) {
											if (mstate == State.SUCCESS) {
												getLastRecords();// 刷新通话列表
											} else {
												CustomizeToast.show(
														getActivity(),
														mstate.getMsg(),
														1);
											}
										}
									});
						}
					}, new CustomizeDialog.OnNegativeClickListener() {
						@Override
						public void onclick(View v) {

						}
					}).show();
			break;
		}
	}

	public void lvOnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A short tap only hands the record's number to InvokeCall's fillNumber; it does not dial.
		InvokeCall.getInstance().fillNumber(
				mLasts.get(position).getNumber());
	}

	/**
	 * Hides the keyboard, then returns true so the long press is consumed and no item click
	 * follows it.
	 */
	public boolean lvItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		((MainFramwork) getActivity()).hideKeyboard(view);
		String name = mLasts.get(position).getName();
		String number = mLasts.get(position).getNumber();
		showFuncOption(name, number);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.view_call_records,
				container, false);
		return messageLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("update_virtual_state");
		filter.addAction("has_new_call_log");
		getActivity().registerReceiver(mRecordsReceiver, filter);

		// The touch listeners here and below hide the keyboard and return false, so the touch
		// still reaches normal handling such as scrolling and clicks.
		getView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});

		lvRecordsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard only once scrolling has stopped, not on every scroll frame.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					hideKeyboard();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		rlContentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		tvNoData.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});

		// The adapter must exist before any getLastRecords callback calls notifyDataSetChanged;
		// onResume runs after onActivityCreated, which ensures this.
		initAdapter();
		mSelectPopWindow = new SelectPopWindow(getActivity());
	}

	void hideKeyboard() {
		((MainFramwork) getActivity()).hideKeyboard(null);
	}

	/**
	 * Returns without touching any view when there is no user key, no virtual phone, or isValid is
	 * 0. Otherwise it shows a loading message and queries asynchronously. SUCCESS replaces the
	 * contents of mLasts and shows the list. FAILURE means there are no records: it shows the
	 * empty message, tags tvNoData with 1, clears mLasts and hides the list. Other states are
	 * ignored.
	 */
	void getLastRecords() {
		LogUtil.debug(getClass(), "getLastRecords");
		if (StringUtil.isEmpty(HandleBaseData.getUserKey())) {
			return;

		} else if (StringUtil.isEmpty(HandleBaseData.getVirtualPhone())) {
			return;

		} else if (HandleBaseData.getVirtualPhone(getActivity())
				.getIsValid() == 0) {
			return;
		}
		tvNoData.setVisibility(View.VISIBLE);
		tvNoData.setText("正在读取通话记录数据...");
		tvNoData.setVisibility(View.VISIBLE);

		// Each refresh creates a new service, which the delete action then uses.
		service = new CallrecordsService(getActivity());
		service.queryLastAllRecords(true,
				new ICommonCallback<List<RecordsLast>>() {

					@Override
					public void callback(State mstate, List<RecordsLast> msg) {
						LogUtil.debug(getClass(),
								"getLastRecords state=" + mstate.getCode());
						switch (mstate) {
						case SUCCESS:
							tvNoData.setVisibility(View.GONE);
							lvRecordsListView.setVisibility(View.VISIBLE);
							mLasts.clear();
							mLasts.addAll(msg);
							mCallRecordsAdapter.notifyDataSetChanged();
							break;

						case FAILURE:// 未获得通话记录
							tvNoData.setVisibility(View.VISIBLE);
							tvNoData.setText("您还没有通话记录，赶快给您的好友拨打电话吧");
							tvNoData.setTag(1);
							mLasts.clear();
							lvRecordsListView.setVisibility(View.GONE);
							break;

						default:
							break;
						}
					}
				});
	}

	void initAdapter() {
		mCallRecordsAdapter = new RecordsLastAdapter(getActivity(), mLasts,
				R.layout.adapter_records_item);
		lvRecordsListView.setAdapter(mCallRecordsAdapter);
	}

	/**
	 * Resets the header to white text, disables tvDisble and hides the notice icon, then handles
	 * the first matching case: not logged in, no VirtualPhone, status 0, or the full state. Each
	 * early case returns before the later steps run.
	 */
	void updateVirtualPhoneState() {
		tvVirtualPhone.setTextColor(Color.WHITE);
		tvDisble.setEnabled(false);
		mivNotice.setVisibility(View.GONE);
		if (StringUtil.isEmpty(HandleBaseData.getUserKey())) {
			tvVirtualPhone.setText("一卡双号");
			tvNoData.setText("您还未登录，点击登录");
			tvNoData.setVisibility(View.VISIBLE);
			lvRecordsListView.setVisibility(View.GONE);
			return;
		}
		final VirtualPhone vphone = HandleBaseData.getVirtualPhone(getActivity());

		LogUtil.debug(getClass(), "virtualPhone: " + new Gson().toJson(vphone));

		// With no VirtualPhone stored, shows the default title and the empty message, and hides
		// the list.
		if (tvVirtualPhone == null || vphone == null) {
			tvVirtualPhone.setText("一卡双号");
			tvNoData.setText("您还没有通话记录，赶快给您的好友拨打电话吧");
			tvNoData.setVisibility(View.VISIBLE);
			lvRecordsListView.setVisibility(View.GONE);
			return;
		}

		// Status 0 shows the number but keeps the list hidden, matching the verification prompt in
		// onClick.
		if (HandleBaseData.getVirtualPhone(getActivity()).getStatus() == 0) {
			tvVirtualPhone.setText(StringUtil.genericPhone(vphone
					.getVirtualPhone()));
			tvNoData.setText("您还没有通话记录，赶快给您的好友拨打电话吧");
			tvNoData.setVisibility(View.VISIBLE);
			lvRecordsListView.setVisibility(View.GONE);
			return;
		}

		// isValid 0 shows a sync message. Otherwise the list is shown only when mLasts already has
		// entries; if not, visibility stays as getLastRecords last set it.
		if (vphone.getIsValid() == 0) {
			tvNoData.setVisibility(View.VISIBLE);
			tvNoData.setText("小号状态未同步，请稍后再试");
			lvRecordsListView.setVisibility(View.GONE);
		} else if (mLasts != null && mLasts.size() > 0) {
			tvNoData.setVisibility(View.GONE);
			lvRecordsListView.setVisibility(View.VISIBLE);
		}
		
		// Virtual type 2 shows the notice icon, whose click opens ActivePhoneNumber.
		if (vphone.getVirtualType() == 2) {
			mivNotice.setVisibility(View.VISIBLE);
		} else {
			mivNotice.setVisibility(View.GONE);
		}

		tvVirtualPhone.setText(StringUtil.genericPhone(vphone.getVirtualPhone()));

		// powerFlag 0 keeps the number fully opaque white and tvDisble disabled. Any other value
		// dims the number to alpha 40 out of 255 and enables tvDisble.
		if (vphone.getPowerFlag() == 0) {
			tvVirtualPhone.setTextColor(Color.argb(255, 255, 255, 255));
			tvDisble.setEnabled(false);
		} else {
			tvVirtualPhone.setTextColor(Color.argb(40, 255, 255, 255));
			tvDisble.setEnabled(true);
		}

	}

	void add51Number2Contact() {
		VirtualPhone virtualPhone = HandleBaseData.getVirtualPhone(getActivity());
		if (virtualPhone != null) {
			PhoneContact phone = new PhoneContact();
			new ContactGenerator(getActivity()).updataCotact(phone);
		}
	}

	/**
	 * Unregisters the receiver registered in onActivityCreated, so it is not left attached to the
	 * activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mRecordsReceiver);
	}

	/**
	 * The header is refreshed first. getLastRecords then shows the loading text, and its callback
	 * sets the final visibility of the list and the message.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateVirtualPhoneState();
		getLastRecords();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
