package com.android.smart.netstate;

/**
 * NONE_NET marks no connection; others distinguish Wi-Fi and two mobile types.
 */
public enum NetType {
	/**
	 * Wifi网络
	 */
	WIFI,  // Wifi
	/**
	 * net网络
	 */
	CMNET, // net网络
	/**
	 * wap网络
	 */
	CMWAP, // wap网络
	/**
	 * 无网络
	 */
	NONE_NET; // 无网络
}
