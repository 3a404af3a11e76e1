/*
 * Has the same shape as ApplyClubResponse and adds only its own serial version.
 */
package com.nd.tq.association.ui.club;

/**
 * 创建社团返回 (group/apply 的 data), 即社团申请的返回
 */
public class CreateClubResponse extends ApplyClubResponse {

	private static final long serialVersionUID = 3306021735184936290L;
}
