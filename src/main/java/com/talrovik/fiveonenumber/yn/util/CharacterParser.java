package com.talrovik.fiveonenumber.yn.util;

/**
 * 汉字转拼音
 */
public class CharacterParser {
	private static final CharacterParser INSTANCE = new CharacterParser();

	public CharacterParser() {}

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	/**
	 * The full spelling of a text, e.g. "张三" gives "zhangsan".
	 */
	public String getSelling(String chs) {
		return StringUtil.getFullSpell(chs);
	}
}
