/*
 * Holds five String fields for an event, each with a getter and setter, and implements
 * Serializable so instances can go through Java serialization.
 */
package com.nd.tq.association.ui.user;

import java.io.Serializable;

public class EventsBean implements Serializable {
    /**
     * A fixed serialVersionUID is compared on deserialization in place of one computed from the
     * class shape.
     */
    private static final long serialVersionUID = 8622864393037432196L;
	private String event_id;
	private String event_title;
	private String image_id;
	private String event_creatorId;
	private String status;
	public String getEvent_id() {
		return event_id;
	}
	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}
	public String getImage_id() {
		return image_id;
	}
	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}
	public String getEvent_creatorId() {
		return event_creatorId;
	}
	public void setEvent_creatorId(String event_creatorId) {
		this.event_creatorId = event_creatorId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getEvent_title() {
		return event_title;
	}
	public void setEvent_title(String event_title) {
		this.event_title = event_title;
	}
	
}
