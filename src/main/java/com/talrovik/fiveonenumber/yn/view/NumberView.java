/*
 * TextView whose every text assignment passes through dealText, which drops '-' characters and
 * splits an 11-character string starting with '1' into 3-4-4 groups. setContent applies the same
 * formatting first and then setText formats again; re-formatting an already grouped number yields
 * the same text.
 */
package com.talrovik.fiveonenumber.yn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A widget of NumberView, used to display a phone number; it does not allow input.
 * You can set the text with a standard phone number format like 13800000000, it will format the text auto to be
 * 138-0000-0000
 *
 */
public class NumberView extends TextView {

	
    public NumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(dealText(text), type);
    }

    /**
     * Example: "13800000000" and "138-0000-0000" both become "138-0000-0000", while "05711234567"
     * (11 characters, not starting with '1') comes back unchanged; any other input just loses its
     * dashes, and null becomes an empty string.
     */
    CharSequence dealText(CharSequence text) {
        String content = "";
        String text2 = text == null ? "" : text.toString();
        content = text2.replaceAll("[\\-]", "");
            //如果为11位的手机号就自动加-
            if (content.length() == 11) {
                if (content.charAt(0) == '1') {
                    //现在的标准为3-4-4的形式，所有我们这里写死啦
                    int firstLen = 3;
                    content = content.substring(0, firstLen) + "-"
                            + content.substring(firstLen, firstLen + 4)
                            + "-"
                            + content.substring(firstLen + 4,
                            firstLen + 4 + 4);
                }
            }
            return content;
    }
    
    /**
     * content must be non-null, unlike text passed to setText.
     */
    public void setContent(String content) {
        String toDeal = content.replaceAll("[\\-]", "");
        if (toDeal.length() == 11) {
            if (toDeal.charAt(0) == '1') {
                //现在的标准为3-4-4的形式，所有我们这里写死啦
                int firstLen = 3;
                toDeal = toDeal.substring(0, firstLen) + "-"
                        + toDeal.substring(firstLen, firstLen + 4)
                        + "-"
                        + toDeal.substring(firstLen + 4,
                        firstLen + 4 + 4);
            }
        }
        setText(toDeal);
    }
}
