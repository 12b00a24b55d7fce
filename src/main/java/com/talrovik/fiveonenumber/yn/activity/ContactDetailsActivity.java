/*
 * Shows one phone contact, passed in the launching Intent under "serializable_PHONE_CONTACT", as
 * its name and a list of its numbers: tapping a number calls it, and each row's button opens a
 * message screen. Calling, messaging and adding to the blacklist all pass the same gate first.
 * With no user key the login screen opens, with no virtual phone a dialog offers to dial a service
 * number, and a virtual phone whose status is 0 gets a verification dialog. Edit, delete and a
 * toggled "more" panel act on the held contact. An edit result replaces that contact and refills
 * the shared number list in place, and leaving after an edit hands the contact back through
 * setResult.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.MyBaseAdapter;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.dialog.SelectPopWindow;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.service.ContactGenerator;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;
import com.talrovik.fiveonenumber.yn.service.dial.Caller;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailsActivity extends BaseActivity implements
		Handler.Callback {

	/**
	 * Sent as the request code by goEdit, matched against the returned result code in
	 * onActivityResult, and reused by setResult as the result code after an edit.
	 */
	private static final int REQUESTCODE_EDIT_CONTACT = 2;
	@ViewAnnotation(id = R.id.contacts_detail_btn_back, onClick = "onClick")
	private Button mivBack;
	@ViewAnnotation(id = R.id.contacts_tv_detail_name)
	private TextView mtvName;
	@ViewAnnotation(id = R.id.contacts_lv_detail_numbers)
	private ListView mlvNumbers;
	@ViewAnnotation(id = R.id.contacts_btn_detail_edit, onClick = "onClick")
	private Button mbtnEdit;
	@ViewAnnotation(id = R.id.contacts_btn_detail_more, onClick = "onClick")
	private Button mbtnMore;
	@ViewAnnotation(id = R.id.contacts_ll_more)
	private LinearLayout mllMoreLayout;
	@ViewAnnotation(id = R.id.contacts_tv_delete, onClick = "onClick")
	private TextView mtvDelete;
	// 加入黑名单
	@ViewAnnotation(id = R.id.contacts_tv_add_blacklist, onClick = "onClick")
	private TextView mtvAddBlacklist;

	private PhoneContact mPhoneContact;
	private NumbersAdapter mNumbersAdapter;
	/**
	 * The list instance handed to NumbersAdapter; onActivityResult clears and refills this same
	 * object instead of reassigning it, so the adapter keeps the list it was built with.
	 */
	private List<String> mNumbers = new ArrayList<String>();
	/**
	 * Set only when an edit result arrives; back handling returns a result to the caller only when
	 * this is true.
	 */
	private boolean mIsEdited;
	/**
	 * One popup, reused by showNumberOption each time a number has to be picked.
	 */
	SelectPopWindow mSelectPopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_contact_details);
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// Precondition: the launching Intent must carry extras holding the contact under this key,
		// since getExtras() is dereferenced directly.
		mPhoneContact = (PhoneContact) intent.getExtras().get(
				"serializable_PHONE_CONTACT");
		// From here mNumbers is the contact's own numbers list, so the rows show exactly its
		// entries in order.
		mNumbers = mPhoneContact.getNumbersList();
		mNumbersAdapter = new NumbersAdapter(this, mNumbers,R.layout.adapter_contact_detail_item);
		mlvNumbers.setAdapter(mNumbersAdapter);
		showName();
		mSelectPopWindow = new SelectPopWindow(this);
	}

	private class NumbersAdapter extends MyBaseAdapter<String> {

		public NumbersAdapter(Context mContext, List<String> data,
				int itemViewResource) {
			super(mContext, data, itemViewResource);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows are inflated once and their two views cached in the tag; recycled rows
			// reuse the cached views instead of calling findViewById again.
			if (convertView == null) {
				convertView = listContainer.inflate(itemViewResource, null);
				viewHolder = new ViewHolder();
				viewHolder.number = (TextView) convertView
						.findViewById(R.id.contacts_detail_number);
				viewHolder.message = (Button) convertView
						.findViewById(R.id.contacts_detail_message);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only the displayed text is formatted by genericPhone; the call and message actions
			// below use the raw getItem(position) value.
			viewHolder.number
					.setText(StringUtil.genericPhone(getItem(position)));
			// Listeners are set again on every bind, so a recycled row always acts on the position
			// it currently shows.
			viewHolder.message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Gate order matters: login comes first, then whether a virtual phone exists,
					// then its status; each failing step shows its prompt and returns.
					if(StringUtil.isEmpty(HandleBaseData.getUserKey())){
						enterLogin();
						return;
					}
					String vnumber = HandleBaseData.getVirtualPhone();
					if(StringUtil.isEmpty(vnumber)){
						activeNumber();
						return;
					}else if(StringUtil.isEmpty(vnumber)){
						new CustomizeDialog(ContactDetailsActivity.this)
						.configAlertDialog(false, "您尚未开通此业务", "开通业务需要拨打118325090并按提示音进行操作", "立即拨打",
								"取消", new CustomizeDialog.OnPositiveClickListener() {

									@Override
									public void onclick(View v) {
										Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:118325090"));    
										startActivity(intent);
									}
								}, new CustomizeDialog.OnNegativeClickListener() {
									
									@Override
									public void onclick(View v) {
									}
								}).show();
						return;
					}
					/**
					 * 虚拟号码未激活 提示拨打核对
					 */
					else if(!StringUtil.isEmpty(vnumber)){
						// A status of 0 stops the action behind a dialog whose positive button
						// places a call to the number in the URI.
						if(HandleBaseData.getVirtualPhone(ContactDetailsActivity.this).getStatus() == 0){
							new CustomizeDialog(ContactDetailsActivity.this)
							.configAlertDialog(false, "您的号码可能未激活", "请免费拨打118325090并按”1“进行身份核对", "立即拨打",
									"取消", new CustomizeDialog.OnPositiveClickListener() {

										@Override
										public void onclick(View v) {
											Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:118325090"));    
											startActivity(intent);
										}
									}, new CustomizeDialog.OnNegativeClickListener() {
										
										@Override
										public void onclick(View v) {
										}
									}).show();
							return;
						}
					}
					// Closes the more panel before leaving, then passes the display name and this
					// row's unformatted number.
					dismissMoreView();
					Intent intent = new Intent(ContactDetailsActivity.this,
							MessageDetailActivity.class);
					intent.putExtra("contactName",
							mPhoneContact.getDesplayName());
					intent.putExtra("contactNumber", getItem(position));
					startActivity(intent);
				}
			});
			viewHolder.number.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same gate as the message button, but a passing check ends in callPhone
					// rather than opening a screen.
					if (StringUtil.isEmpty(HandleBaseData.getUserKey())) {
						enterLogin();
					} else {
						String vnumber = HandleBaseData.getVirtualPhone();
						if(StringUtil.isEmpty(vnumber)){
							activeNumber();
							return;
						}else if(!StringUtil.isEmpty(vnumber)){
							if(HandleBaseData.getVirtualPhone(ContactDetailsActivity.this).getStatus() == 0){
								new CustomizeDialog(ContactDetailsActivity.this)
								.configAlertDialog(false, "您的号码可能未激活", "请免费拨打118325090并按”1“进行身份核对", "立即拨打",
										"取消", new CustomizeDialog.OnPositiveClickListener() {

											@Override
											public void onclick(View v) {
												Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:118325090"));    
												startActivity(intent);
											}
										}, new CustomizeDialog.OnNegativeClickListener() {
											
											@Override
											public void onclick(View v) {
											}
										}).show();
								return;
							}
						}
						callPhone(getItem(position));
					}
				}
			});
			return convertView;
		}

	}

	private static class ViewHolder {
		TextView number;
		Button message;
	}

	/**
	 * Single handler for every clickable view; back returns a result only if an edit happened, and
	 * otherwise finishes with no result set.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.contacts_detail_btn_back:
			if (mIsEdited) {
				setResult();
			}
			finish();
			break;
		case R.id.contacts_btn_detail_edit:
			goEdit();
			break;
		case R.id.contacts_btn_detail_more:
			refreshMoreLayoutView();
			break;
		case R.id.contacts_tv_delete:
			deleteContact();
			break;
		case R.id.contacts_tv_add_blacklist:
			checkCanGoAddBlackList();
			break;
		default:
			break;
		}
	}

	private void checkCanGoAddBlackList() {

		// Closes the more panel first, since this entry lives inside it.
		if (mllMoreLayout.getVisibility() == View.VISIBLE)
			mllMoreLayout.setVisibility(View.GONE);

		if (StringUtil.isEmpty(HandleBaseData.getUserKey())) {
			enterLogin();
			return;
		}
		
		String vnumber = HandleBaseData.getVirtualPhone();
		if(StringUtil.isEmpty(vnumber)){
			activeNumber();
			return;
		}
		/**
		 * 虚拟号码未激活 提示拨打核对
		 */
		else if(!StringUtil.isEmpty(vnumber)){
			if(HandleBaseData.getVirtualPhone(ContactDetailsActivity.this).getStatus() == 0){
				new CustomizeDialog(ContactDetailsActivity.this)
				.configAlertDialog(false, "您的号码可能未激活", "请免费拨打118325090并按”1“进行身份核对", "立即拨打",
						"取消", new CustomizeDialog.OnPositiveClickListener() {

							@Override
							public void onclick(View v) {
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:118325090"));    
								startActivity(intent);
							}
						}, new CustomizeDialog.OnNegativeClickListener() {
							
							@Override
							public void onclick(View v) {
							}
						}).show();
				return;
			}
		}
		
		// A contact with several numbers gets a picker. Otherwise index 0 is used, and a contact
		// without numbers opens the page with its name alone.
		if(mPhoneContact.getNumbersList().size() > 1){
			showNumberOption(mPhoneContact);
		}else{
			goBlacklist(mPhoneContact.getDesplayName(),mPhoneContact.getNumbersList().isEmpty()?null:mPhoneContact.getNumbersList().get(0));
		}
	}

	/**
	 * Builds a picker from the contact's numbers list; tapping entry i closes the popup and opens
	 * the blacklist screen with that number.
	 */
	void showNumberOption(final PhoneContact contact) {
		View view = LayoutInflater.from(ContactDetailsActivity.this)
				.inflate(R.layout.popwindow_select_parent, null);
		((TextView) view.findViewById(R.id.popwindow_tv_select_title))
				.setText("请选择电话号码");
		ListView detailNumberListView = (ListView) view
				.findViewById(R.id.popwindow_lv);
		detailNumberListView.setAdapter(new ArrayAdapter<String>(ContactDetailsActivity.this,
				android.R.layout.simple_expandable_list_item_1, contact.getNumbersList()));

		detailNumberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						mSelectPopWindow.dismiss();
						// Index i maps straight into getNumbersList because the ArrayAdapter shows
						// that same list in the same order.
						goBlacklist(mPhoneContact.getDesplayName(),contact.getNumbersList().get(i));

					}
				});
		mSelectPopWindow.setContentView(view);
		// Anchored to the window's decor view at the bottom with no offset.
		mSelectPopWindow.showAtLocation(this.getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Deletion happens only after the user confirms; it then sets a result and finishes, so the
	 * caller can react to the removal.
	 */
	private void deleteContact() {

		new CustomizeDialog(this).configAlertDialog(false, null, "确认删除联系人吗？",
				new CustomizeDialog.OnPositiveClickListener() {

					@Override
					public void onclick(View v) {
						ContactGenerator cg = new ContactGenerator(ContactDetailsActivity.this);
						cg.delete(mPhoneContact);
						// Reached with mIsEdited usually false, so setResult picks code 3 here
						// unless an edit happened earlier.
						setResult();
						finish();
					}
				}, new CustomizeDialog.OnNegativeClickListener() {

					@Override
					public void onclick(View v) {
					}
				}).show();
	}

	/**
	 * Toggles the panel: VISIBLE becomes GONE, and anything else becomes VISIBLE.
	 */
	private void refreshMoreLayoutView() {
		if (mllMoreLayout.getVisibility() == View.VISIBLE) {
			mllMoreLayout.setVisibility(View.GONE);
		} else {
			mllMoreLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the current contact with "contact_type" set to true to the edit screen and waits for
	 * its result.
	 */
	private void goEdit() {
		dismissMoreView();
		Intent intent = new Intent();
		intent.setClass(this, ContactAddOrEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("serializable_PHONE_CONTACT", mPhoneContact);
		bundle.putBoolean("contact_type", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESTCODE_EDIT_CONTACT);
	}
	
	/**
	 * number is null when the contact has no numbers, as passed from checkCanGoAddBlackList; the
	 * display name always comes from mPhoneContact.
	 */
	private void goBlacklist(String name,String number) {
		Intent intent = new Intent();
		intent.setClass(this, AddContactToBlacklistActivity.class);
		intent.putExtra("contactName",
				mPhoneContact.getDesplayName());
		intent.putExtra("contactNumber", number);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the returned result code equals REQUESTCODE_EDIT_CONTACT; data must then
		// carry the updated contact under the same key.
		if (resultCode == REQUESTCODE_EDIT_CONTACT) {
			mIsEdited = true;
			mPhoneContact = (PhoneContact) data.getExtras().getSerializable(
					"serializable_PHONE_CONTACT");
			showName();
			// Clear plus addAll keeps mNumbers as the same object, then notifyDataSetChanged
			// redraws the rows from it.
			mNumbers.clear();
			mNumbers.addAll(mPhoneContact.getNumbersList());
			mNumbersAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * An empty name leaves the text view unchanged, keeping either its layout default or the
	 * previous name.
	 */
	private void showName() {
		if (!StringUtil.isEmpty(mPhoneContact.getDesplayName())) {
			mtvName.setText(mPhoneContact.getDesplayName());
		}
	}

	void dismissMoreView() {
		if (mllMoreLayout.getVisibility() == View.VISIBLE)
			mllMoreLayout.setVisibility(View.GONE);
	}

	/**
	 * Any touch the activity itself receives closes the more panel, then normal handling
	 * continues.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismissMoreView();
		return super.onTouchEvent(event);
	}

	/**
	 * The contact is always bundled; after an edit the code is 2, otherwise 3, for example when
	 * deleting an unedited contact. Activity keeps the last setResult call, so the final call
	 * decides the code.
	 */
	private void setResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("serializable_PHONE_CONTACT", mPhoneContact);
		intent.putExtras(bundle);
		int resultcode = 0;
		if (mIsEdited) {
			resultcode = REQUESTCODE_EDIT_CONTACT;
		} else {
			resultcode = 3;
			intent.putExtra("serializable_PHONE_CONTACT", mPhoneContact);
			this.setResult(REQUESTCODE_EDIT_CONTACT, intent);
		}
		this.setResult(resultcode, intent);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * The back key mirrors the back button, returning the contact only when edited, and is always
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mIsEdited) {
				setResult();
			}
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * Only a FAILURE state is reported, as a toast with the state's message; the call goes out
	 * with the target number and the stored virtual phone record.
	 */
	void callPhone(String phone){
		Caller mCaller = new Caller(ContactDetailsActivity.this,new ICommonCallback<String>() {
			
			@Override
			public void callback(State state, String result) {
					if(state == State.FAILURE){
						CustomizeToast.show(ContactDetailsActivity.this, state.getMsg(), 2);
					}
			}
		});
		mCaller.startCall(phone, HandleBaseData.getVirtualPhone(ContactDetailsActivity.this));
	}
	
	void enterLogin(){
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Shown when no virtual phone is stored; the positive button starts a direct call to the
	 * number in the URI, and cancel just closes the dialog.
	 */
	private void activeNumber() {
		new CustomizeDialog(this)
				.configAlertDialog(false, "您尚未开通此业务", "开通业务需要拨打118325090并按提示音进行操作", "立即拨打", "取消",
						new CustomizeDialog.OnPositiveClickListener() {

							@Override
							public void onclick(View v) {
								Intent intent = new Intent(
										"android.intent.action.CALL",
										Uri.parse("tel:118325090"));
								startActivity(intent);
							}
						}, new CustomizeDialog.OnNegativeClickListener() {

							@Override
							public void onclick(View v) {}
						}).show();
	}

}
