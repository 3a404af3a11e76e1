/*
 * Serializable pair of an activity id and its creator id, passed around as one value; the
 * constructor sets both and the setters can replace either later.
 */
package com.nd.tq.association.ui.activity.intentmodel;

import java.io.Serializable;

public class ActExtras implements Serializable {

	private String	actId;
	private String creatorId;

	public ActExtras(String actId, String creatorId) {
		this.actId = actId;
		this.creatorId = creatorId;
	}

	public String getActId() {

		return actId;
	}

	public void setActId(String actId) {

		this.actId = actId;
	}

	public String getCreatorId() {

		return creatorId;
	}

	public void setCreatorId(String creatorId) {

		this.creatorId = creatorId;
	}

}
