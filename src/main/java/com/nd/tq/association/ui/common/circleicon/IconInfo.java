/*
 * Holds the name and image address of one icon cell; both are set once in the constructor without
 * null checks.
 */
package com.nd.tq.association.ui.common.circleicon;

/**
 * 图标网格的一项: 图片地址和名称
 */
public class IconInfo {

    private String name;
    private String url;

    public IconInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
