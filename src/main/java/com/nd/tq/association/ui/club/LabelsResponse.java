/*
 * Parsed reply holding the label list. The list starts empty rather than null, so getList returns
 * null only after setList is given null.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.core.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/***
 * Response holding the list of labels.
 */
public class LabelsResponse extends BaseResponse{
	
	public static final String JSON_KEY = "list";
	private List<Labels> list = new ArrayList<Labels>();

	public List<Labels> getList() {
		return list;
	}

	public void setList(List<Labels> list) {
		this.list = list;
	}

}
