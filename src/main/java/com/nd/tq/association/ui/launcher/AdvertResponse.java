/*
 * Response body that carries the launch advert in its loading field.
 */
package com.nd.tq.association.ui.launcher;

import com.nd.tq.association.core.BaseResponse;

public class AdvertResponse extends BaseResponse{
	private ADLoad loading;

	public ADLoad getLoading() {
		return loading;
	}

	public void setLoading(ADLoad loading) {
		this.loading = loading;
	}
}
