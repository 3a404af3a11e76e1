/*
 * Callback contract for losing the network and for connecting, which reports the NetType.
 */
package com.android.smart.netstate;

/**
 * 网络状态观察者
 *
 */
public interface INetChangeObserver {

    void onDisConnect();
    void onConnect(NetType netType);
}
