/*
 * Response carrying a list of ActivityShowItem in eventShows beside the envelope fields. The list
 * stays null until set.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

public class ActivityShowList extends BaseResponse {
	
	private List<ActivityShowItem> eventShows;

	public List<ActivityShowItem> getEventShows() {
		return eventShows;
	}

	public void setEventShows(List<ActivityShowItem> eventShows) {
		this.eventShows = eventShows;
	}
	
	
}
