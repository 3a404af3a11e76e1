/*
 * A ViewPager that can be locked. While locked, it neither intercepts nor handles touches, so
 * child views get every gesture and the page never changes. An IllegalArgumentException thrown
 * during interception is caught and treated as no interception.
 */
package com.nd.tq.association.ui.common.view.imgpreview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片预览ViewPager: 锁定时不能翻页; 忽略缩放图片时ViewPager抛出的IllegalArgumentException
 */
public class ImgPreviewViewPager extends ViewPager {

    private boolean isLocked;

    public ImgPreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child view.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits, so while locked the superclass never sees the event.
        return !isLocked && super.onTouchEvent(ev);
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
