/*
 * Response model for editing a person; it adds a private status field to BaseResponse.
 */
package com.nd.tq.association.core.user.model;

import com.nd.tq.association.core.BaseResponse;

public class PersonEditResponse extends BaseResponse {

	private static final long serialVersionUID = 5303860336360460308L;
	
	private String status;	//现在没有用

	
}
