/*
 * Shows either a success pane or a failure pane, each with a message and a confirm button, inside
 * one centered full-width dialog. initViews inflates the layout once and caches both panes.
 * showRightView and showWrongView pick a pane, and showType records which one is current so later
 * calls can update its text in place. When a listener is given, the dialog becomes non-cancelable,
 * and each confirm button calls the listener after the dialog is dismissed.
 */
package com.nd.tq.association.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.tq.association.R;

/**
 * 
 * 显示成功或失败提示的对话框
 * 
 */
public class CommonTipDialog extends Dialog {

    /**
     * These are the values for showType. Any other type passed to showView leaves both panes
     * hidden.
     */
    public static final int SHOW_RIGHT = 1;
    public static final int SHOW_WRONG = 2;
    private OnTipDialogListerner mListener;
    private View mRightView;
    private TextView mRightMsgView;
    private TextView mRightConfirmBtn;
    private View mWrongView;
    private TextView mWrongMsgView;
    private TextView mWrongConfirmBtn;

    /**
     * Starts as SHOW_RIGHT, so a setMessage call before any show writes to the success pane.
     */
    private int showType = SHOW_RIGHT;

    public interface OnTipDialogListerner {
        public void OnRightBtnClick();

        public void OnWrongBtnClick();
    }

    public CommonTipDialog(Context context, int theme, OnTipDialogListerner listener) {
        super(context, theme);
        initViews(context, listener);
    }

    public CommonTipDialog(Context context) {
        this(context, R.style.CommonDialogStyle, null);
    }

    public CommonTipDialog(Context context, OnTipDialogListerner listener) {
        this(context, R.style.CommonDialogStyle, listener);
    }

    private void initViews(Context context, OnTipDialogListerner listener) {
        setContentView(R.layout.common_tipdialog);

        mRightView = findViewById(R.id.commonTipDialog_rightView);
        mRightMsgView = (TextView) findViewById(R.id.commonTipDialog_rightView_msg);
        mRightConfirmBtn = (TextView) findViewById(R.id.commonTipDialog_rightView_btn);

        mWrongView = findViewById(R.id.commonTipDialog_wrongView);
        mWrongMsgView = (TextView) findViewById(R.id.commonTipDialog_wrongView_msg);
        mWrongConfirmBtn = (TextView) findViewById(R.id.commonTipDialog_wrongView_btn);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);

        // Without a listener neither confirm button has a handler, and the default cancel settings
        // stay.
        if (listener != null) {
            mListener = listener;
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            mRightConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mListener.OnRightBtnClick();
                }
            });

            mWrongConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mListener.OnWrongBtnClick();
                }
            });

        }

    }

    public void showRightView(String msg) {
        // If the success pane is already on screen, only its text changes. Otherwise the panes are
        // switched and the dialog is shown.
        if (isShowing() && showType == SHOW_RIGHT) {
            showMsg(mRightMsgView, msg);
        } else {
            showView(SHOW_RIGHT, msg);
        }
    }

    public void showWrongView(String msg) {
        // Example: when the dialog is hidden, showWrongView("x") goes to showView(SHOW_WRONG,
        // "x"). That sets showType to 2, shows the failure pane with x and calls show().
        if (isShowing() && showType == SHOW_WRONG) {
            showMsg(mWrongMsgView, msg);
        } else {
            showView(SHOW_WRONG, msg);
        }
    }

    public void showView(int type, String msg) {
        showType = type;
        // Both panes are hidden first, so only the chosen one is visible afterwards.
        mRightView.setVisibility(View.GONE);
        mWrongView.setVisibility(View.GONE);
        switch (showType) {
        case SHOW_RIGHT:
            mRightView.setVisibility(View.VISIBLE);
            showMsg(mRightMsgView, msg);
            break;
        case SHOW_WRONG:
            mWrongView.setVisibility(View.VISIBLE);
            showMsg(mWrongMsgView, msg);
            break;
        }
        show();
    }

    private void showMsg(TextView tv, String msg) {
        // Empty or null messages keep the pane's previous text.
        if (tv != null && !TextUtils.isEmpty(msg)) {
            tv.setText(msg);
            tv.invalidate();
        }
    }

    /**
     * Updates the text of the current pane without showing the dialog.
     */
    public void setMessage(String msg) {
        switch (showType) {
        case SHOW_RIGHT:
            showMsg(mRightMsgView, msg);
            break;
        case SHOW_WRONG:
            showMsg(mWrongMsgView, msg);
            break;
        }
    }

}
