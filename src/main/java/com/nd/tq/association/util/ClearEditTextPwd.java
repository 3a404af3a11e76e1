/*
 * Clear-button edit box that masks its text. The constructor sets a password input type after
 * super, which replaces any inputType given in XML.
 */
package com.nd.tq.association.util;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.android.smart.view.ClearEditText;

/**
 * 带清除按钮的密码输入框
 */
public class ClearEditTextPwd extends ClearEditText {

    public ClearEditTextPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
