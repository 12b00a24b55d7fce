/*
 * Finds contacts whose raw-contact versions changed since the last snapshot and renames the
 * matching entries in the app's call and message records. The constructor stores a baseline from
 * getCurrentContactVersion. Each updataContact call takes a fresh snapshot and compares it key by
 * key with versionMap. For every changed or new contact that has a phone number, it collects
 * number-to-name pairs in changeMap, then makes the fresh snapshot the new baseline. Finally
 * updateAppData hands each pair to CallrecordsService and MessageService and broadcasts when rows
 * change.
 */
package com.talrovik.fiveonenumber.yn.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.gson.Gson;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 当联系人信息更新时,通过联系人的ID,获取到当前所有的联系人信息，与原来的联系人信息进行比较，找出改变的数据、新增数据
 */
@SuppressLint("Instantiatable")
public class ContactsChangeService {
	Context mContext;
	/**
	 * Baseline: contact id mapped to the comma-joined version strings of that contact's raw
	 * contacts.
	 */
	Map<Integer, Object> versionMap = new Hashtable<Integer, Object>();
	/**
	 * Normalized number mapped to a contact name; rebuilt on each updataContact run.
	 */
	Map<String, String> changeMap = new Hashtable<String, String>();

	public ContactsChangeService(Context context) {
		mContext=context;
		// The baseline is taken at construction, so the first updataContact reports only edits
		// made after this point.
		updateVersion(getCurrentContactVersion());
	}
	
