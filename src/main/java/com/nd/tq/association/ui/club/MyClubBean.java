/*
 * Adds no fields to ClubListBean, only its own serial version.
 */
package com.nd.tq.association.ui.club;

/**
 * 我的社团列表项, 与社团列表项同一结构
 */
public class MyClubBean extends ClubListBean {

	private static final long serialVersionUID = -2520934411826830717L;
}
