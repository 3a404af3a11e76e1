/*
 * Shows an optional title over two action buttons in a full-width sheet at the bottom of the
 * screen, with a slide animation. createDialog inflates the layout and sets up the window and
 * cancel behavior. setDialog must follow it, since it finds the views by id in that layout, and it
 * stores the callback that onClick forwards taps to. There is no cancel button, and taps never
 * dismiss the dialog by themselves.
 */
package com.nd.tq.association.ui.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nd.tq.association.R;

/**
 * 底部提示对话框
 * 
 */
public class CommonBottomAlertDialog extends Dialog implements View.OnClickListener{

    private OnClickCallback mCallback;

    public CommonBottomAlertDialog(Context context) {
        super(context);
    }

    public CommonBottomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Takes an Activity so the display height can be read for the window's y offset.
     */
    public static CommonBottomAlertDialog createDialog(Activity context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        CommonBottomAlertDialog dialog = new CommonBottomAlertDialog(context,
                R.style.bottomDialogStyle);
        dialog.setContentView(R.layout.common_bottom_alert_dialog);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottom_chooseDialog_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置窗口显示
        dialog.onWindowAttributesChanged(wl);

        // Cancelable is set afterwards, so with cancelable false a touch outside does not cancel
        // the dialog.
        dialog.setCanceledOnTouchOutside(true);

        // 窗口模态
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes();
        return dialog;
    }

    public void setDialog(String title, String firstStr, String secondStr, OnClickCallback callback) {

        TextView titleView = (TextView) findViewById(R.id.bottom_alert_dialog_title);
        Button firstBtn = (Button) findViewById(R.id.bottom_alert_dialog_firstbtn);
        Button secondBtn = (Button) findViewById(R.id.bottom_alert_dialog_secondbtn);

        // The title is shown only for a non-empty string. Otherwise it is removed from the layout
        // with GONE.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        
        // Empty or null labels keep the text from the layout.
        if (!TextUtils.isEmpty(firstStr)) {
            firstBtn.setText(firstStr);
        }

        if (!TextUtils.isEmpty(secondStr)) {
            secondBtn.setText(secondStr);
        }

        // The same listener, this dialog, handles both buttons and tells them apart by view id.
        firstBtn.setOnClickListener(this);
        secondBtn.setOnClickListener(this);
        this.mCallback = callback;
    }

    @Override
    public void onClick(View v){
        // With no callback set, taps do nothing.
        int id = v.getId();
        switch(id){
        case R.id.bottom_alert_dialog_firstbtn:
            if (this.mCallback != null)this.mCallback.onFirstBtn();
            break;
        case R.id.bottom_alert_dialog_secondbtn:
            if (this.mCallback != null)this.mCallback.onSecondBtn();
            break;
        }
    }

    public interface OnClickCallback {

        public void onFirstBtn();

        public void onSecondBtn();

    }
}
