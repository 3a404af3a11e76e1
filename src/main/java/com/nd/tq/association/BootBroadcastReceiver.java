/*
 * Starts ImService whenever this receiver gets a broadcast. The intent's action is not checked, so
 * every delivered broadcast triggers a start.
 */
package com.nd.tq.association;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.tq.association.core.im.ImService;

/**
 * Boot Broadcast Receiver
 * 开机广播
 * <p>
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context, ImService.class);
        context.startService(i);
    }
}
