/*
 * Wraps TextUtils.isEmpty, which is true for null or zero-length text.
 */
package com.nd.tq.association.ui.im.common;

import android.text.TextUtils;

public class TextHelper {

	/** null 或空串 */
	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}
}
