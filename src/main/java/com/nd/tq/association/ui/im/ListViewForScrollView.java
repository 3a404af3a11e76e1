/*
 * A ListView that always measures with a near-unbounded AT_MOST height, so it is as tall as all
 * its rows.
 */
package com.nd.tq.association.ui.im;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在可滚动容器中的ListView：按全部内容的高度测量，不自行滚动
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so shifting right by 2 gives the
        // largest size that fits; AT_MOST lets the list take the height of every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
