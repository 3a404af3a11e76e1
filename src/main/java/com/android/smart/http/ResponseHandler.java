/*
 * Base callback that ignores progress and reports any Throwable as a failure with
 * STATUS_DATA_ERROR. getType reads the type argument from the direct subclass declaration; for
 * example, a subclass of ResponseHandler<String> gives String.class.
 */
package com.android.smart.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调；T为期望的返回数据类型(JSONObject或String)，由子类的泛型参数取得
 */
public abstract class ResponseHandler<T> implements IResponseHandler {

	@Override
	public void onProgress(long current, long count) {
	}

	@Override
	public void onThrowable(Throwable t) {
		onFail(new Status(Status.STATUS_DATA_ERROR));
	}

	@SuppressWarnings("unchecked")
	public Class<T> getType() {
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (arg instanceof Class) {
				return (Class<T>) arg;
			}
		}
		// A raw subclass, or one whose type argument is not a plain class, falls back to
		// Object.class.
		return (Class<T>) Object.class;
	}
}
