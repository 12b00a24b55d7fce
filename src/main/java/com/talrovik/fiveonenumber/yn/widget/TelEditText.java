/*
 * EditText that regroups its digits as 3-4-4 with '-' through one TextWatcher whose fields carry
 * state across the three callbacks of each edit. beforeTextChanged clears the buffer and counts
 * existing dashes, and onTextChanged copies the new text into the buffer and decides whether to
 * reformat. afterTextChanged then rebuilds the text from the buffer, calls setText and moves the
 * cursor past any dashes it added. The private parsePhoneNumber and getOneInvalidSeparatorIndex
 * classify a string by where its dashes sit.
 */
package com.talrovik.fiveonenumber.yn.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talrovik.fiveonenumber.yn.util.StringUtil;

/**
 * 此类的功能描述：可以自动添加-号（即分隔符）的一个widget
 */
public class TelEditText extends EditText {

    private static final char SEPARATOR = '-';
    private static final int FIRST_SEPARATOR_POSITION = 3;
    private static final int SECOND_SEPARATOR_POSITION = 7;
    
    public TelEditText(Context context) {
        super(context);
        init();
    }

    public TelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            
            // beforeTextLength and konggeNumberB hold the length and dash count seen before the
            // edit, buffer holds the text after it, and location is the cursor position to
            // restore.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;
            
            /** 输入前的监听 */
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
                print("beforeTextChanged text=" + s.toString());
                beforeTextLength = s.length();

                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == '-') {
                        konggeNumberB++;
                    }
                }
                print("beforeTextChanged text=" + s.toString() + "  konggeNumberB=" + konggeNumberB + " buffer=" + buffer.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                onTextLength = s.length();

                String newStr = s.toString();
                buffer.append(newStr);

                // Reformats only when the length changed and exceeds 3. setText in
                // afterTextChanged fires these callbacks again while isChanged is still true; the
                // toggle or the else branch then sets it false, so the nested afterTextChanged
                // leaves the text alone.
                if (onTextLength != beforeTextLength && onTextLength > 3) {
                    if (!isChanged) {
                        isChanged = true;
                        print("onTextChange text=" + s.toString() + " buffer=" + buffer + " beforeTextLength=" + beforeTextLength + " onTextLength=" + onTextLength + " isChanged=" + isChanged);
                    } else {
                        isChanged = false;
                    }
                }else {
                    isChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (isChanged) {

                     // Cursor position right after the user's edit, taken before setText replaces
                     // the text.
                     location = getSelectionEnd();
                     int index = 0;
                     // index stays put after a deletion, so back-to-back dashes are all removed.
                     while (index < buffer.length()) {
                          if (buffer.charAt(index) == '-') {
                               buffer.deleteCharAt(index);
                          }
                          else {
                               index++;
                          }
                     }
                     
                     /** 当输入的不全是数字的时候不添加“-” */
                     int konggeNumberC = 0;
                     index = 0;
                    // Inserts dashes while StringUtil.isNumeric accepts the dash-free buffer, and
                    // index steps past each inserted dash. "13800000" becomes "138-00000" at index
                    // 3 and then "138-0000-0" at index 8, while "1380000" gives "138-0000" with no
                    // trailing dash because the loop ends when index reaches the length 8.
                    while (index < buffer.length()) {
                        if (StringUtil.isNumeric(buffer.toString().replaceAll("-", ""))) {
                            if (index == FIRST_SEPARATOR_POSITION || index == SECOND_SEPARATOR_POSITION + 1) {
                                    buffer.insert(index, '-');
                                    konggeNumberC++;
                           }
                            index++;
                        } else {
                            break;
                        }
                    }
                     
                     print("afterTextChange buffer=" + buffer + " s=" + s.toString() + " location=" + location
                               + " konggeNumberC=" + konggeNumberC + " konggeNumberB=" + konggeNumberB);
                     
                     // Example: typing a fourth digit into "138" gives "1380", with no dashes
                     // before (B = 0) and one after (C = 1), so the cursor moves from 4 to 5,
                     // behind the 0 in "138-0". The cursor only ever moves right here.
                     if (konggeNumberC > konggeNumberB) { //新加的“-”多于原有的，光标随之后移
                         int distanceC_B = konggeNumberC - konggeNumberB;
                         location = location + distanceC_B;
                     } 
                     
                     tempChar = new char[buffer.length()];
                     buffer.getChars(0, buffer.length(), tempChar, 0);
                     
                     String str = buffer.toString();
                     /** 含有非数字字符时去掉所有“-” */
                     if (!StringUtil.isNumeric(str.replaceAll("-", ""))) {
                         str = str.replaceAll("-", "");
                    }
                     print("afterTextChange str=" + str);
                     // setText reruns the watcher, which clears buffer and recounts konggeNumberB,
                     // so both are read before this call.
                     setText(str);
                     
                     /** 这里需要注意加了“-”后文字长度会增加，所有需要重新计算Selection的位置 */
                     if (location > str.length()) {
                          // location was measured against the old text, so it is kept within the
                          // new text before Selection.setSelection, which rejects offsets outside
                          // it.
                          location = str.length();
                     } else if (location < 0) {
                          location = 0;
                     }
                    
                     Editable etable = getText();
                     print("afterTextChange etable=" + etable.toString());
                     Selection.setSelection(etable, location);
                     isChanged = false;
                }

            }

      });  
    }
    
    /**
     * Empty body, so every print call in the watcher produces no output.
     */
    void print(String msg) {
    }
    
 
    /**
     * Codes: -1 null, 1 stray dash, 2 missing dash at 3, 3 missing dash at 8, 4 trailing dash or
     * more than 13 characters, 0 otherwise.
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

    /**
     * Returns the lowest index of a dash outside positions 3 and 8, or -1 when there is none or
     * the string is null.
     */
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
