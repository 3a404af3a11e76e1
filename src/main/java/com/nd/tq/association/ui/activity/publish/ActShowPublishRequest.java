/*
 * Mutable parameters for publishing a work to an online activity: the activity id, the poster's
 * id, a description and local image paths. Unlike ActPublishRequest it is not Serializable, so it
 * cannot be put into an Intent extra as it is.
 */
package com.nd.tq.association.ui.activity.publish;

import java.util.List;

/**
 * 线上活动作品发布请求参数
 */
public class ActShowPublishRequest {

    private String eventId;
    private String person_id;
    private String describe;
    private List<String> imgPath;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<String> getImgPath() {
        return imgPath;
    }

    public void setImgPath(List<String> imgPath) {
        this.imgPath = imgPath;
    }
}
