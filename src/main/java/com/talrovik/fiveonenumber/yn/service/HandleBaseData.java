/*
 * Static helpers that keep the signed-in user's key, number, push client id, default virtual
 * number with its access code, and the pending called number in SharedPref. They also manage the
 * virtual phone table through VirtualPhoneDaoImpl and look up contacts by phone number.
 * saveUserInfo writes these values and broadcasts, while clearUserData and clearVirtualPhone reset
 * them. Most getters read through MyApplication.appContext, so that context must be set before
 * they are called. The called number stored here is read back and cleared by MigrateCallRecords.
 */
package com.talrovik.fiveonenumber.yn.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.yn.MyApplication;
import com.talrovik.fiveonenumber.yn.dao.impl.VirtualPhoneDaoImpl;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.model.User;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理一些基础数据的分享，例如USER、VIRTUALNUMBER
 * 
 *
 */
public class HandleBaseData {
	/**
	 * Returns true only when a non-empty virtual phone list was inserted with an id above zero;
	 * the broadcasts are sent either way.
	 */
	public static boolean saveUserInfo(Context context,User user) {
		long id = 0;
		SharedPref mSharedPref = new SharedPref(context);
		mSharedPref.setValue("user_number", user.getUserNo());
		// With a null or empty list, id stays 0 and the stored virtual number and access code keep
		// their previous values.
		if (user.getVirtualPhoneList() != null && user.getVirtualPhoneList().size()>0) {
			//通过VirtualList得到默认的一条用户号码
			mSharedPref.setValue("user_51number_number", user.getVirtualPhoneList().get(0).getVirtualPhone());
			mSharedPref.setValue("user_51number_access_code", user.getVirtualPhoneList().get(0).getAccessCode());
			id = new VirtualPhoneDaoImpl(context).insertAll(user.getVirtualPhoneList());
		}
		mSharedPref.setValue("user_key", user.getUserKey());
		context.sendBroadcast(new Intent("com.talrovik.fiveonenumber.sc.update_client_id"));//更新通道ID
		context.sendBroadcast(new Intent("update_virtual_state"));//更新51号码ID
		if (id > 0)
			return true;
		return false;
	}
	public static String getUserKey() {
		SharedPref mSharedPref = new SharedPref(MyApplication.appContext);
		return mSharedPref.getValue("user_key",String.class);
	}
	public static void clearUserData() {
		LogUtil.debug(HandleBaseData.class, ">>>>>>>>>>>>>>> Clear User Data <<<<<<<<<<<<<<<<<");
		SharedPref mSharedPref = new SharedPref(MyApplication.appContext);
		mSharedPref.setValue("user_key", null);
		mSharedPref.setValue("user_number", null);
		mSharedPref.setValue("user_51number_number", null);
		mSharedPref.setValue("push_client_id", null);
		mSharedPref.setValue("graphic_lock",false);
		// The whole virtual phone table is emptied along with the preference values.
		VirtualPhoneDaoImpl dao = new VirtualPhoneDaoImpl(MyApplication.appContext);
		dao.deleteAll();
	}
	/**
	 * 清除当前的51number
	 */
	public static void clearVirtualPhone() {
		SharedPref mSharedPref = new SharedPref(MyApplication.appContext);
		mSharedPref.setValue("user_51number_number", null);
		VirtualPhoneDaoImpl dao = new VirtualPhoneDaoImpl(MyApplication.appContext);
		dao.deleteAll();
		mSharedPref.setValue("user_51number_access_code", null);
	}
	/**
	 * 不推荐使用
	 * @param context
	 * @return long 
	 */
	@Deprecated
	private static long deleteVirtualPhone(Context context) {
		VirtualPhoneDaoImpl dao = new VirtualPhoneDaoImpl(context);
		// Looks up the row of the stored virtual number and deletes it by its id.
		int myid = dao.getVirtualPhone(getVirtualPhone()).getId();
		return dao.delete(myid);
	}
	public static void setClientId(Context context,String clientId) {
		SharedPref mSharedPref = new SharedPref(context);
		mSharedPref.setValue("push_client_id", clientId);
	}
	public static String getClientId() {
		SharedPref mSharedPref = new SharedPref(MyApplication.appContext);
		return mSharedPref.getValue("push_client_id",String.class);
	}
	public static String getUserNumber() {
		SharedPref mSharedPref = new SharedPref(MyApplication.appContext);
		return mSharedPref.getValue("user_number",String.class);
	}
	public static void upateVirtualPhone(Context context,VirtualPhone vphone) {
		VirtualPhoneDaoImpl dao = new VirtualPhoneDaoImpl(context);
		dao.updateVirtualPhone(vphone);
	}
	public static VirtualPhone getVirtualPhone(Context context) {
		VirtualPhoneDaoImpl dao = new VirtualPhoneDaoImpl(context);
		// Returns the table row for the number currently kept under user_51number_number.
		return dao.getVirtualPhone(getVirtualPhone());
	}
	public static String getVirtualPhone() {
		SharedPref mSharedPref = new SharedPref(MyApplication.appContext);
		return mSharedPref.getValue("user_51number_number",String.class);
	}
	public static String getAccessCode() {
		SharedPref mSharedPref = new SharedPref(MyApplication.appContext);
		return mSharedPref.getValue("user_51number_access_code",String.class);
	}
	
