package com.talrovik.fiveonenumber.yn.util;

import com.talrovik.fiveonenumber.yn.model.PhoneContact;

import java.util.Comparator;

/**
 * 类描述：按排序键比较，忽略大小写。另外把“@”排在最后，“#”排在最前
 */
public class PinyinComparator implements Comparator<PhoneContact> {

	public PinyinComparator() {}

	@Override
	public int compare(PhoneContact phone1, PhoneContact phone2) {
		// These checks run before the case-insensitive comparison, so "#" sorts first and "@"
		// last, e.g. "#" < "a" < "B" < "@". Two equal keys are equal.
		if (phone1.getSortKey().equals(phone2.getSortKey())) {
			return 0;
		} else if (phone1.getSortKey().equals("@") || phone2.getSortKey().equals("#")) {
			return 1;
		}else if (phone1.getSortKey().equals("#") || phone2.getSortKey().equals("@")) {
			return -1;
		}
			
		return (phone1.getSortKey().toUpperCase()).compareTo(phone2.getSortKey().toUpperCase());
	}

}
