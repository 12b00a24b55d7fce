/*
 * Runs a screen that creates a new phone contact or edits an existing one, with a name and up to
 * five numbers. Intent extras pick the mode: a serialized contact plus an edit flag loads that
 * contact, and no extras start a blank form with one empty number row. Typed numbers stay in the
 * ListView rows until handleNumers copies them back into mNumberList as digits only; adding a row,
 * removing a row and saving each do this first. Confirm checks for a name and at least one digit,
 * then writes through ContactGenerator. It returns the contact with result code 1 for create or 2
 * for edit and finishes; the back button and back key ask before discarding input.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.MyBaseAdapter;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.service.ContactGenerator;
import com.talrovik.fiveonenumber.yn.util.CharacterParser;
import com.talrovik.fiveonenumber.yn.util.EditTextInputFilter;
import com.talrovik.fiveonenumber.yn.util.StringUtil;
import com.talrovik.fiveonenumber.yn.widget.TelEditText;

import java.util.ArrayList;
import java.util.List;

public class ContactAddOrEditActivity extends BaseActivity {

	/**
	 * Caps the number rows: once mNumberList holds this many entries, the add layout is hidden and
	 * checkCanAdd appends nothing.
	 */
	private static final int MAX_NUMBERS_FOR_ONE = 5;
	
	// 联系人对象
	private PhoneContact mPhoneContact;


	@ViewAnnotation(id = R.id.contacts_tv_name)
	private TextView mtvEditTitle;
	@ViewAnnotation(id = R.id.contacts_et_edit_name)
	private EditText metName;
	@ViewAnnotation(id = R.id.contacts_lv_edit_numbers)
	private ListView mlvNumbers;
	@ViewAnnotation(id = R.id.contacts_btn_add_number, onClick = "onClick")
	private Button mbtnAdd;
	@ViewAnnotation(id = R.id.contacts_iv_add_back, onClick = "onClick")
	private ImageView mivBack;
	@ViewAnnotation(id = R.id.contacts_btn_add_confirm, onClick = "onClick")
	private Button mbtnConfirm;
	@ViewAnnotation(id = R.id.contacts_ll_edit_add)
	private RelativeLayout mrlAddNumberLayout;

	// 号码列表
	private List<String> mNumberList = new ArrayList<>();

	/**
	 * Reads mNumberList directly in getCount, so every change to the list must be followed by
	 * notifyDataSetChanged to redraw the rows.
	 */
	private EditNumbersAdapter mEditNumbersAdapter;

	
	// 是否设置焦点到最后一个号码编辑框
	boolean  mSetFocus;
	// 当前界面为修改界面
	boolean mIsEdit;

	// 正在保存联系人
	boolean mIsSaving;

	/**
	 * Created in initData and does the actual contact writes for both create and update.
	 */
	ContactGenerator generator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_contacts_add_new);
		initData();
	}

	private void initData() {
		InputFilter[] filters = { new EditTextInputFilter(32) };
		metName.setFilters(filters);
		generator = new ContactGenerator(this);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		
		// When extras exist they must carry the contact under this key, since its numbers are read
		// at once; a missing "contact_type" gives false, so the title then shows create mode.
		if (bundle != null) {
			mPhoneContact = (PhoneContact) bundle
					.getSerializable("serializable_PHONE_CONTACT");
			mIsEdit = bundle.getBoolean("contact_type");
			mNumberList.addAll(mPhoneContact.getNumbersList());
			String name = mPhoneContact.getDesplayName();
			metName.setText(name);
		} else {
			// 新建号码
			mIsEdit = false;
			mPhoneContact = new PhoneContact();
			// A new contact starts with one empty string so the list shows a single field to type
			// into.
			mNumberList.add("");
		}
		// This runs before the adapter exists, which works because it only sets the title and the
		// add layout; a loaded contact with five numbers hides the add layout here.
		updateView();
		mEditNumbersAdapter = new EditNumbersAdapter(this, mNumberList,R.layout.adapter_contact_edit_item);
		mlvNumbers.setAdapter(mEditNumbersAdapter);

	}

	private void updateView() {
		
		if (mIsEdit) {
			mtvEditTitle.setText("编辑联系人");
		} else {
			mtvEditTitle.setText("新建联系人");
		}
		updateAddLayoutView();
	}

	
	/**
	 * 功能描述: 添加按钮 <br>
	 */
	private void updateAddLayoutView() {
		// Only the size is compared: one row plus four adds gives size 5, which hides the
		// add-number layout.
		if((mNumberList.size() == MAX_NUMBERS_FOR_ONE)) {
			mrlAddNumberLayout.setVisibility(View.GONE);
		} else {
			mrlAddNumberLayout.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.contacts_btn_add_confirm:
			checkCanConfirm();
			break;
		case R.id.contacts_btn_add_number:
			checkCanAdd();
			break;
		case R.id.contacts_iv_add_back:
			goback();
			break;
		default:
			break;
		}
	}

	/**
	 * With true, both a name and a digit are needed; with false, either one is enough, which
	 * goback uses to tell whether anything would be lost.
	 */
	private boolean checkHasContent(boolean hasWholeContent) {
		boolean ret = true;
		if(hasWholeContent) {
			if(checkHasName() && checkHasNumber()) {
				ret = true;
			} else {
				ret = false;
			}
		} else {
			if(checkHasName() || checkHasNumber()) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}

	private boolean checkHasName() {
		return !StringUtil.isEmpty(metName.getText().toString().trim());
	}

	private boolean checkHasNumber() {
		boolean hasNumber = false;
		for (int i = 0; i < mNumberList.size(); i++) {
			// Checks the row views rather than mNumberList, so unsaved typed text counts. Only
			// digits count.
			String number = rowNumber(i);
			// Stripping non-digits means a row holding only "+ -" counts as empty, while "138
			// 0013" counts as a number.
			if (!StringUtil.isEmpty(number.replaceAll("[\\D]", ""))) {
				hasNumber = true;
				break;
			}
		}
		return hasNumber;
	}

	/**
	 * The text typed in number row i; a row scrolled out of sight gives its stored number.
	 */
	private String rowNumber(int i) {
		// getChildAt indexes visible children only, so the first visible position is subtracted:
		// with position 2 first on screen, row 3 is child 1. An off-screen row yields null, and
		// the stored value is used instead.
		View row = mlvNumbers.getChildAt(i - mlvNumbers.getFirstVisiblePosition());
		return row == null ? mNumberList.get(i) : ((EditText) row.findViewById(
				R.id.contacts_et_edit_item_number)).getText().toString();
	}

	private void goback() {
		// An empty form finishes at once; any name or digit first asks whether to give up the
		// edit.
		if (checkHasContent(false)) {
			CustomizeDialog dialog = new CustomizeDialog(this);
			dialog.configAlertDialog(true, "提示", "你确定要放弃当前编辑吗？", new CustomizeDialog.OnPositiveClickListener() {

				@Override
				public void onclick(View v) {
					finish();
				}
			}, new CustomizeDialog.OnNegativeClickListener() {

				@Override
				public void onclick(View v) {
				}
			}).show();
		} else {
			finish();
		}
	}

	/**
	 * 功能描述: 处理 号码 <br>
	 */
	private void handleNumers() {
		// Overwrites each entry in place with its digits, e.g. typed "138 0013 8000" becomes
		// "13800138000"; getView shows it formatted again on the next redraw.
		int count = mNumberList.size();

		for (int i = 0; i < count; i++) {
			String number = rowNumber(i);
			// 去除非数字字符
			mNumberList.set(i, number.replaceAll("[\\D]", ""));
		}
	}

	/**
	 * Builds 500 contacts on a background thread, since applyBatch does provider I/O. Each gets a
	 * single number from i%5 and i%9, e.g. i=13 gives "1850003504".
	 */
	@Deprecated
	void addContactsForTest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<PhoneContact> list = new ArrayList<PhoneContact>();
				for (int i = 0; i < 500; i++) {
					PhoneContact contact = new PhoneContact();
					contact.setDesplayName("Test" + i);
					List<String> number = new ArrayList<String>();
					number.add("185000" + i % 5 + "50" + i % 9);
					contact.setNumbersList(number);
					list.add(contact);
				}
				try {
					BatchAddContact(list);
				} catch (RemoteException | OperationApplicationException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Deprecated
	public void BatchAddContact(List<PhoneContact> list) throws RemoteException, OperationApplicationException {
		ArrayList<ContentProviderOperation> ops;
		ops = new ArrayList<ContentProviderOperation>();
		for (PhoneContact contact : list) {
			// Each contact adds three operations, so this index points at its raw-contact insert:
			// 0 for the first contact, 3 for the second. The name and phone rows back-reference it
			// to get the new raw contact id.
			int rawContactInsertIndex = ops.size();
			// The raw contact is inserted with null account type and name, and yield is allowed so
			// the provider may yield between operations in a long batch.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.withYieldAllowed(true).build());

			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getDesplayName())
					.withYieldAllowed(true).build());

			// Only the first number of each contact is written, so every list passed in needs at
			// least one number.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getNumbersList().get(0))
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, "").withYieldAllowed(true).build());
		}

		if (ops != null) {
			// All operations are applied as one batch under the contacts authority, and each
			// result URI is printed.
			ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			for (ContentProviderResult result : results) {
				System.out.println("[GlobalVariables->]BatchAddContact " + result.uri.toString());
			}
		}
	}

	private void checkCanConfirm() {
		String name = metName.getText().toString().trim();
		int resultcode;

		// Once a save has begun, further confirm taps do nothing; the flag is not cleared because
		// a successful save finishes the activity.
		if (!mIsSaving) {
			if (checkHasName()) {
				if (checkHasNumber()) {
					List<String> numbers = new ArrayList<String>();
					// handleNumers reduces every row to digits first, so the loop keeps only rows
					// that still hold digits.
					handleNumers();
					for (int i = 0; i < mNumberList.size(); i++) {
						if (!StringUtil.isEmpty(mNumberList.get(i))) {
							numbers.add(mNumberList.get(i));
						}
					}
					// The sort key comes from the trimmed name passed through
					// CharacterParser.getSelling and then StringUtil.getAlpha.
					String sortKey = StringUtil.getAlpha(new CharacterParser().getSelling(name));
					mPhoneContact.setNumbersList(numbers);
					mPhoneContact.setDesplayName(name);
					mPhoneContact.setSortKey(sortKey);

					mIsSaving = true;

					// Result code 2 marks an edit and 1 a creation, so the caller can tell them
					// apart. An update returns a contact id that replaces the one the contact
					// held.
					if (mIsEdit) {
						resultcode = 2;
						// 更新联系人
						int newContactId = generator.updataCotact(mPhoneContact);
						mPhoneContact.setContactId(newContactId);
					} else {
						resultcode = 1;
						generator.create(mPhoneContact);
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("serializable_PHONE_CONTACT", mPhoneContact);
					intent.putExtras(bundle);
					setResult(resultcode, intent);
					finish();
					CustomizeToast.show(this, "保存成功", 1);
				} else {
					CustomizeToast.show(this, "电话号码不能为空", 1);
				}
			} else {
				CustomizeToast.show(this, "联系人不能为空", 1);
			}
		}
	}

	private void checkCanAdd() {
		// Makes the next redraw request focus on the last row, which is the new empty one.
		mSetFocus = true;
		// 处理 号码 并更新 列表
		handleNumers();
		//超过规定数量不可添加
		if(mNumberList.size()+1 <= MAX_NUMBERS_FOR_ONE) {
			mNumberList.add("");
			mEditNumbersAdapter.notifyDataSetChanged();
		}
		updateAddLayoutView();
	}

	private class EditNumbersAdapter extends MyBaseAdapter<String> {
		public EditNumbersAdapter(Context context, List<String> list, int itemViewResource) {
			super(context, list, itemViewResource);
		}

		@Override
		public int getCount() {
			// An empty list still reports one row, so the screen never shows zero number fields.
			return mNumberList.isEmpty() ? 1 : mNumberList.size();
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = listContainer.inflate(itemViewResource, null);
				viewHolder = new ViewHolder();

				viewHolder.metNumber = (TelEditText) convertView.findViewById(R.id.contacts_et_edit_item_number);
				viewHolder.mbtnReduce = (Button) convertView.findViewById(R.id.contacts_btn_edit_item_reduce);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(mSetFocus && (pos ==( getCount() -1))) {
				viewHolder.metNumber.requestFocus();
			}
			// With one row or fewer, the remove button is hidden, so the last field cannot be
			// deleted.
			if (mEditNumbersAdapter.getCount() <= 1) {
				viewHolder.mbtnReduce.setVisibility(View.GONE);
			} else {
				viewHolder.mbtnReduce.setVisibility(View.VISIBLE);
			}
			if (pos < mEditNumbersAdapter.getCount()) {
				// Rebinding replaces the field's text with the stored number, so typed text must
				// be copied into mNumberList before any notifyDataSetChanged or it is lost.
				viewHolder.metNumber.setText(StringUtil.genericPhone(getItem(pos)));
			}
			// The listener captures the position of this binding and is set again on every
			// getView, so a recycled row removes its current position.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSetFocus = true;
					handleNumers();
					int count = mEditNumbersAdapter.getCount() - 1;
					// A row is removed only while more than one remains; afterwards the add layout
					// shows again because the count is below five.
					if (count > 0) {
						mNumberList.remove(pos);
						notifyDataSetChanged();
					}
					if (mEditNumbersAdapter.getCount() < MAX_NUMBERS_FOR_ONE) {
							mrlAddNumberLayout.setVisibility(View.VISIBLE);
					} 
				}
			};
			viewHolder.mbtnReduce.setOnClickListener(listener);

			return convertView;
		}
	}

	/**
	 * Cached in each row's tag so recycled rows skip repeated findViewById lookups.
	 */
	private static class ViewHolder {
		TelEditText metNumber;
		Button mbtnReduce;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through the same discard prompt as the back icon, and
		// returning true consumes the key so the activity does not close directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
