/*
 * Shows a compact loading dialog with a progress spinner and an optional message, configured
 * through the nested Builder. The Builder's setters only record values, and zero or null means
 * keep the default. build then inflates the layout, applies each recorded value to the new dialog
 * and sizes its window. The dialog's message, background and progress helpers look their views up
 * by id. They work only after the content view is set, which build does first.
 */
package com.nd.tq.association.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.tq.association.R;

public class CircleLoadDialog extends Dialog {

    public CircleLoadDialog(Context context) {
        super(context);
    }

    public CircleLoadDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Only positive resource ids are applied. For 0 or a negative value the current text is kept
     * and the dialog is simply shown.
     */
    public void show(int message) {
        if (message > 0) {
            setMessage(message);
        }
        this.show();
    }

    /** 设置显示的文字 */
    public void setMessage(int message) {
        // Zero means no message, so the text view stays in whatever state the layout or an earlier
        // call left it.
        if (message != 0) {
            TextView txt = (TextView) this.findViewById(R.id.custom_progressDialog_text);
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public void setMessage(String message) {
        // Null or empty strings are ignored in the same way.
        if (message != null && message.length() > 0) {
            TextView txt = (TextView) this.findViewById(R.id.custom_progressDialog_text);
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
            txt.invalidate();
        }
    }

    private void setDialogBg(int dialogBg) {
        // A 0 id keeps the background defined in the layout.
        View dialogBgView = findViewById(R.id.custom_progressDialog_bg);
        if (dialogBg != 0) {
            dialogBgView.setBackgroundResource(dialogBg);
        }
    }

    private void setProgressBar(Drawable drawable) {
        if (drawable != null) {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.custom_progressDialog_bar);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    /**
     * Collects the settings used by build. By default the dialog is cancelable, centered,
     * wrap-content sized and uses CommonDialogNobgStyle.
     */
    public static class Builder {

        private Context mContext;

        private boolean cancelable = true;

        private DialogInterface.OnCancelListener cancelListener = null;

        private int style = R.style.CommonDialogNobgStyle;

        private int gravity = Gravity.CENTER ;

        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        private int dialogBgId = 0;

        private int drawableId = 0;

        private int msgId = 0;

        private String msgString = null;
        
        /**
         * A color of 0 counts as unset, and the layout's text color is kept.
         */
        private int textColor;

        public Builder()
        {

        }

        /** *设置加载动画和显示文字 */
        public CircleLoadDialog build(Context context) {
            this.mContext = context;

            CircleLoadDialog dialog = new CircleLoadDialog(mContext, style);

            dialog.setContentView(R.layout.common_load_circledialog);
            dialog.setTitle("");
            // Both messages are applied in this order, so when an id and a string are both set,
            // the string wins.
            dialog.setMessage(msgId);
            dialog.setMessage(msgString);
            dialog.setDialogBg(dialogBgId);
            if (drawableId > 0) {
                dialog.setProgressBar(mContext.getResources().getDrawable(drawableId));
            }
            if (textColor !=0 ) {
                TextView txt = (TextView) dialog.findViewById(R.id.custom_progressDialog_text);
                txt.setTextColor(textColor);
            }

            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            // Touches outside never cancel the dialog, even when cancelable is true. The back key
            // still follows cancelable.
            dialog.setCanceledOnTouchOutside(false);

            Window dialogWindow = dialog.getWindow();
            WindowManager m = dialogWindow.getWindowManager(); // 获取WindowManager
            dialogWindow.setGravity(gravity); // 对话框位置
            dialogWindow.setLayout(width, height); // 对话框大小

            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框的当前参数值
            Display d = m.getDefaultDisplay();
            // This replaces the width passed to setLayout, so the final width is 45 percent of the
            // display; for example, 1080 px gives 486. The builder's height is kept.
            lp.width = (int) (d.getWidth() * 0.45); // 宽度设置为屏幕宽度的0.45
            dialogWindow.setAttributes(lp);
                        
            return dialog;
        }

        public Builder setDialogStyle(int style) {
            if (style != 0) {
                this.style = style;
            }

            return this;
        }

        /** width、height 为 0 时保持默认大小 */
        public Builder setDialogDimen(int width, int height) {
            if (width != 0) {
                this.width = width;
            }
            if (height != 0) {
                this.height = height;
            }
            return this;
        }

        /**
         * Passing false moves the dialog to the top, centered horizontally. Passing true leaves
         * the current gravity unchanged.
         */
        public Builder setCenterVertical(boolean isCenterVertical) {
            if (!isCenterVertical) {
                this.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }
            return this;
        }

        public Builder setCanceable(boolean isCancelable) {
            this.cancelable = isCancelable;

            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;

            return this;
        }

        public Builder setMessage(String msg) {
            msgString = msg;

            return this;
        }

        public Builder setMessage(int msgId) {
            this.msgId = msgId;

            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;

            return this;
        }
        public Builder setDialogBg(int dialogBgId) {
            this.dialogBgId = dialogBgId;
            return this;
        }

        /**
         * build uses this only when the id is positive. The drawable then replaces the spinner's
         * indeterminate drawable.
         */
        public Builder setProgressBar(int drawableId) {
            this.drawableId = drawableId;
            return this;
        }

    }

}
