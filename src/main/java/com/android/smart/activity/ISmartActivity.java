/*
 * Declares one generic accessor for the application object, which concrete subclasses of the base
 * screens implement.
 */
package com.android.smart.activity;

public interface ISmartActivity<T> {
	public <T> T getApp();
}
