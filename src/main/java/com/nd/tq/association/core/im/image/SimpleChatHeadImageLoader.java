/*
 * Sets chat head images for users, groups and apps. When a display callback is installed, the work
 * goes to it. Otherwise a fixed placeholder drawable is shown.
 */
package com.nd.tq.association.core.im.image;

import android.widget.ImageView;

import com.nd.tq.association.R;

public class SimpleChatHeadImageLoader {

    /**
     * A static hook that other code installs. When it is null, every display method falls back to
     * its own placeholder drawable.
     */
    public static HeaderBitmapCallbackInterface mHeaderBitampCallback;

    public static void displayByUser(ImageView imgView, String friendId) {
        if (mHeaderBitampCallback != null) {
            // 1: 好友头像
            mHeaderBitampCallback.display(imgView, friendId, 1);
        } else {
            imgView.setImageResource(R.drawable.chat_face);
        }
    }

    public static void displayByGroup(ImageView imgView, String groupKeyPre) {
        if (mHeaderBitampCallback != null) {
            // 2: 群组头像
            mHeaderBitampCallback.display(imgView, groupKeyPre, 2);
        } else {
            imgView.setImageResource(R.drawable.chat_group_face);
        }
    }

    public static void displayByApp(ImageView imgView, int appid, String code) {
        if (mHeaderBitampCallback != null) {
            mHeaderBitampCallback.display(imgView, appid, code);
        } else {
            imgView.setImageResource(R.drawable.chat_app_head);
        }
    }

}