	public static void setCalledNumber(String number) {
		//当主叫拨打的电话时SIM卡的号码 number为SIM卡的号码 会很长
		
		if(number!=null && number.length()>11){
			//超长号码采取截取方式处理
			number=StringUtil.dealCalledNumber(number);
		}
		SharedPref mSharedPref = new SharedPref(MyApplication.appContext);
		mSharedPref.setValue("called_number", number);
	}
	public static String getCalledNumber() {
		SharedPref mSharedPref = new SharedPref(MyApplication.appContext);
		return mSharedPref.getValue("called_number",String.class);
	}
	public static List<PhoneContact> getContacts(Context context){
		return null;
	}
	public static String getContactNameByPhoneNumber(Context context,String address) { 
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
		String contactName=null;
		// Empty addresses and those shorter than 5 characters return null without querying.
		if(!StringUtil.isEmpty(address) && address.length()>=5){
			// Each pattern starts with %, so a stored number matches when it ends with the address
			// or with the StringUtil.getNullNumber form of it.
			Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                projection, ContactsContract.CommonDataKinds.Phone.NUMBER+" like ? or "+ContactsContract.CommonDataKinds.Phone.NUMBER+" like ?"

			,new String[] { "%" + address, "%" + StringUtil.getNullNumber(address) },null);
			if (cursor!= null) { 
		    // Every row is visited and each overwrites contactName, so with several matches the
		    // last row's name is returned.
		    for (int i = 0; i < cursor.getCount(); i++) { 
		    	cursor.moveToPosition(i); 
		    	int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME); 
		    	contactName =cursor.getString(nameFieldColumnIndex); 
		        } 
			cursor.close(); 
		    } 
		}
	    return contactName; 
	}
	public static PhoneContact getContactByNumber(Context context,String number){
		List<String> numbers=new ArrayList<String>();
		PhoneContact contact=new PhoneContact();
		// Matches the number exactly, and only the first row's name and contact id are used.
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null , ContactsContract.CommonDataKinds.Phone.NUMBER+"= ?", new String[] { number }, null);
		if(cursor.getCount() > 0){
			//contactId
			cursor.moveToFirst();
			String desplayName=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			int contactId=cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			cursor.close();
			
			// The second query uses the contact id, so numbers from every raw contact of that
			// contact are gathered, and empty ones are dropped.
			Cursor phoneNos = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null ,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID +"="+ contactId, null, null);  
			
			while (phoneNos.moveToNext()) {
				String rawnumber = phoneNos.getString(phoneNos
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				if (!StringUtil.isEmpty(rawnumber) )
					numbers.add(rawnumber);
			}
			phoneNos.close();
			contact.setDesplayName(desplayName);
			contact.setNumbersList(numbers);
			contact.setContactId(contactId);
			return contact;
		}
		// No exact match gives null instead of an empty PhoneContact.
		cursor.close();
		return null;
	}
}
