/*
 * One image to preview: a URI string plus a flag saying whether it is a local image, serializable
 * so it can go into a Bundle or Intent.
 */
package com.nd.tq.association.ui.common.view.imgpreview;

import java.io.Serializable;

public class ImgPreviewInfo implements Serializable{
    private String uri;

    /**
     * Tells a local image apart from a remote one at the same URI field.
     */
    private boolean isLocalImg;

    public ImgPreviewInfo(String uri, boolean isLocalImg){
        this.uri = uri;
        this.isLocalImg = isLocalImg;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isLocalImg() {
        return isLocalImg;
    }

    public void setLocalImg(boolean isLocalImg) {
        this.isLocalImg = isLocalImg;
    }
}
