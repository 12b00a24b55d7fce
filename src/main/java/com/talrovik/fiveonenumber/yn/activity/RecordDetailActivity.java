/*
 * Shows the call history of one phone number passed in through the intent extras "contactName" and
 * "contactNumber", with actions to call, text, clear the history and add or edit the matching
 * contact. onCreate reads the extras and binds the adapter to the mCallRecords list. onResume
 * refreshes the add/edit button choice and reloads the records, so changes made on other screens
 * show up on return. queryRecords fills the shared list in place from the service callback and
 * toggles between the list and the no-data text through hasData.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.RecordDetailAdapter;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.CallRecord;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.service.CallrecordsService;
import com.talrovik.fiveonenumber.yn.service.ContactGenerator;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;
import com.talrovik.fiveonenumber.yn.service.dial.Caller;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细的通话记录
 *
 */
public class RecordDetailActivity extends BaseActivity{
	/** 姓名*/
	@ViewAnnotation(id=R.id.record_detail_tv_name)
	TextView tvName;
	/** 号码*/
	@ViewAnnotation(id=R.id.record_detail_tv_number)
	TextView tvNumber;
	/** 清除所有*/
	@ViewAnnotation(id=R.id.record_detail_btn_clear_all,onClick="clearRecordsAll")
	Button btnClearAll;
	/** 添加到联系人*/
	@ViewAnnotation(id=R.id.record_detail_btn_addContact,onClick="addContact")
	Button btnAddContact;
	/**
	 * Starts as the intent extra; queryRecords may replace it with the first non-empty name found
	 * in the records, and sendMsg forwards the current value.
	 */
	String name;
	/**
	 * Set once from the intent and used for every query, deletion, call and contact lookup; it
	 * stays null when no intent arrives.
	 */
	String number;
	/** 编辑联系人*/
	@ViewAnnotation(id=R.id.record_detail_btn_editContact,onClick="editContact")
	Button btnEditContact;
	/** 通话记录列表视图*/
	@ViewAnnotation(id=R.id.record_detail_lv)
	ListView mListView;
	@ViewAnnotation(id=R.id.record_detail_tv_nodata)
	TextView noData;
	/**
	 * The adapter holds this same list instance, so updates must clear and refill it rather than
	 * assign a new list, or the view would keep showing the old rows.
	 */
	List<CallRecord> mCallRecords= new ArrayList<CallRecord>();
	RecordDetailAdapter adapter;
	/**返回按钮*/
	@ViewAnnotation(id=R.id.record_detail_btn_back,onClick="back")
	Button btnBack;
	Intent intent;
	/**详情控件*/
	@ViewAnnotation(id=R.id.record_detail_ll_content)
	LinearLayout llContent;
	/** 拨打号码*/
	@ViewAnnotation(id=R.id.record_detail_ll_ouggoing,onClick="outgoing")
	LinearLayout llOutgoing;
	/** 发送短信*/
	@ViewAnnotation(id=R.id.record_detail_ll_send_msg,onClick="sendMsg")
	LinearLayout llSendMsg;
	CallrecordsService mCallrecordsService;
	public void back(View v){
		finish();
	}
	/**
	 * Loads the stored contact for this number and sets contact_type to true, which addContact
	 * never sets.
	 */
	void editContact(View v){
		Intent i = new Intent(this, ContactAddOrEditActivity.class);
		PhoneContact pc=HandleBaseData.getContactByNumber(this, number);
		i.putExtra("serializable_PHONE_CONTACT", pc);
		i.putExtra("contact_type", true);
		startActivity(i);
	}
	void addContact(View v){
		// Builds a blank contact whose only field is a one-entry number list holding this number.
		Intent i = new Intent(this,ContactAddOrEditActivity.class);
		PhoneContact pc=new PhoneContact();
		List<String> list=new ArrayList<String>();
		list.add(number);
		pc.setNumbersList(list);
		i.putExtra("serializable_PHONE_CONTACT", pc);
		startActivity(i);
	}
	public void clearRecordsAll(View v){
		new CustomizeDialog(this).configAlertDialog(
				false,
				null,
				"将清空此号码所有通话记录！",
				new CustomizeDialog.OnPositiveClickListener() {

					@Override
					public void onclick(View v) {
						mCallrecordsService.deleteAllByNumber(number, false, new ICommonCallback<Boolean>(){
							@Override
							public void callback(State mstate, Boolean msg) {
								if(mstate == State.SUCCESS){
									// Reloads after a successful delete, so the screen falls back
									// to the no-data text.
									queryRecords();
								}
							}
						});
					}
				}, new CustomizeDialog.OnNegativeClickListener() {
					@Override
					public void onclick(View v) {
					}
				}).show();
	}
	public void outgoing(View v){
		Caller mCaller = new Caller(this, new ICommonCallback<String>() {
			@Override
			public void callback(State mstate, String obj) {
				if (mstate == State.FAILURE) {
					CustomizeToast.show(RecordDetailActivity.this, mstate.getMsg(), 2);
				} 
			}
		});
		// Dials out with the user's stored virtual phone; only a failure state gives feedback, as
		// a toast with the state's message.
		mCaller.startCall(number, HandleBaseData.getVirtualPhone(this));
	}
	public void sendMsg(View v){
		Intent intent = new Intent(RecordDetailActivity.this, MessageDetailActivity.class);
		intent.putExtra("contactName", name);//传递姓名
		intent.putExtra("contactNumber", number);
		startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_call_record_detail);
		mCallrecordsService=new CallrecordsService(this);
		intent = getIntent();
		if (intent != null) {
			name=intent.getStringExtra("contactName");
			number=intent.getStringExtra("contactNumber");
			// With no name, the name row is hidden and only the formatted number shows.
			if(StringUtil.isEmpty(name)){
				tvName.setVisibility(View.GONE);
			}else{
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(name);
			}
			tvNumber.setText(StringUtil.genericPhone(number));
			
			// The adapter is only created when an intent is present.
			adapter=new RecordDetailAdapter(this, mCallRecords,
					R.layout.adapter_record_detail_item);
			mListView.setAdapter(adapter);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just at creation, so a contact added or edited on the next
		// screen swaps the buttons on return.
		controlFuncMenu();
		queryRecords();
	}
	/** 控制功能菜单*/
	void controlFuncMenu(){
		// Exactly one of the add and edit buttons is visible at a time.
		boolean isExist=new ContactGenerator(this).existContact(number);
		if(isExist){
			btnAddContact.setVisibility(View.GONE);
			btnEditContact.setVisibility(View.VISIBLE);
		}else{
			btnAddContact.setVisibility(View.VISIBLE);
			btnEditContact.setVisibility(View.GONE);
		}
	}
	/** 得到数据*/
	void queryRecords(){
		// An empty number skips the query entirely and leaves the view as it is.
		if(!StringUtil.isEmpty(this.number)){
			hasData(false);
			// Must come after hasData(false), which writes the no-data text; this replaces it with
			// a loading message until the callback arrives.
			noData.setText("正在读取数据...");
			mCallrecordsService.queryAllByNumber(this.number, true, new ICommonCallback<List<CallRecord>>() {
				@Override
				public void callback(State mstate, List<CallRecord> msg) {
					// A successful but empty result is treated the same as a failure.
					if(mstate==State.SUCCESS&&msg.size()>0){
						//contactName 不为空的逻辑
						for(CallRecord c: msg){
							if(!StringUtil.isEmpty(c.getName())){
								name=c.getName();
								tvName.setVisibility(View.VISIBLE);
								tvName.setText(name.startsWith("51NUMBER")?name.substring(2):name); 
								break;
							}
						}
						hasData(true);
						mCallRecords.clear();
						mCallRecords.addAll(msg);
						adapter.notifyDataSetChanged();
					}else{
						hasData(false);
					}
				}
				
			});
		}
	}
	/**
	 * true shows the content and hides the message; false hides the content and resets the message
	 * to the no-data text.
	 */
	void hasData(boolean has){
		if(has){
			noData.setVisibility(View.GONE);
			llContent.setVisibility(View.VISIBLE);
		}else{
			noData.setText("没有数据!");
			noData.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.GONE);
		}
	}
}
