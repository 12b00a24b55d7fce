/*
 * Reads and writes the Android contacts provider through the ContentResolver of the Context given
 * to the constructor, and matches contacts against search text. Contacts are read as phone rows
 * grouped by contact_id into PhoneContact objects, then sorted with PinyinComparator and given
 * group titles from group membership rows. Writing a contact inserts an empty raw contact first,
 * then name, phone and group membership data rows that point at its id. The group titled
 * GROUP_TITLE is created on demand by create and Pad_Group, and it is looked up through the
 * upper-cased title map built by getGroupReference.
 */
package com.talrovik.fiveonenumber.yn.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.util.CharacterParser;
import com.talrovik.fiveonenumber.yn.util.PinyinComparator;
import com.talrovik.fiveonenumber.yn.util.StringUtil;
import com.talrovik.fiveonenumber.yn.util.UnicodeGBK2Alpha;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电话簿联系人工具类
 *
 */
public class ContactGenerator {

	/**
	 * Returns false when either the name or the search text is empty. The search text is matched
	 * literally, so characters such as . or ( are plain characters.
	 */
	public static boolean contains(PhoneContact source, String search) {
		boolean flag = false;
		// Both branches below use Pattern.quote. If the search text is shorter than 6 characters,
		// it must match the start of the string UnicodeGBK2Alpha builds from the name. Otherwise,
		// or if that fails, it may match anywhere in the full pinyin. For example, "ab" matches a
		// string starting "AB" or "ab".
		if (TextUtils.isEmpty(source.getDesplayName())
				|| TextUtils.isEmpty(search)) {
			return false;
		}
		{// 匹配姓名
			// 是首字母匹配
			if (search.length() < 6) {
				// 姓名的首字母
				String idx = UnicodeGBK2Alpha.getSimpleCharsOfString(source
						.getDesplayName());
				Pattern p = Pattern.compile("^" + Pattern.quote(search),
						Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(idx);
				flag = m.find();
			}
			if (!flag) {
				Pattern p = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(StringUtil.getPinYin(source
						.getDesplayName()));
				flag = m.find();
			}

		}
		return flag;
	}

	/**
	 * Holds the data row id, phone type and stored number of a phone row that updateNumbers will
	 * delete.
	 */
	class PhoneNum {
		private String phoneNumber;
		private long id;
		private int type;

		public PhoneNum(long id, int type, String number) {
			this.id = id;
			this.type = type;
			phoneNumber = number;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * Compared against titles that getGroupReference upper-cases, so a group stored as "51number"
	 * also matches this constant.
	 */
	private final static String GROUP_TITLE = "51NUMBER";
	private static final String PROJECTECTION[] = {
		       Contacts.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID };
	/**
	 * getContacts and searchContacts use this projection, and they read its columns by name
	 * through getColumnIndex.
	 */
	private static final String[] projection = {"_id", "display_name", "contact_id", "lookup", "data1"};

	/**
	 * These positions match the column order of PROJECTECTION: 0 is the display name, 1 the
	 * number, 2 the photo id and 3 the contact id.
	 */
	private static final int DISPLAY_NAME_INDEX = 0;

	private static final int PHONE_NUMBER_INDEX = 1;

	private static final int PHOTO_ID_INDEX = 2;

	private static final int CONTACT_ID_INDEX = 3;

	private Context context;
	private PinyinComparator mComparator = new PinyinComparator();
	private CharacterParser mCharacterParser = CharacterParser.getInstance();



	public ContactGenerator(Context context) {
		this.context = context;
	}

	/**
	 * 是否存在该号码的联系人
	 */
	public boolean existContact(String number) {
		return findContactId(number) != 0;
	}

	/** The contact_id of a phone contact that existContact finds for the number, else 0. */
	public int findContactId(String number) {
		number = StringUtil.dealNumber(number);
		int ret = 0;

		ContentResolver cr = context.getContentResolver();
		// Column 2 is the contact id read below. Each LIKE pattern starts with %, so a stored
		// number matches when it ends with the cleaned number or with the getNullNumber form of
		// it.
		String[] esprojection = new String[] { "display_name", "data1", Phone.CONTACT_ID };
		Cursor resultCursor = cr.query(Phone.CONTENT_URI, esprojection,
				"data1 like ? or data1 like ?",
				new String[] { "%" + number, "%" + StringUtil.getNullNumber(number) },
				null);
		if (resultCursor != null && resultCursor.moveToFirst()) {
			ret = resultCursor.getInt(2);


		}
		resultCursor.close();
		return ret;

	}

	/**
	 * Returns the id of a group whose upper-cased title equals GROUP_TITLE, or 0 when there is
	 * none. If several groups have that title, HashMap iteration order decides which one is
	 * returned.
	 */
	public int getRroupId(){
		HashMap<Integer, String>groups = getGroupReference();
		Iterator<Entry<Integer, String>> it = groups.entrySet().iterator();
		int rowgroupID = 0;
        while (it.hasNext()) {
            Entry<Integer, String> obj = it.next();
            int _id = obj.getKey();
        	if(obj.getValue().equals(GROUP_TITLE)){
        		rowgroupID = _id;
        		break;
        	}
        }
        return rowgroupID;
	}

	public int create(PhoneContact c) {
		ContentResolver cr = context.getContentResolver();
		long rawContactId;
		// 创建raw_contacts的id
		ContentValues values = new ContentValues();
		// An insert with no values makes the provider assign a new raw contact id. Every data row
		// below must carry this id.
		Uri rawContactUri = cr.insert(RawContacts.CONTENT_URI, values);
		rawContactId = ContentUris.parseId(rawContactUri);
		values.clear();

		// 创建名字
		values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		// 内容类型
		values.put(StructuredName.GIVEN_NAME, c.getDesplayName());
		// 联系人的名字
		cr.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);

		// 创建电话号码
		List<String> numbers = c.getNumbersList();
		// Numbers are deduplicated by exact string, so ["123", "123", "456"] writes two phone
		// rows, while "123" and "12 3" both stay.
		List<String> newnumbers = new ArrayList<String>();
		for(String num : numbers){
			if(newnumbers.contains(num))
				continue;
			newnumbers.add(num);

			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, num);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			cr.insert(Data.CONTENT_URI, values);
		}


		// A contact with no group name, or one already titled GROUP_TITLE, is put in that group.
		// Contacts in other groups get no membership row.
		if(c.getGroupName() == null || c.getGroupName().equals(GROUP_TITLE)){
			values.put(GroupMembership.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
			// The group row id comes from getRroupId; the group titled GROUP_TITLE is made first
			// when it does not exist yet.
			if (getRroupId() == 0) {
				createGroup(GROUP_TITLE);
			}
			values.put(GroupMembership.GROUP_ROW_ID, getRroupId());
			context.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		// The raw contact id is returned cast to int, not the aggregated contact id.
		return (int) rawContactId;
	}

	public void delete(PhoneContact c) {
		ContentResolver cr = context.getContentResolver();
		String[] args = {c.getContactId() + ""};
		LogUtil.debug(getClass(), "contactId=" + c.getContactId());

		// Raw contacts are removed first by matching contact_id, then the data rows with the same
		// contact id are removed.
		int del = cr.delete(RawContacts.CONTENT_URI, "contact_id="+ c.getContactId(),  null);
		LogUtil.debug(getClass(), "CONTENT_URI CONTACT_ID delete=" + del);

		del = cr.delete(Data.CONTENT_URI,
				Data.CONTACT_ID + "=?", args);

		LogUtil.debug(getClass(), "CONTENT_URI RAW_CONTACT_ID delete=" + del);

	}

	public int updataCotact( PhoneContact contact)
	{

		// The contact is re-created rather than edited, so it gets a new raw contact id. Callers
		// must use the returned value from then on.
		delete(contact);
		return create(contact);


	}

	void updateName(PhoneContact contact)
	{
		Uri uri = Data.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put( StructuredName.GIVEN_NAME, contact.getDesplayName());	 // 联系人的名字
	 	String[] selectionArg = new String[] {
	 		contact.getContactId() + "", StructuredName.CONTENT_ITEM_TYPE
	 	};
		// The given name is written to the structured-name rows whose raw_contact_id equals the
		// contact's getContactId value.
		int updatedRows = 	cr.update(uri, values, "raw_contact_id=? and mimetype=?", selectionArg);
	}


	public void updataCotact(long raw_contact_id)
	{
		ContentValues values = new ContentValues();
		// 使用 Data.CONTENT_URI，
		// 再加上 RAW_CONTACT_ID 和 MIMETYPE
		// 基本上就能定位到某一条数据记录了
		values.put(Phone.NUMBER, "13800138000");
		// 对应的电话类型， 可以为 Phone.TYPE_MOBILE等等
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);

		String where = ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + "=?";
		String[] selectionArgs = new String[] { String.valueOf(raw_contact_id), Phone.CONTENT_ITEM_TYPE};

		context.getContentResolver().update(
		ContactsContract.Data.CONTENT_URI, values, where,
		selectionArgs);


	}

void deleteAllNumber(int row_id)
	{
		ContentValues values = new ContentValues();
		// Each phone row of the raw contact keeps its row but gets an empty number.
		values.put( Phone.NUMBER, "");
	int ret =	context.getContentResolver()
		.update(ContactsContract.Data.CONTENT_URI, values,
				Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
				new String[] { String.valueOf(row_id), Phone.CONTENT_ITEM_TYPE });
	LogUtil.debug(getClass(), "deleteAllNumber=" + ret);

	}

	/**
	 * A single ContentValues is reused, and every key is overwritten on each pass. Numbers are
	 * inserted in list order without removing duplicates.
	 */
	void saveNumbers(List<String> numbers, int row_id){
		ContentValues values = new ContentValues();
		// 创建电话号码
		for(String num : numbers){
			values.put(Data.RAW_CONTACT_ID, row_id);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, num);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			context.getContentResolver().insert(Data.CONTENT_URI, values);
		}
	}

	/**
	 * Brings the contact's phone rows in line with the list. Kept numbers stay untouched, missing
	 * ones are inserted and the rest are deleted. For example, wanted [A, B] against stored [A, C]
	 * inserts B and deletes C's row.
	 */
	void updateNumbers( List<String> numbers, int row_id) {

		List<String> newnumbers = new ArrayList<String>();
		newnumbers.addAll(numbers);


		ContentValues values = new ContentValues();
		List<PhoneNum> oldnumbers = new ArrayList<PhoneNum>();
		long contactId = row_id;

		// 查询该位联系人的电话号码类型的数据
		Cursor phones = context.getContentResolver().query(
				Phone.CONTENT_URI,
				null,
				Phone.CONTACT_ID + "=" +  row_id,
				null, null);

		while (phones.moveToNext()) {
			String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
			int type = phones.getInt(phones

					// 如果是type是自定义下得到的columnName返回的是"data2",并不是返回"data3"
					.getColumnIndex(Phone.TYPE));

			// 获取号码数据的Id
			long phoneid = phones.getLong(phones.getColumnIndex(Phone._ID));
			// This keeps the raw contact id of the last phone row read. It stays row_id when the
			// contact has no phone rows.
			contactId = phones.getLong(phones
					.getColumnIndex(ContactsContract.Contacts.Data.RAW_CONTACT_ID));

			// 比较存在的
			if( newnumbers.contains(StringUtil.dealNumber(number)))
			{
				newnumbers.remove(StringUtil.dealNumber(number));
			} else {

				oldnumbers.add(new PhoneNum(phoneid, type, number));
			}


		}

		// 关闭游标
		phones.close();

		// Numbers still left in the list have no existing row. They are inserted under the raw
		// contact id taken from the query.
		for(String num : newnumbers){
			values.put(Data.RAW_CONTACT_ID, contactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, num);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			context.getContentResolver().insert(Data.CONTENT_URI, values);
		}



		// Stale rows are deleted by their own data _id after the inserts, so other rows of the
		// contact are not affected.
		for (PhoneNum p : oldnumbers) {
			context.getContentResolver().delete(
					ContactsContract.Data.CONTENT_URI,
					Data._ID + "=?", new String[] { String.valueOf(p.getId()) });
		}

	}

	public void sortContacts(List<PhoneContact> list) {
		// A null or empty list is left as it is.
		if (list != null && list.size() > 0) {
			Collections.sort(list, mComparator);
		}
	}

	@Deprecated
	List<PhoneContact> getAllContactsByGroupId(int groupId) {

		String[] RAW_PROJECTION = new String[] { Data.RAW_CONTACT_ID };
		String RAW_CONTACTS_WHERE = Data.DATA1
				+ "=? and "
				+ Data.MIMETYPE
				+ "='"
				+ GroupMembership.CONTENT_ITEM_TYPE
				+ "'";

		Cursor rawContactCursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				RAW_PROJECTION,
				RAW_CONTACTS_WHERE,
				new String[] {String.valueOf(groupId) } ,
				Data.DATA1 + " asc");

		List<PhoneContact> contactList = new ArrayList<PhoneContact>();
		while (rawContactCursor.moveToNext()) {

			int col =  rawContactCursor.getColumnIndex(Data.RAW_CONTACT_ID);
			int rawID = rawContactCursor.getInt(col);
			PhoneContact ce = new PhoneContact();
			ce.setContactId(rawID);

			//------------遍历返回 某个id得到的数据，这里不是一条记录
			Uri newUri = Uri.parse("content://com.android.contacts/data");
			Cursor cursor = context.getContentResolver().query(
					newUri, null,
					"raw_contact_id=?",
					new String[] {String.valueOf(rawID) }, null);
			while (cursor.moveToNext()) {
                           /* data1 字段对应email.phone ... 的信息*/
				cursor.getString(cursor.getColumnIndex("data1"));
				cursor.getString(cursor.getColumnIndex("mimetype"));
			}
			cursor.close();

			contactList.add(ce);

		}
		rawContactCursor.close();
		return contactList;

	}



