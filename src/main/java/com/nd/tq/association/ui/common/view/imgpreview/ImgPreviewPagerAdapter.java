/*
 * Feeds a ViewPager one zoomable PhotoView per preview item, loaded through the shared ImageLoader
 * with ImgShowActivity's options. Local items are converted with ImageLoaderUtil.getFilePath
 * first, and remote ones are used as given. The page object is the view itself, which is why
 * isViewFromObject compares identity and destroyItem removes that object.
 */
package com.nd.tq.association.ui.common.view.imgpreview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.smart.image.ImageLoaderUtil;
import com.nd.tq.association.ui.common.img.ImgShowActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/** 图片预览适配器: 每页一张可缩放的图片 *****/
public class ImgPreviewPagerAdapter extends PagerAdapter {

    /**
     * Stored by reference, so changes to the caller's list show only after notifyDataSetChanged.
     */
    private List<ImgPreviewInfo> mImgs;

    public ImgPreviewPagerAdapter(List<ImgPreviewInfo> imgs) {
        mImgs = imgs;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mImgs == null ? 0 : mImgs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is created for every page that comes into range; removed pages are not
        // reused.
        PhotoView photoView = new PhotoView(container.getContext());
        ImgPreviewInfo info = mImgs.get(position);
        String uri = info.isLocalImg() ? ImageLoaderUtil.getFilePath(info.getUri()) : info.getUri();
        ImageLoader.getInstance().displayImage(uri, photoView, ImgShowActivity.getOptions());
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
