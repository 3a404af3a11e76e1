/*
 * Immutable event raised after an activity is edited. It pairs the activity id with the
 * PublishResult of the edit, so a receiver can update that item.
 */
package com.nd.tq.association.ui.activity.event;

import com.nd.tq.association.core.activity.model.PublishResult;

/**
 * 活动编辑成功事件，带编辑后的结果
 */
public class ActEditEvent {

    private String id;
    private PublishResult result;

    public ActEditEvent(String id, PublishResult result) {
        this.id = id;
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public PublishResult getResult() {
        return result;
    }
}