	/**
	 * Inserts a group row with only a title. The new row id is logged and not returned; callers
	 * find it again through getGroupReference.
	 */
	public void  createGroup(String name){
		ContentValues values = new ContentValues();
		values.put( android.provider.ContactsContract.Groups.TITLE,
				name);
		Uri groupUri = context.getContentResolver().insert(
				android.provider.ContactsContract.Groups.CONTENT_URI,
				values);
		if (groupUri != null)
		{
			LogUtil.debug(this.getClass(), "createGroup  " + groupUri.toString());
		}

	}


	/**
	 * Queries every group column. Titles are stored upper-cased, and a null title is stored as the
	 * string "null", so map values are never null.
	 */
	public HashMap<Integer, String> getGroupReferenceNew() {

		HashMap<Integer, String> group_reference = new HashMap<Integer, String>();

		Cursor groupCursor = context.getContentResolver().query(
				Groups.CONTENT_URI, null, null, null, null);
		if (groupCursor != null && groupCursor.getCount() > 0) {
			while (groupCursor.moveToNext()) {
				int _id = groupCursor.getInt(groupCursor
						.getColumnIndex(Groups._ID));
				String title = groupCursor.getString(groupCursor
						.getColumnIndex(Groups.TITLE));
				if (title != null) {
					title = title.toUpperCase();
					group_reference.put(_id, title);

				} else {
					group_reference.put(_id, "null");
				}
			}
		} else {
			LogUtil.debug(this.getClass(), "getGroupReference  groupCursor is null");
		}
		if (groupCursor != null) {
			groupCursor.close();
		}
		return group_reference;
	}

