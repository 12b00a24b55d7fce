/*
 * Collects a name and number to add to the server-side blacklist. The form is prefilled from the
 * contactName and contactNumber extras or from a number picked in the system contacts.
 * addToBlacklist checks the network and rejects landlines without an area code, empty fields and
 * names with special characters. It then sends the user number, virtual phone, cleaned number and
 * name through AddUserBlackPhone, and on success returns RESULT_OK and finishes. Leaving with
 * unsaved input, by button or back key, asks for confirmation first.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.AddUserBlackPhone;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.ConfigUtil;
import com.talrovik.fiveonenumber.yn.util.EditTextInputFilter;
import com.talrovik.fiveonenumber.yn.util.StringUtil;
import com.talrovik.fiveonenumber.yn.widget.TelEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 新建黑名单页面
 * 
 */
public class AddContactToBlacklistActivity extends BaseActivity {
	
	@ViewAnnotation(id = R.id.personal_blacklist_btn_add_back, onClick = "onClick")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.personal_blacklist_btn_confirm, onClick = "onClick")
	private Button mbtnConfirm;
	@ViewAnnotation(id = R.id.personal_blacklist_et_name)
	private EditText metName;
	@ViewAnnotation(id = R.id.personal_blacklist_et_number)
	private TelEditText metNumber;
	@ViewAnnotation(id = R.id.personal_blacklist_btn_add_from_contacts, onClick = "onClick")
	private Button mbtnAddFromSys;
	
	/**
	 * Values from the launching intent, used only to prefill the form.
	 */
	String mBlackName;
	String mBlackNumber;
	
	/**
	 * Request code for the contact picker started in addContactFromSys.
	 */
	private static final int REQUEST_CODE_ADD_CONTACT_FROM_SYS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_blacklist_add);
		init();
	}

	private void init() {
		Intent intent = this.getIntent();
		mBlackName = intent.getStringExtra("contactName");
		mBlackNumber = intent.getStringExtra("contactNumber");
		
		if(!StringUtil.isEmpty(mBlackName)){
			metName.setText(mBlackName.startsWith("51NUMBER")?mBlackName.substring(2):mBlackName);
		}
		metNumber.setText(mBlackNumber);

		// The name field's input is capped through EditTextInputFilter with a limit of 32.
		InputFilter[] filters = {new EditTextInputFilter(32)};
		metName.setFilters(filters);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_blacklist_btn_add_back:
			checkGoback();
			break;
		case R.id.personal_blacklist_btn_confirm:
			addToBlacklist();
			break;
		case R.id.personal_blacklist_btn_add_from_contacts:
			addContactFromSys();
			break;
		default:
			break;
		}
	}

	/**
	 * 7到8位且不以0、1、9开头的号码视为缺少区号的固话
	 */
	boolean checkNumber(String number){
		// For example 87654321 starts with 8 and has 8 digits, so it returns true. 02087654321
		// starts with 0 and 13800138000 with 1, so both return false, as does an empty string.
		if(StringUtil.isEmpty(number)
				||number.charAt(0)=='0'||number.charAt(0)=='1'||number.charAt(0)=='9'
				||number.length()<7||number.length()>8){
			return false;
		}

		return true;
	}
	
	private void addToBlacklist() {
		// The network check runs before any field checks, so an offline user sees only the network
		// toast.
		if (!ConfigUtil.isNetworkConnected(this)) {
			CustomizeToast.show(AddContactToBlacklistActivity.this,
					"网络错误", 1);
			return;
		}
		
		String name = metName.getText().toString().trim();
		String number = metNumber.getText().toString();
		// true here means a 7 to 8 digit landline without area code, which is rejected. The dashes
		// TelEditText shows are left out of the count.
		if(checkNumber(number.replace("-", ""))){
			CustomizeToast.show(AddContactToBlacklistActivity.this,
					"固话请输入区号.", 1);
			return;
		}
		// An empty number passes the landline check, since checkNumber returns false for it, and
		// is caught here instead.
		if (StringUtil.isEmpty(name) || StringUtil.isEmpty(number)) {
			CustomizeToast.show(AddContactToBlacklistActivity.this,
					"姓名或号码不能为空", 1);
			return;
		} 
		if(StringUtil.isConSpeCharacters(name)){
			CustomizeToast.show(AddContactToBlacklistActivity.this,"姓名不能包含特殊字符及表情", 1);
			return ;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		String userNumber = HandleBaseData.getUserNumber();
		String virtualNumber = HandleBaseData.getVirtualPhone();
		// The number is read again from the field and passed through dealNumber before sending,
		// while the name is trimmed as in the checks above.
		String blackPhone = metNumber.getText().toString();
		String msgMemo = metName.getText().toString().trim();

		// The user key goes to postExecute beside the parameter map, not inside it.
		String userKey = HandleBaseData.getUserKey();

		params.put("userNo", userNumber);
		params.put("virtualPhone", virtualNumber);
		params.put("blackPhone", StringUtil.dealNumber(blackPhone));
		params.put("msgMemo", msgMemo);
		AddUserBlackPhone task = new AddUserBlackPhone(new AsyncCallBack<Boolean>() {
			@Override
			public void callback(State state, Boolean b) {
				// On failure the screen stays open and the toast shows the state's code.
				if (state == State.SUCCESS) {
					CustomizeToast.show(AddContactToBlacklistActivity.this,
							"添加成功", 1);
					setResult(RESULT_OK);
					finish();
				} else {
					CustomizeToast.show(AddContactToBlacklistActivity.this,
							"添加失败 code:" + state.getCode(), 1);
				}
			}

		}, this);
		task.setNeedDialog(false, null).postExecute(params, userKey);
	}

	/**
	 * 检测放弃编辑或者NULL返回
	 */
	private void checkGoback() {

		// With both fields empty the screen closes at once. Otherwise the dialog's positive button
		// finishes and the negative one leaves the form as it is.
		if ((StringUtil.isEmpty(metName.getText().toString()))
				&& (StringUtil.isEmpty(metNumber.getText().toString()))) {
			finish();
		} else {
			CustomizeDialog dialog = new CustomizeDialog(this);
			dialog.configAlertDialog(true, "提示",
					"你确定要放弃当前编辑吗？", new CustomizeDialog.OnPositiveClickListener() {
						@Override
						public void onclick(View v) {
							finish();
						}
					}, new CustomizeDialog.OnNegativeClickListener() {
						@Override
						public void onclick(View v) {

						}
					}).show();
		}

	}
	
	public void addContactFromSys(){
		// Picking by the phone content type makes the result a phone row, so the cursor below has
		// DISPLAY_NAME and NUMBER columns.
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI).setType(Phone.CONTENT_TYPE);
		startActivityForResult(intent, REQUEST_CODE_ADD_CONTACT_FROM_SYS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the presence of data is checked. If the cursor is null or empty, name and number
		// stay null and are still written to the fields.
		if(data!=null){
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			String phoneNumber = null;
			String contactName = null;
			if (cursor != null && cursor.moveToFirst()) {
				// 取得联系人姓名
				int nameFieldColumnIndex = cursor
						.getColumnIndex(Phone.DISPLAY_NAME);
				contactName = cursor.getString(nameFieldColumnIndex);
				// 取得电话号码
				int numberFieldColumnIndex = cursor
						.getColumnIndex(Phone.NUMBER);
				phoneNumber = cursor.getString(numberFieldColumnIndex);
			}
			if (cursor != null) {
				cursor.close();
			}
			metName.setText(contactName);
			metNumber.setText(StringUtil.dealNumber(phoneNumber));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same check as the back button and is consumed, so the default
		// handling does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkGoback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
