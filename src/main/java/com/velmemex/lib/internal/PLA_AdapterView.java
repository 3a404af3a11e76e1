/*
 * A ViewGroup base for views that take a typed Adapter from subclasses and send item clicks to one
 * OnItemClickListener. Subclasses implement the adapter getter and setter and call
 * performItemClick when a row is tapped.
 */
package com.velmemex.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A ViewGroup whose children come from an Adapter, like AdapterView, for the waterfall list.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

  /**
   * Holds at most one listener; a later setOnItemClickListener replaces it, and null removes it.
   */
  private OnItemClickListener mOnItemClickListener;

  public PLA_AdapterView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public abstract T getAdapter();

  public abstract void setAdapter(T adapter);

  public void setOnItemClickListener(OnItemClickListener listener) {
    mOnItemClickListener = listener;
  }

  /** Position counts the header views, as in ListView. */
  public boolean performItemClick(View view, int position, long id) {
    // With no listener, no click sound plays and false is returned, so the caller sees the click
    // as unhandled.
    if (mOnItemClickListener == null) {
      return false;
    }
    // The click sound plays before the listener runs, so it is heard even if the listener throws.
    playSoundEffect(SoundEffectConstants.CLICK);
    mOnItemClickListener.onItemClick(this, view, position, id);
    return true;
  }

  public interface OnItemClickListener {
    void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
  }
}
