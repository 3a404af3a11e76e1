/*
 * Response model for the club album request, adding to BaseResponse the list of AlbumBean items
 * that ClubAlbumActivity hands to its grid adapter.
 */
package com.nd.tq.association.ui.club.album;

import com.nd.tq.association.core.BaseResponse;

import java.util.ArrayList;

/**
 * 俱乐部相册
 */
public class AlbumResponse extends BaseResponse {

	private static final long serialVersionUID = 2660055771658029126L;

	private ArrayList<AlbumBean> list;

	public ArrayList<AlbumBean> getList() {
		return list;
	}

	public void setList(ArrayList<AlbumBean> list) {
		this.list = list;
	}

}
