/*
 * A SearchView that, when built from layout attributes, removes the image from the platform's
 * magnifier icon.
 */
package com.nd.tq.association.ui.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.SearchView;

public class CSearchView extends SearchView {
    public CSearchView(Context context) {
        super(context);
    }

    public CSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeStyle();
    }

    public void changeStyle(){
        // Looks up the framework's internal search_mag_icon id by name, then passing 0 to
        // setImageResource removes the icon's drawable.
        int id = getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView imageView = (ImageView)findViewById(id);
        imageView.setImageResource(0);
    }
}
