package com.nd.tq.association.ui.imgselector;

import com.nd.tq.association.event.BaseEvent;

/****
 * 图片选中确认回调
 **/
public class ImgSelectorCofrimEvent extends BaseEvent {
}
