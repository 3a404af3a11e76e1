/*
 * Adds nothing to BaseResponse, so callers rely on its envelope fields and isError.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

public class DeleteResult extends BaseResponse {
	
}