	public HashMap<Integer, String> getGroupReference() {

	    HashMap<Integer, String> group_reference = new HashMap<Integer, String>();
	    String[] general_groups_projection = { Groups._ID, Groups.TITLE };
	    Cursor groupCursor = context.getContentResolver().query(
	            Groups.CONTENT_URI, general_groups_projection, null, null, null);
	    if (groupCursor != null && groupCursor.getCount() > 0) {
	        while (groupCursor.moveToNext()) {
	            int _id = groupCursor.getInt(groupCursor
	                    .getColumnIndex(Groups._ID));
	            int titleIndex = groupCursor.getColumnIndex(Groups.TITLE);
	            // A row is added to the map only when getColumnIndex returns a value greater than
	            // 0. Titles are upper-cased, and a null title becomes the string "null".
	            if(titleIndex > 0) {
	                String title = groupCursor.getString(groupCursor
	                        .getColumnIndex(Groups.TITLE));
	                if (title != null) {
	                    title = title.toUpperCase();
	                    group_reference.put(_id, title);

	                } else {
	                    group_reference.put(_id, "null");
	                }
	            }
	        }
	    } else {
	        LogUtil.debug(this.getClass(), "getGroupReference  groupCursor is null");
	    }
	    if (groupCursor != null) {
	        groupCursor.close();
	    }
	    return group_reference;

	}

