/*
 * Flattens RequestParams into the map that AQuery's ajax call takes for file uploads. It adds the
 * plain URL params first, then the extra name-value list, then one multipart entity holding every
 * file.
 */
package com.android.smart.http.aquery;

import com.android.smart.http.RequestBuilder;
import com.android.smart.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

/** 
 * Aquery Http请求构造器
 * 
 */
public class AqueryRequestBuilder implements RequestBuilder {

	@Override
	public Map<String, Object> getParamsForUploadFile(RequestParams params)
			throws Exception {
		Map<String, Object> mParams = new HashMap<String,Object>();

		for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
			mParams.put(entry.getKey(), entry.getValue());
		}
		
		// These entries are put after the URL params, so a repeated name keeps this list's value.
		List<BasicNameValuePair> extraParams = params.getParamsList(null,params.getUrlParamsWithObjects());
		for (BasicNameValuePair kv : extraParams) {
			mParams.put(kv.getName(), kv.getValue());
		}
		
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);//设置分块传输模式
		// Each file becomes a part labelled image/jpeg under its own name. All parts share one
		// entity, stored once under "%entity", and that entry is absent when there are no files.
		for (Map.Entry<String, File> entry : params.getFileParams()
				.entrySet()) {
			File value = entry.getValue();
			FileBody body = new FileBody(value,"image/jpeg");
			entity.addPart(entry.getKey(), body);
			mParams.put("%entity", entity);
		}
		
		return mParams;
	}

}
