package com.talrovik.fiveonenumber.yn.util;

/**
 * 汉字转首字母
 */
public class UnicodeGBK2Alpha {

	/**
	 * The first letters of a text, e.g. "张三" gives "zs".
	 */
	public static String getSimpleCharsOfString(String s) {
		return StringUtil.getFirstSpell(s);
	}
}