	/**
	 * Sets each listed contact's group name from the provider. This runs only when at least one
	 * group exists, and it makes the GROUP_TITLE group first when it is missing.
	 */
	private void  Pad_Group(List<PhoneContact> list_ShowData){

		HashMap<Integer, String> group_reference = getGroupReference();
		if(group_reference.size() > 0){
			if(!group_reference.containsValue(GROUP_TITLE)){

				this.createGroup(GROUP_TITLE);
				group_reference = getGroupReference();

			}

			Cursor GroupMembershipCursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[]{Data.CONTACT_ID, Data.DATA1},
					Data.MIMETYPE
							+ "='vnd.android.cursor.item/group_membership'",
							null, Data.CONTACT_ID + " COLLATE LOCALIZED asc");

			Map<Integer, Integer> shipMap = new HashMap<Integer, Integer>();
			if (GroupMembershipCursor != null && GroupMembershipCursor.getCount() > 0) {
				while (GroupMembershipCursor.moveToNext()) {
					int contactId = GroupMembershipCursor.getInt(GroupMembershipCursor
							.getColumnIndex(Data.CONTACT_ID));
					int data1 = GroupMembershipCursor.getInt(GroupMembershipCursor
							.getColumnIndex(GroupMembership.GROUP_ROW_ID));
					// A contact in several groups keeps only the group row id of the last
					// membership row read.
					shipMap.put(contactId, data1);
				}
			}
			if (GroupMembershipCursor != null) {
				GroupMembershipCursor.close();
			}


			for (PhoneContact c : list_ShowData) {
				if(shipMap.containsKey(c.getContactId())){
					Integer id = shipMap.get(c.getContactId());
					// Group ids absent from the title map leave the contact's group name
					// unchanged.
					if(group_reference.containsKey(id)){
						String title = group_reference.get(id);
						c.setGroupName(title);
					}
				}
			}
         }

	}

	/**
	 * Uses the context passed in, not the field. The contact's getContactId value is written as
	 * the raw contact id of the new membership row.
	 */
	public void moveIntoGroup(Context context, PhoneContact phoneContact){

 			ContentValues values = new ContentValues();

 			//放入到组
 			values.put(GroupMembership.RAW_CONTACT_ID, phoneContact.getContactId());
 			values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
 			values.put(GroupMembership.GROUP_ROW_ID, phoneContact.getGroupId());
 			context.getContentResolver().insert(Data.CONTENT_URI, values);

	}



	public List<PhoneContact> getContacts(Context context)
	{
		List<PhoneContact> contacts = new ArrayList<PhoneContact>();
		Map<Integer, PhoneContact> contactIdMap = new HashMap<Integer, PhoneContact>();
		ContentResolver resolver = context.getContentResolver();
		// Phone.CONTENT_URI gives one row per phone number, so a contact with two numbers appears
		// twice. Rows are merged below by contact_id.
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, projection,
				null, null, Phone.SORT_KEY_PRIMARY  + " COLLATE LOCALIZED asc");
		if(phoneCursor != null && phoneCursor.getCount() > 0) {
			contactIdMap = new HashMap<Integer, PhoneContact>();
			contacts = new ArrayList<PhoneContact>();
			while (phoneCursor.moveToNext()) {
				List<String> numbers = new ArrayList<String>();
				String name = phoneCursor.getString(phoneCursor.
						getColumnIndex(Phone.DISPLAY_NAME));

				int contactId = phoneCursor.getInt(phoneCursor
						.getColumnIndex(Phone.CONTACT_ID));
				String lookupKey = phoneCursor.getString(phoneCursor
						.getColumnIndex("lookup"));

				     // A null or empty display name becomes "" so that the spelling helpers and
				     // sort key get a string.
				     if(StringUtil.isEmpty(name))
				    	 name = "";
					 String pinyin = StringUtil.getFirstSpell(name);
					 String pinyins = StringUtil.getFullSpell(name);
					 String sortKey = StringUtil.getAlpha(pinyin);
					String n = phoneCursor.getString(phoneCursor
							.getColumnIndex(Phone.NUMBER));
					numbers.add(n);
					// The first row of a contact builds it with name, spellings, sort key and
					// lookup key. Later rows only append their number to that contact's numbers
					// list.
					if (contactIdMap.containsKey(contactId)) {
						contactIdMap.get(contactId).getNumbersList().add(n);
					} else {
						PhoneContact c = new PhoneContact();
						c.setDesplayName(name);
						c.setNumbersList(numbers);
						c.setSortKey(sortKey);
						c.setSimpleSpell(pinyin);
						c.setWholespell(pinyins);
						c.setContactId(contactId);
						c.setLookUpKey(lookupKey);
						contacts.add(c);
						contactIdMap.put(contactId, c);

					}

			}
			phoneCursor.close();
		}
		// The provider's sort-key order is replaced by the PinyinComparator order, and group names
		// are then filled in by Pad_Group.
		this.sortContacts(contacts);
		Pad_Group(contacts);
		return contacts;
	}

	public List<String> getNumbersByContactId(int id)
	{
		List<String> numbers = new ArrayList<String>();

		String phoneNumber;
		Cursor phoneCursor = context.getContentResolver().query(Phone.CONTENT_URI,
				null,
				"contact_id=" + id,
				null, null);
		while (phoneCursor.moveToNext()) {
			phoneNumber = phoneCursor.getString(phoneCursor
					.getColumnIndex(Phone.NUMBER));

			// Empty numbers are skipped, so a contact whose phone rows are all empty gets an empty
			// list.
			if(!StringUtil.isEmpty(phoneNumber))
               numbers.add(phoneNumber + "");



		}
		phoneCursor.close();
		return numbers;
	}



	public List<PhoneContact> search(String keyword,
			List<PhoneContact> mContactsList) {
		List<PhoneContact> contacts = new ArrayList<PhoneContact>();
		//数字开头
		if (keyword.matches("^([0-9]|[/+]).*")) {
			//去除空格和横线
			String newkeyword = keyword.replaceAll("\\-|\\s", "");
			for (PhoneContact phoneContact : mContactsList) {
				if (phoneContact.getNumbersList() != null
						&& phoneContact.getDesplayName() != null) {
					int n = phoneContact.getNumbersList().size();
					// The break after a match adds each contact at most once, however many of its
					// numbers match.
					for (int i = 0; i < n; i++) {
						String number = phoneContact.getNumbersList().get(i);
						if (number.contains(newkeyword) || phoneContact.getDesplayName().contains(keyword)) {
							contacts.add(phoneContact);
							break;
						}
					}
				}
			}
		} else {
			//名字开头
			for (PhoneContact phoneContact : mContactsList) {
				// Contacts with a null number list or a null name are never returned. The name
				// test is case-insensitive and compares the keyword with the name, the sort key
				// with spaces removed, the simple spell and the whole spell.
				if (phoneContact.getNumbersList() != null
						&& phoneContact.getDesplayName() != null) {
					//不区分大小写
					if (phoneContact.getDesplayName()
								.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) ||
							phoneContact
								.getSortKey()
								.toLowerCase(Locale.CHINESE)
								.replace(" ", "")
								.contains(keyword.toLowerCase(Locale.CHINESE)) ||
						   phoneContact.getSimpleSpell()
						   		.toLowerCase(Locale.CHINESE)
						   		.contains(keyword.toLowerCase(Locale.CHINESE)) ||
					   		phoneContact.getWholespell()
						   			.toLowerCase(Locale.CHINESE)
						   			.contains(keyword.toLowerCase(Locale.CHINESE))) {
						if(!contacts.contains(phoneContact))
						contacts.add(phoneContact);
					}

				}
			}
		}
		return contacts;
	}

	/**
	 * 按关键字搜索联系人：isShowLocalNumbers为true时只返回非51号码组的联系人，否则只返回51号码组的联系人
	 */
	public List<PhoneContact> searchContacts(Context context, String key, boolean isShowLocalNumbers) {
		List<PhoneContact> contacts = new ArrayList<PhoneContact>();
		Map<Integer, PhoneContact> contactIdMap = new HashMap<Integer, PhoneContact>();
		String  selection =Phone.DISPLAY_NAME
			+ " LIKE ?  OR " + Phone.NUMBER + " LIKE ? ";
		// The key is wrapped in % on both sides, so it matches anywhere in the name or the stored
		// number.
		String[] selectionArgs = new String[] { "%" + key + "%", "%" + key + "%" };
		Cursor mCursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, selection, selectionArgs, null);

		if (mCursor != null && mCursor.getCount() > 0) {
			while(mCursor.moveToNext()) {

					String name = mCursor.getString(mCursor
							.getColumnIndex(Phone.DISPLAY_NAME));
					// A contact is skipped whenever the start of its name, GROUP_TITLE or not,
					// does not fit the isShowLocalNumbers choice.
					if((isShowLocalNumbers && name.startsWith(GROUP_TITLE))
							|| (!isShowLocalNumbers && !name.startsWith(GROUP_TITLE)))
						continue;
					int contactId = mCursor.getInt(mCursor
							.getColumnIndex(Phone.CONTACT_ID));
					String lookupKey = mCursor.getString(mCursor
							.getColumnIndex("lookup"));
					String pinyins = mCharacterParser.getSelling(name.startsWith(GROUP_TITLE)
							? name.substring(2) : name);

					String sortKey = StringUtil.getAlpha(pinyins);

					// One PhoneContact is kept for each contact_id, built from its first matching
					// phone row. Its numbers list is never filled here.
					if (!contactIdMap.containsKey(contactId)) {
						PhoneContact c = new PhoneContact();
						c.setDesplayName(name);
						c.setSortKey(sortKey);
						c.setContactId(contactId);
						c.setLookUpKey(lookupKey);
						contacts.add(c);
						contactIdMap.put(contactId, c);

					}



			}
		}
		if (mCursor != null) {
			mCursor.close();
		}

		if (contacts != null && contacts.size() > 0) {
			Collections.sort(contacts, mComparator);
		}
		return contacts;
	}
}