	void updateVersion(Map<Integer, Object> map){
		// Replaced, not merged, so contacts deleted since the last snapshot drop out of the
		// baseline.
		versionMap.clear();
		versionMap.putAll(map);
	}
	/**
	 * 通过比较联系人的ID,找到改变了的联系人的ID,再通过此ID所有的数据,更新历史数据中的联系人数据
	 * 
	 */
	public synchronized void updataContact() {
		changeMap.clear();
		// Only keys of the new snapshot are visited, so deleted contacts are never processed; e.g.
		// baseline {7:"3"} and snapshot {7:"4", 9:"1"} process 7 (version differs) and 9 (absent).
		Map<Integer, Object> maps = getCurrentContactVersion();
		for (Integer key : maps.keySet())
			if ((key !=null && versionMap.get(key) == null) || !versionMap.get(key).equals(maps.get(key))) {
				// Reads the display name and phone flag of this one contact id.
				Cursor mCursor = mContext.getContentResolver().query(
							ContactsContract.Contacts.CONTENT_URI,
							new String[] { ContactsContract.Contacts.DISPLAY_NAME,
									ContactsContract.Contacts.HAS_PHONE_NUMBER },
							ContactsContract.Contacts._ID + "=" + key,
							null, null);
				while (mCursor != null && mCursor.moveToNext()) {
					// 姓名
					String name = mCursor
							.getString(mCursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					int hasPhoneNumber = mCursor
							.getInt(mCursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					if (hasPhoneNumber > 0) {
						// A name that still yields at least three characters after
						// StringUtil.dealNumber is stored as a key with an empty name;
						// updateAppData skips it unless the putAll below replaces it with a real
						// name.
						if(!StringUtil.isEmpty(StringUtil.dealNumber(name)) && StringUtil.dealNumber(name).length() >= 3)
						changeMap.put(StringUtil.dealNumber(name), "");//姓名可能号码，需要处理
						changeMap.putAll(getContactsBName(key, name));
					}
				}
				if (mCursor != null) {
					mCursor.close();
				}
			}
		// The snapshot read above becomes the baseline before records are renamed, so an edit made
		// during the loop is found by the next call.
		updateVersion(maps);
		// No app data is touched when no changed contact produced a pair.
		if(changeMap.size()>0)updateAppData(changeMap);
	}

	/**
	 * 对电话记录、信息记录进行还原
	 * @param map
	 */
	synchronized void updateAppData(Map<String, String> map) {
		synchronized(this){
			LogUtil.debug(getClass(), " updateAppData:"+new Gson().toJson(map));
			for(Map.Entry<String, String> entry:map.entrySet()){
				 // Pairs with an empty name are skipped.
				 if(!StringUtil.isEmpty(entry.getValue())){
					 String name=entry.getValue();
					 CallrecordsService callService=new CallrecordsService(mContext);
					 // updateRecordName takes the name first and the number second, while
					 // updateNamdByAddress below takes the number first.
					 long k=callService.updateRecordName(name, entry.getKey());
					 LogUtil.debug(ContactsChangeService.class, "Callrecord update:"+k);
					 // Broadcasts only when at least one call record was renamed.
					 if(k>0)mContext.sendBroadcast(new Intent("has_new_call_log"));
					 
					 MessageService messageService=new MessageService(mContext);
					 long j=messageService.updateNamdByAddress(entry.getKey(), name);
					 LogUtil.debug(ContactsChangeService.class, "Message update:"+j);
					 if(j>0)mContext.sendBroadcast(new Intent("upate_msg_data"));
				}
			}
		}
	}
	

	/**
	 * 通过联系人ID,去获取联系人的所有数据
	 * 
	 * @param id
	 *            联系人ID
	 * @param uName
	 *            联系人的姓名，当为空时将查询所有的联系人数据
	 * @return 号码与姓名的对应关系
	 */
	@Deprecated
	private Map<String, String> getContactsBName(int id, String uName) {
		HashMap<String, String> map=new HashMap<String, String>();
		Cursor cursor;
		// An empty or blank name matches every name row of the contact instead of filtering with
		// LIKE.
		String userName = uName.trim();
		String selection;
		String[] selectionArgs;
		String phoneSelection;
		if (userName.equals("")) {
			selection = "mimetype='vnd.android.cursor.item/name'";
			selectionArgs = null;
		} else {
			selection = "mimetype='vnd.android.cursor.item/name' AND data1 LIKE ?";
			// Matches name rows that contain the trimmed name anywhere, e.g. "%Li%".
			selectionArgs = new String[] { "%" + userName + "%" };
		}
		try {
			cursor = mContext.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { "raw_contact_id", "data1", "_id" },
					"contact_id=" + id + " AND " + selection, selectionArgs, null);
			phoneSelection = "mimetype='vnd.android.cursor.item/phone_v2' AND raw_contact_id=?";
			// Any exception, including one from a null cursor, ends the scan, and the pairs
			// collected so far are returned.
			while (cursor.moveToNext()) {
				String rawContactId = String.valueOf(cursor.getInt(cursor
						.getColumnIndex("raw_contact_id")));
				Cursor phoneCursor = mContext.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						new String[] { "data1", "data1" }, phoneSelection,
						new String[] { rawContactId }, null);
				while (phoneCursor.moveToNext()) {
					
					// Each phone row of the raw contact maps its normalized number to the name
					// row's data1; a number seen twice keeps the later name.
					map.put(StringUtil.dealNumber(phoneCursor.getString(phoneCursor
							.getColumnIndex("data1"))),cursor.getString(cursor
							.getColumnIndex("data1")));
				}
				phoneCursor.close();
			}
			cursor.close();
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * 获取当前联系人数据的全部信息
	 * @return map  key值是contact_id的值 value是version的值
	 * 当到时候version有改变时，说明此contact_id被更新了
	 */
	Map<Integer, Object> getCurrentContactVersion(){
		Map<Integer, Object> map=new HashMap<Integer, Object>();
		Cursor mCursor = mContext.getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts.CONTACT_ID,
						ContactsContract.RawContacts.VERSION }, null, null,
				ContactsContract.RawContacts._ID);
		// With no cursor the map is empty, and updataContact then processes nothing and empties
		// its baseline.
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				int contact_id = mCursor.getInt(mCursor
						.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
				String version = mCursor.getString(mCursor
						.getColumnIndex(ContactsContract.RawContacts.VERSION));
				// A contact of several raw contacts keeps all their versions, so an edit of any
				// of them changes the value.
				map.put(contact_id, map.containsKey(contact_id) ? map.get(contact_id) + "," + version : version);
			}
			mCursor.close();
			return map;
		}
		return map;
	}
}
