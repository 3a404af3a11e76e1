/*
 * Contract for screens that handle back navigation through a single handleBack method.
 */
package com.nd.tq.association.ui;

public interface IActivity {
	
	/**
	 * 
	 * handleBack(统一处理返回事件) <br/>
	 */
	public  void  handleBack();
	
}
