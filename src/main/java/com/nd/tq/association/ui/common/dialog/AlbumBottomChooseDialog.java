/*
 * A variant of BottomChooseDialog whose only difference is its content layout,
 * common_bottom_choose_dialog1. The static factory builds the full-width bottom sheet with its
 * slide animation. The inherited setDialog and onClick then wire the buttons by the
 * bottom_choose_dialog ids, so this layout must contain those same button ids.
 */
package com.nd.tq.association.ui.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.nd.tq.association.R;

public class AlbumBottomChooseDialog extends BottomChooseDialog {
	
	private Context context;

	public AlbumBottomChooseDialog(Context context) {
		super(context);
		this.context = context;
	}

	public AlbumBottomChooseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static AlbumBottomChooseDialog createDialog(Activity context,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		AlbumBottomChooseDialog dialog = new AlbumBottomChooseDialog(context,
				R.style.bottomDialogStyle);

		dialog.setContentView(R.layout.common_bottom_choose_dialog1);

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.bottom_chooseDialog_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置窗口显示
		dialog.onWindowAttributesChanged(wl);

		// setCancelable comes after this call. When cancelable is false, a touch outside therefore
		// does not cancel the dialog and does not reach cancelListener.
		dialog.setCanceledOnTouchOutside(true);

		// 窗口模态
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes();
		return dialog;
	}

}
