/*
 * Serializable form data for both publishing a new activity and editing an existing one. eventId
 * and fid matter only when editing, while imgPath lists local images that still have to be
 * uploaded. Times are milliseconds, with 0 meaning not chosen, and isHasStartTime and isHasEndTime
 * turn that into a boolean.
 */
package com.nd.tq.association.ui.activity.publish;

import java.io.Serializable;
import java.util.List;

/**
 * 活动发布/编辑请求参数
 */
public class ActPublishRequest implements Serializable {

    /**
     * A fixed serial version keeps a serialized instance readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String groupId;
    /** 发布人id */
    private String pid;
    /** online / offline */
    private String eventType;
    private String title;
    private String describe;
    private String place;
    private String typeId;
    /** 编辑时的活动id */
    private String eventId;
    /** 开始、结束时间（毫秒），0 表示未选择 */
    private long startTime;
    private long endTime;
    /** 待上传的本地图片 */
    private List<String> imgPath;
    /** 编辑时保留的已上传图片 */
    private List<String> fid;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<String> getImgPath() {
        return imgPath;
    }

    public void setImgPath(List<String> imgPath) {
        this.imgPath = imgPath;
    }

    public List<String> getFid() {
        return fid;
    }

    public void setFid(List<String> fid) {
        this.fid = fid;
    }

    /**
     * Any positive value counts as chosen. The default 0, and any negative value, count as unset,
     * so startTime 0 gives false.
     */
    public boolean isHasStartTime() {
        return startTime > 0;
    }

    /**
     * The same rule applies to the end time. The two times are checked separately, so one can be
     * set without the other.
     */
    public boolean isHasEndTime() {
        return endTime > 0;
    }
}
