/*
 * Response bean that adds a room id string and a list of ChatGroupItem to BaseResponse, filled and
 * read through plain getters and setters.
 */
package com.nd.tq.association.ui.im;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

/**
 * 群相关信息返回
 */
public class GroupList extends BaseResponse{

	private String hcs_room_id;
	
	private List<ChatGroupItem> list;
	
	public GroupList(){
		
	}

	public String getHcs_room_id() {
		return hcs_room_id;
	}

	public void setHcs_room_id(String hcs_room_id) {
		this.hcs_room_id = hcs_room_id;
	}

	public List<ChatGroupItem> getList() {
		return list;
	}

	public void setList(List<ChatGroupItem> list) {
		this.list = list;
	}

}
