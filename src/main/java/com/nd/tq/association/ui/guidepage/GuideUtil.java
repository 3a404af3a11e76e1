/*
 * Lays one-time guide images over an activity. Each image is stretched across the FrameLayout that
 * holds the view with id myContentView. Tapping an image removes it and shows the next one. After
 * the last image is tapped, GuidePreferences records the page class name, so later calls for that
 * class add nothing. Both public methods start the chain at index 0.
 */
package com.nd.tq.association.ui.guidepage;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nd.tq.association.R;

import java.util.ArrayList;
import java.util.List;

public class GuideUtil {
    /**
     * 给活动添加引导页
     *
     * @param context         activity对象
     * @param pageClazz       页面对应的class对象
     * @param guideResourceId 引导图片资源
     */
    public static void addGuideImage(final Activity context, final Class pageClazz, int guideResourceId) {
        // A resource id of 0 means there is no guide image, so nothing is added.
        if (!GuidePreferences.activityIsGuided(context, pageClazz.getName()) && guideResourceId != 0) {
            // If the activity's layout has no view with this id, no guide is shown and nothing is
            // recorded.
            View view = context.getWindow().getDecorView().findViewById(R.id.myContentView);
            if (view != null) {
                List<Integer> guideResourceIds = new ArrayList<Integer>();
                guideResourceIds.add(guideResourceId);
                addView(context, pageClazz, view, guideResourceIds, 0);
            }
        }
    }

    /**
     * 给活动添加引导页
     *
     * @param context            activity对象
     * @param pageClazz          页面对应的class对象
     * @param guideResourceIds   引导图片资源列表
     */
    public static void addGuideImage(final Activity context, final Class pageClazz, List<Integer> guideResourceIds) {
        // An empty list passes this check, but addView then finds no entry at index 0 and does
        // nothing.
        if (!GuidePreferences.activityIsGuided(context, pageClazz.getName()) && guideResourceIds != null) {
            View view = context.getWindow().getDecorView().findViewById(R.id.myContentView);
            if (view != null) {
                addView(context, pageClazz, view, guideResourceIds, 0);
            }
        }
    }

    /**
     * 添加引导页到视图中
     *
     * @param context             活动界面对象
     * @param pageClazz           页面对应的class对象
     * @param view                目标视图对象
     * @param guideResourceIds    引导图片资源列表
     * @param index               当前引导页的位置
     */
    private static void addView(final Activity context, final Class pageClazz, final View view, final List<Integer> guideResourceIds, final int index) {
        final ViewParent viewParent = view.getParent();
        // This bounds check ends the chain: with 3 ids, index 2 still shows an image, while index
        // 3 stops.
        if (guideResourceIds != null && guideResourceIds.size() >= index + 1) {
            int guideResourceId = guideResourceIds.get(index);
            // Only a FrameLayout parent lets the image cover the content; any other parent stops
            // the chain without marking the page as guided.
            if (viewParent instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) viewParent;

                // A 0 in the list adds no image and no click handler. The chain stops there, so
                // later ids are never shown and the page is never marked guided.
                if (guideResourceId != 0) {
                    final ImageView guideImage = new ImageView(context);
                    // -1 is MATCH_PARENT for both sides, and FIT_XY stretches the image to fill
                    // the frame without keeping its aspect ratio.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                    guideImage.setLayoutParams(params);
                    guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImage.setImageResource(guideResourceId);

                    guideImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(guideImage); //移除引导的视图
                            // The page is marked guided only when the last image is tapped.
                            // Leaving earlier means the whole guide shows again next time.
                            if (guideResourceIds.size() == index + 1) {
                                GuidePreferences.setIsGuided(context.getApplicationContext(), pageClazz.getName());
                            }
                            // Moves on to the next id. After the last image the index equals the
                            // list size, so the next call adds nothing.
                            addView(context, pageClazz, view, guideResourceIds, index + 1);
                        }
                    });
                    // Adding the image as the newest child draws it above the existing content.
                    frameLayout.addView(guideImage);
                }
            }
        }
    }
}
