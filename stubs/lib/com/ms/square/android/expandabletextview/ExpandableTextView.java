/* Stand-in for the ExpandableTextView library (com.ms.square.android.expandabletextview): a text shown collapsed to a few lines, with a toggle that expands and collapses it. */
package com.ms.square.android.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * Fixed at four lines in this stub; the library reads the count from its maxCollapsedLines
     * attribute, which defaults to 8.
     */
    private static final int COLLAPSED_LINES = 4;

    private final TextView mText;
    private final TextView mToggle;
    private boolean mCollapsed = true;
    private boolean mTextChanged;
    private OnExpandStateChangeListener mListener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Both children are built here in code; the library instead takes them by id from the
        // children declared in the layout.
        mText = new TextView(context);
        mToggle = new TextView(context);
        mToggle.setText("展开");
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(this);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    public void setText(CharSequence text) {
        mCollapsed = true;
        mTextChanged = true;
        mToggle.setText("展开");
        mText.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        mToggle.setText(mCollapsed ? "展开" : "收起");
        mText.setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        if (mListener != null) {
            mListener.onExpandStateChanged(mText, !mCollapsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mTextChanged) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // new text: measure it whole first to know whether it needs the toggle
        mTextChanged = false;
        mText.setMaxLines(Integer.MAX_VALUE);
        mToggle.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mText.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        mToggle.setVisibility(VISIBLE);
        if (mCollapsed) {
            mText.setMaxLines(COLLAPSED_LINES);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
