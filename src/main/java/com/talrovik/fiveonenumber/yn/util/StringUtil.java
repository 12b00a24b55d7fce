package com.talrovik.fiveonenumber.yn.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 类描述：字符串与电话号码的常用处理
 */
public class StringUtil {

	private static final Pattern NORMAL_CHAR = Pattern.compile("[A-Za-z\\d\\u4E00-\\u9FA5\\p{P}‘’“”\\s]");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Joins the parts in order; a null part adds nothing.
	 */
	public static String concat(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p != null) {
				sb.append(p);
			}
		}
		return sb.toString();
	}

	/**
	 * Drops every '-', then writes an 11-digit number starting with 1 as 3-4-4, e.g. "13800000000"
	 * gives "138-0000-0000". Anything else comes back without dashes.
	 */
	public static String genericPhone(String number) {
		if (number == null) {
			return null;
		}
		String n = number.replace("-", "");
		if (n.length() == 11 && n.charAt(0) == '1') {
			return concat(n.substring(0, 3), "-", n.substring(3, 7), "-", n.substring(7));
		}
		return n;
	}

	/**
	 * How often token stands in content.
	 */
	public static int countToken(String content, String token) {
		if (isEmpty(content) || isEmpty(token)) {
			return 0;
		}
		int count = 0;
		for (int i = content.indexOf(token); i >= 0; i = content.indexOf(token, i + token.length())) {
			count++;
		}
		return count;
	}

	/**
	 * The form a number is kept and compared in: digits only, without a leading 86 country code
	 * ("+86 138-0000-1111" gives "13800001111"). Null stays null.
	 */
	public static String dealNumber(String number) {
		if (number == null) {
			return null;
		}
		String n = number.replaceAll("[^0-9]", "");
		if (number.trim().startsWith("+86") && n.startsWith("86")) {
			n = n.substring(2);
		}
		return n;
	}

	/**
	 * The real number behind the hard-dial prefix: the last 11 digits of a longer number, e.g.
	 * "118325013800001111" gives "13800001111". An 11-digit or shorter number is returned as is.
	 */
	public static String dealCalledNumber(String number) {
		if (number == null) {
			return null;
		}
		String n = dealNumber(number);
		return n.length() > 11 ? n.substring(n.length() - 11) : n;
	}

	/**
	 * The number as the phone book may hold it with blanks: a mobile as "138 0000 1111", others
	 * as given. Used as a second LIKE pattern beside the plain number.
	 */
	public static String getNullNumber(String number) {
		String n = genericPhone(number);
		return n == null ? null : n.replace('-', ' ');
	}

	/**
	 * 分转元: "1234" gives "12.34". Throws NumberFormatException for text that is no number.
	 */
	public static String changeF2Y(String fen) {
		return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2).toPlainString();
	}

	/**
	 * 半角转全角: ASCII letters, digits and signs become their full-width forms, a blank becomes
	 * the ideographic space.
	 */
	public static String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > ' ' && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	public static boolean isNumeric(String s) {
		return !isEmpty(s) && s.matches("[0-9]+");
	}

	/**
	 * True when the text holds a character that is not a letter, digit, Chinese character,
	 * punctuation or blank, or holds an emoji.
	 */
	public static boolean isConSpeCharacters(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (isEmojiCharacter(c) || !NORMAL_CHAR.matcher(String.valueOf(c)).matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Emoji are surrogate halves or the symbol and dingbat blocks (U+2600-U+27BF).
	 */
	public static boolean isEmojiCharacter(char c) {
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF);
	}

	/**
	 * The index letter of a spelling: its first letter in upper case, or "#" when it does not
	 * start with a letter.
	 */
	public static String getAlpha(String s) {
		if (isEmpty(s)) {
			return "#";
		}
		char c = Character.toUpperCase(s.trim().isEmpty() ? '#' : s.trim().charAt(0));
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}

	public static String getPinYin(String s) {
		return getFullSpell(s);
	}

	/**
	 * 汉字的首字母: "张三" gives "zs"; other characters are kept.
	 */
	public static String getFirstSpell(String s) {
		return spell(s, true);
	}

	/**
	 * 汉字的全拼: "张三" gives "zhangsan"; other characters are kept.
	 */
	public static String getFullSpell(String s) {
		return spell(s, false);
	}

	private static String spell(String s, boolean firstOnly) {
		if (s == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			String[] py = null;
			if (c > 128) {
				try {
					py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					py = null;
				}
			}
			if (py != null && py.length > 0) {
				sb.append(firstOnly ? py[0].substring(0, 1) : py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
