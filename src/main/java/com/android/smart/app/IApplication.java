/*
 * Declares the application-name accessor and the exit hook that application classes implement.
 */
package com.android.smart.app;

public interface IApplication {

	/** 获取应用的名称 */
	public abstract String getAppName();

	/** 程序退出方法 */
	public void exitApp();
}
