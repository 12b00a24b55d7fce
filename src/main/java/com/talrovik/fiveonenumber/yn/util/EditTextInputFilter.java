package com.talrovik.fiveonenumber.yn.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an input at most max characters long; what would pass the limit is cut off.
 */
public class EditTextInputFilter implements InputFilter {
	private final int max;

	public EditTextInputFilter(int max) {
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		int keep = max - (dest.length() - (dend - dstart));
		if (keep >= end - start) {
			return null;
		}
		return keep <= 0 ? "" : source.subSequence(start, start + keep);
	}
}
