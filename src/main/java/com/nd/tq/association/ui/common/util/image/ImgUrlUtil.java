/*
 * Turns a stored image path into a full URL by prefixing a base URL, unless UrlUtil.checkUrl
 * already accepts the path.
 */
package com.nd.tq.association.ui.common.util.image;

import com.nd.tq.association.api.ApiConstant;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.util.UrlUtil;

public class ImgUrlUtil {
    public static String getImgUrl(String path){
        if(!UrlUtil.checkUrl(path)){
            // The test matches ".jpg" or ".png" anywhere, so "a.png" becomes ApiConstant.IMAGE_URL
            // + "a.png"; other paths get the server's download path as prefix.
            if(path.contains(".jpg")||path.contains(".png")){
                path = ApiConstant.IMAGE_URL+path;
                return path;
            }
            path = GlobalHelper.getInstance().getServer().getDownload_path() + path;
        }
        return path;
    }
}
