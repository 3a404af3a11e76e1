/*
 * Offers two choices and a cancel button in a full-width sheet at the bottom of the screen, with a
 * slide animation. createDialog inflates the layout and sets the window and cancel behavior.
 * setDialog must come after it, because it looks the buttons up by id in that layout. setDialog
 * also stores the callback that onClick forwards each tap to. A button tap never dismisses the
 * dialog by itself, so closing it is left to the callback.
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

import com.nd.tq.association.R;

/**
 * 通用单选对话框
 */
public class BottomChooseDialog extends Dialog implements View.OnClickListener{

    private OnClickCallback mCallback;

    public BottomChooseDialog(Context context) {
        super(context);
    }

    public BottomChooseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds a ready dialog from an Activity, which is needed to read the display height for the
     * window's y offset.
     */
    public static BottomChooseDialog createDialog(Activity context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        BottomChooseDialog dialog = new BottomChooseDialog(context,
                R.style.bottomDialogStyle);
        dialog.setContentView(R.layout.common_bottom_choose_dialog);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottom_chooseDialog_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置窗口显示
        dialog.onWindowAttributesChanged(wl);

        // setCancelable follows this call, so with cancelable false a touch outside does not
        // cancel the dialog.
        dialog.setCanceledOnTouchOutside(true);

        // 窗口模态
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes();
        return dialog;
    }

    public void setDialog(String firstStr, String secondStr, OnClickCallback callback) {

        Button firstBtn = (Button) findViewById(R.id.bottom_choose_dialog_firstbtn);
        Button secondBtn = (Button) findViewById(R.id.bottom_choose_dialog_secondbtn);
        Button calcelBtn = (Button) findViewById(R.id.bottom_choose_dialog_cancelbtn);

        // An empty or null label leaves the button's text from the layout unchanged.
        if (!TextUtils.isEmpty(firstStr)) {
            firstBtn.setText(firstStr);
        }

        if (!TextUtils.isEmpty(secondStr)) {
            secondBtn.setText(secondStr);
        }

        firstBtn.setOnClickListener(this);
        secondBtn.setOnClickListener(this);
        calcelBtn.setOnClickListener(this);
        this.mCallback = callback;
    }

    @Override
    public void onClick(View v){
        // Taps are ignored while no callback is set. A view with any other id falls through the
        // switch and does nothing.
        int id = v.getId();
        switch(id){
            case R.id.bottom_choose_dialog_firstbtn:
                if (this.mCallback != null)this.mCallback.onFirstBtn();
                break;
            case R.id.bottom_choose_dialog_secondbtn:
                if (this.mCallback != null)this.mCallback.onSecondBtn();
                break;
            case R.id.bottom_choose_dialog_cancelbtn:
                if (this.mCallback != null)this.mCallback.onCancelBtn();
                break;
        }
    }

    public interface OnClickCallback {

        public void onFirstBtn();

        public void onSecondBtn();

        public void onCancelBtn();
    }
}
