package com.talrovik.fiveonenumber.yn.util;

import java.nio.charset.StandardCharsets;

public class Base64 {

	/**
	 * The standard Base64 form of the text's UTF-8 bytes, on one line.
	 */
	public static String encode(String s) {
		return java.util.Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}
}
