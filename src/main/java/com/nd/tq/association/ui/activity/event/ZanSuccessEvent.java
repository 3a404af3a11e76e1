/*
 * Event carrying the id of an activity whose like or unlike just succeeded.
 */
package com.nd.tq.association.ui.activity.event;

/**
 * 活动点赞或取消赞成功事件
 */
public class ZanSuccessEvent {

    private String id;

    public ZanSuccessEvent(String id) {
        this.id = id;
    }
}
