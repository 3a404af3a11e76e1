/*
 * Serializable parameters carried in intent extras under BUNDLE_KEY between the selector screens:
 * the pick limit, whether the grid is entered from the album list, and that album's title and
 * directory. The caller sets the limit and the source flag; AlbumListActivity fills in the title
 * and directory and sets the flag before opening the grid.
 */
package com.nd.tq.association.ui.imgselector;

import java.io.Serializable;

public class ImgSelectorBundle implements Serializable {

    /**
     * The default limit, meaning no cap on how many images can be picked.
     */
    public static final int IMAGE_NO_LIMIT = -1;

    /* 设置传参的标识key **/
    public static final String BUNDLE_KEY = "imgSelector";

    private String title;
    private String dir;
    private boolean isPageFromAlbum = false;
    private int limitNum = IMAGE_NO_LIMIT;

    public ImgSelectorBundle(boolean isPageFromAlbum, int limitNum) {
        this.isPageFromAlbum = isPageFromAlbum;
        this.limitNum = limitNum;
    }

    public boolean isPageFromAlbum() {
        return isPageFromAlbum;
    }

    public void setPageFromAlbum(boolean isPageFromAlbum) {
        this.isPageFromAlbum = isPageFromAlbum;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
