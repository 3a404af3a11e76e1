/*
 * Read-only, Serializable basic member data: an id, an avatar image and a nickname. ApplyListBean
 * builds on it.
 */
package com.nd.tq.association.ui.club;

import java.io.Serializable;

/**
 * 社团成员
 */
public class Members implements Serializable {

	private static final long serialVersionUID = 8935177261358024771L;
	private String _id;
	private String image;
	private String nick;

	public String get_id() {
		return _id;
	}

	public String getImage() {
		return image;
	}

	public String getNick() {
		return nick;
	}
}
