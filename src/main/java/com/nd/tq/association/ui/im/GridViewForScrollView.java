/*
 * Adds nothing to NoScrollGridView except the two-argument constructor used when inflating
 * layouts; all measuring comes from the superclass.
 */
package com.nd.tq.association.ui.im;

import android.content.Context;
import android.util.AttributeSet;

import com.android.smart.view.NoScrollGridView;

/**
 * 嵌在可滚动容器中的GridView（即NoScrollGridView）：按全部内容的高度测量
 */
public class GridViewForScrollView extends NoScrollGridView {

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
