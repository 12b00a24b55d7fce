/*
 * Activity that shows activity_main and watches its EditText to keep a phone number in 3-4-4 form,
 * with '-' only at indexes 3 and 8. onTextChanged asks parsePhoneNumber for the first problem in
 * the current text and makes one edit for it. That edit changes the Editable, which fires the
 * watcher again, so the text settles over several nested passes.
 */
package com.talrovik.fiveonenumber.yn.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.talrovik.fiveonenumber.yn.R;

public class DivisionEditeText extends Activity implements TextWatcher {
    private static final String TAG = "MainActivity";
    private static final char SEPARATOR = '-';
    private static final int FIRST_SEPARATOR_POSITION = 3;
    /**
     * Counted in digits: once the first dash is in place, the second one sits at index
     * SECOND_SEPARATOR_POSITION + 1 = 8, as in 138-0000-0000.
     */
    private static final int SECOND_SEPARATOR_POSITION = 7;

    private EditText mPhoneNumberET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPhoneNumberET = (EditText) findViewById(R.id.edit);
        mPhoneNumberET.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable aEditable) {
        Log.d(TAG, "afterTextChanged: " + aEditable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        Log.d(TAG, "beforeTextChanged: " + s + ", " + start + ", "
                + after + ", " + count);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        Log.d(TAG, "onTextChanged: " + s + ", " + start + ", " + before
                + ", " + count);
        Editable phoneNumberEditable = mPhoneNumberET.getEditableText();
        // Without this skip, removing the dash from "138-0" gives "1380", and case 2 would put the
        // dash straight back.
        if (before == 1 && (start == FIRST_SEPARATOR_POSITION || start == SECOND_SEPARATOR_POSITION + 1)) {
            // 删除的是分隔符本身时不做处理
        } else {
            switch (parsePhoneNumber(phoneNumberEditable.toString())) {
            case 1:{
                // Removes the leftmost dash that is not at index 3 or 8; for example, "13-80"
                // loses the dash at index 2.
                int oneInvalidSeparatorIndex = getOneInvalidSeparatorIndex(phoneNumberEditable.toString());
                phoneNumberEditable.delete(oneInvalidSeparatorIndex, oneInvalidSeparatorIndex + 1);
                break;
            }

            case 2:{
                phoneNumberEditable.insert(FIRST_SEPARATOR_POSITION, String.valueOf(SEPARATOR));
                break;
            }

            case 3:{
                phoneNumberEditable.insert(SECOND_SEPARATOR_POSITION + 1, String.valueOf(SEPARATOR));
                break;
            }

            case 4:{
                // Drops the last character, covering a trailing dash ("138-" or "138-0000-") and
                // text longer than 13 characters.
                phoneNumberEditable.delete(phoneNumberEditable.length() - 1, phoneNumberEditable.length());
                    break;
                }

            default:
                break;
            }
        }
    }
 
    /**
     * Codes: -1 null, 1 stray dash, 2 missing dash at 3, 3 missing dash at 8, 4 trailing dash or
     * too long, 0 well formed. The checks run in that order, so the first problem found decides
     * the code; for example, "13800" gives 2.
     */
    private int parsePhoneNumber(String phoneNumber) {
        if (phoneNumber == null) return -1;
        if (getOneInvalidSeparatorIndex(phoneNumber) != -1) {
            return 1;
        }

        if (phoneNumber.length() > FIRST_SEPARATOR_POSITION
                && phoneNumber.charAt(FIRST_SEPARATOR_POSITION) != SEPARATOR) {
            return 2;
        }

        // 第二个分隔符位于下标 SECOND_SEPARATOR_POSITION + 1（3-4-4 格式）
        if (phoneNumber.length() > SECOND_SEPARATOR_POSITION + 1
                && phoneNumber.charAt(SECOND_SEPARATOR_POSITION + 1) != SEPARATOR) {
            return 3;
        }

        // 以分隔符结尾时去掉末尾的分隔符
        if (phoneNumber.length() == FIRST_SEPARATOR_POSITION + 1
                || phoneNumber.length() == SECOND_SEPARATOR_POSITION + 2) {
            return 4;
        }

        if (phoneNumber.length() > SECOND_SEPARATOR_POSITION + 6) {
            return 4;
        }

        return 0;
    } 

    private int getOneInvalidSeparatorIndex(String phoneNumber) {
        if (phoneNumber != null) {
            for (int i = 0; i < phoneNumber.length(); ++i) {
                if (i != FIRST_SEPARATOR_POSITION && i != SECOND_SEPARATOR_POSITION + 1
                        && phoneNumber.charAt(i) == SEPARATOR) {
                    return i;
                } 
            } 

        } 
        return -1;
    } 
}
