/*
 * Bus event that carries BaseEvent's code and message, plus a type telling an album-scan result
 * apart from a change in the selected images.
 */
package com.nd.tq.association.ui.imgselector;

import com.nd.tq.association.event.BaseEvent;

/**** 相册扫描完成 / 选中图片变更 *****/
public class ImgSelectorEvent extends BaseEvent {
	public static final int ALBUM_LOAD_EVENT = 1;
	public static final int ALBUM_UPDATE_SELECT_EVENT = 2;

	private int type;

	public ImgSelectorEvent(int type, int code, String msg) {
		super(code, msg);
		this.type = type;
	}

	public boolean isLoadEvent() {
		return type == ALBUM_LOAD_EVENT;
	}

	public boolean isUpdateEvent() {
		return type == ALBUM_UPDATE_SELECT_EVENT;
	}
}
