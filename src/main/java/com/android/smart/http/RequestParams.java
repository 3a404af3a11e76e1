/*
 * Collects request parameters in three insertion-ordered maps: plain strings, files and other
 * objects. put sorts each value into one map and removes the key from the other two, so a key
 * lives in exactly one map. getJson merges strings and objects into a JSONObject. getEntity
 * flattens them into a UTF-8 form body through getParamsList. Files are only exposed through
 * getFileParams.
 */
package com.android.smart.http;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：WebSocket请求取getJson()，HTTP请求取表单参数与文件参数
 */
public class RequestParams {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, Object> urlParamsWithObjects = new LinkedHashMap<String, Object>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	/** String值作普通参数，File作文件参数，其余(数字、布尔、JSONObject、JSONArray等)作对象参数；null值忽略 */
	public void put(String key, Object value) {
		if (key == null || value == null) {
			return;
		}
		// Clearing the key everywhere first means that putting "a" as a String and then as a File
		// leaves only the file.
		urlParams.remove(key);
		urlParamsWithObjects.remove(key);
		fileParams.remove(key);
		if (value instanceof String) {
			urlParams.put(key, (String) value);
		} else if (value instanceof File) {
			fileParams.put(key, (File) value);
		} else {
			urlParamsWithObjects.put(key, value);
		}
	}

	/** 全部参数(文件除外)组成的JSON对象 */
	public JSONObject getJson() {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
			for (Map.Entry<String, Object> entry : urlParamsWithObjects.entrySet()) {
				// JSONObject.wrap converts maps, collections and arrays into JSON types before
				// they are stored.
				json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** 表单编码(UTF-8)的请求体 */
	public HttpEntity getEntity() throws IOException {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// Object values are expanded after the plain strings, so the strings come first in the
		// body.
		list.addAll(getParamsList(null, urlParamsWithObjects));
		return new UrlEncodedFormEntity(list, "UTF-8");
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public Map<String, Object> getUrlParamsWithObjects() {
		return urlParamsWithObjects;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}

	/** 展开对象参数：Map的项为key[子key]，集合的项为key[]，其余取toString() */
	public List<BasicNameValuePair> getParamsList(String key, Object value) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				String subKey = String.valueOf(entry.getKey());
				// Nested maps build bracketed names. For example, {"user": {"name": "a", "tags":
				// ["x", "y"]}} with a null key yields user[name]=a, user[tags][]=x and
				// user[tags][]=y.
				list.addAll(getParamsList(key == null ? subKey : key + "[" + subKey + "]", entry.getValue()));
			}
		} else if (value instanceof Collection) {
			for (Object item : (Collection<?>) value) {
				list.addAll(getParamsList(key + "[]", item));
			}
		} else if (value != null && key != null) {
			list.add(new BasicNameValuePair(key, value.toString()));
		}
		return list;
	}
}
