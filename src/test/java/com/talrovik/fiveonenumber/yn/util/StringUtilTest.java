package com.talrovik.fiveonenumber.yn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void genericPhoneGroupsOnlyElevenDigitMobiles() {
		assertEquals("138-0000-1111", StringUtil.genericPhone("13800001111"));
		assertEquals("138-0000-1111", StringUtil.genericPhone("138-00001111"));
		assertEquals("04511234567", StringUtil.genericPhone("0451-1234567"));
		assertEquals("1380000", StringUtil.genericPhone("138-0000"));
	}

	@Test
	public void dealNumberKeepsDigitsAndDropsCountryCode() {
		assertEquals("13800001111", StringUtil.dealNumber("+86 138-0000-1111"));
		assertEquals("86123", StringUtil.dealNumber("86123"));
		assertEquals(null, StringUtil.dealNumber(null));
	}

	@Test
	public void dealCalledNumberStripsTheHardDialPrefix() {
		assertEquals("13800001111", StringUtil.dealCalledNumber("118325013800001111"));
		assertEquals("13800001111", StringUtil.dealCalledNumber("13800001111"));
		assertEquals("110", StringUtil.dealCalledNumber("110"));
	}

	@Test
	public void changeF2YWritesYuan() {
		assertEquals("12.34", StringUtil.changeF2Y("1234"));
		assertEquals("0.05", StringUtil.changeF2Y("5"));
	}

	@Test(expected = NumberFormatException.class)
	public void changeF2YRefusesText() {
		StringUtil.changeF2Y("--");
	}

	@Test
	public void toSBCWidensAsciiAndBlanks() {
		assertEquals("ａ１\u3000中", StringUtil.ToSBC("a1 中"));
	}

	@Test
	public void countTokenCountsEachOccurrence() {
		assertEquals(2, StringUtil.countToken("138-0000-1111", "-"));
		assertEquals(0, StringUtil.countToken("", "-"));
	}

	@Test
	public void specialCharactersAndEmojiAreFound() {
		assertFalse(StringUtil.isConSpeCharacters("张三, ok 123!"));
		assertTrue(StringUtil.isConSpeCharacters("a$b"));
		assertTrue(StringUtil.isConSpeCharacters("hi \uD83D\uDE00"));
	}
}
