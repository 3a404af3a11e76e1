package com.nd.tq.association.core.user.model;

import com.nd.tq.association.core.BaseResponse;

/**
 * 修改用户密码后返回的model
 */
public class ModifyPwd extends BaseResponse  {
		
}
