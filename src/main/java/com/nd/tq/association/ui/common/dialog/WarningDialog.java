/*
 * Adds no behaviour: passes its listener to CommonAlertDialog, so title, message and button texts
 * still come from the caller's setters.
 */
package com.nd.tq.association.ui.common.dialog;

import android.content.Context;

/**
 * 操作确认对话框：即CommonAlertDialog，左“取消”右“确定”
 */
public class WarningDialog extends CommonAlertDialog {

	public interface OnWaningDialogListener extends CommonAlertDialog.OnDialogListener {
	}

	public WarningDialog(Context context, OnWaningDialogListener listener) {
		super(context, listener);
	}
}
