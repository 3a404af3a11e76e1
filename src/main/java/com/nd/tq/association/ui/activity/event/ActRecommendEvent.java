/*
 * Immutable event with an activity id and a flag. The flag is true when the activity was
 * recommended and false when the recommendation was withdrawn.
 */
package com.nd.tq.association.ui.activity.event;

/**
 * 活动推荐/取消推荐事件
 */
public class ActRecommendEvent {

    private String id;
    private boolean isRecommend;

    public ActRecommendEvent(String id, boolean isRecommend) {
        this.id = id;
        this.isRecommend = isRecommend;
    }

    public String getId() {
        return id;
    }

    public boolean isRecommend() {
        return isRecommend;
    }
}
