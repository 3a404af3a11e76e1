/*
 * Builds an unsent request that asks for schools under a given address, and leaves posting it to
 * the caller.
 */
package com.nd.tq.association.core.school;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;

public class SchoolMgr {

    public static Request getSchoolList(String addr) {
        RequestParams params = new RequestParams();
        params.put("obj", "school");
        params.put("act", "get_new");
        params.put("addr", addr);
        Request request = new Request(null, params);
        return request;
    }
}
