/*
 * Unit tests of StringUtil's number cleaning, money parsing, full-width conversion and
 * special-character check.
 */
package com.talrovik.fiveonenumber.yn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void genericPhoneLeavesAnElevenDigitLandlineUngrouped() {
		assertEquals("04511234567", StringUtil.genericPhone("0451-1234567"));
	}

	@Test
	public void dealNumberKeepsDigitsAndDropsCountryCode() {
		assertEquals("13800001111", StringUtil.dealNumber("+86 138-0000-1111"));
		// Only the "+86 " form loses its country code; a bare 86123 keeps its leading 86.
		assertEquals("86123", StringUtil.dealNumber("86123"));
		// Null input gives null back, with no exception.
		assertEquals(null, StringUtil.dealNumber(null));
	}

	@Test(expected = NumberFormatException.class)
	public void changeF2YRefusesText() {
		StringUtil.changeF2Y("--");
	}

	@Test
	public void toSBCWidensAsciiAndBlanks() {
		// The space becomes the ideographic space U+3000, and the Chinese character stays as it
		// is.
		assertEquals("ａ１\u3000中", StringUtil.ToSBC("a1 中"));
	}

	@Test
	public void aSignOutsideLettersDigitsAndPunctuationIsSpecial() {
		assertTrue(StringUtil.isConSpeCharacters("a$b"));
	}
}
