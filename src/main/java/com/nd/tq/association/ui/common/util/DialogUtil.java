/*
 * Dismisses a dialog when one is given; a null dialog is ignored.
 */
package com.nd.tq.association.ui.common.util;

import android.app.Dialog;

/*
 * 对话框相关管理类
 */
public class DialogUtil {
    
    public static void release(Dialog dlg){
        if(dlg!=null){
            dlg.dismiss();
        }
    }
}
