/*
 * Caps the height of a NestedScrollView at maxHeight pixels. The cap comes from a styled attribute
 * or from the setters, and onMeasure applies it. The dp accessors convert through the display
 * density.
 */
package com.my.zak.startfmmobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import ae.admedia.zak.R;

public class MaxHeightNestedScrollView extends NestedScrollView {

  /**
   * Held in pixels. The dp getter and setter convert it through the display density.
   */
  public int maxHeight;

  public int getMaxHeightDp() {
    Context context = getContext();
    // Pixels divided by density, then truncated. For example, 300 px at density 2.0 gives 150 dp.
    return (int)(maxHeight / context.getResources().getDisplayMetrics().density);
  }

  public void setMaxHeightDp(int maxHeightDp) {
    Context context = getContext();
    // Density times dp, then truncated. For example, 150 dp at density 2.625 gives 393.75, stored
    // as 393 px.
    this.maxHeight = (int)(context.getResources().getDisplayMetrics().density * maxHeightDp);
  }

  public MaxHeightNestedScrollView(Context context) {
    this(context, null);
  }

  public MaxHeightNestedScrollView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
    applyStyleAttributes(context, attributeSet);
  }

  public MaxHeightNestedScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    applyStyleAttributes(context, attributeSet);
  }

  /**
   * With attrs present but no maxHeight attribute, the cap becomes MAX_HEIGHT_DEFAULT pixels.
   * recycle sits in finally so the TypedArray is released even if reading it throws.
   */
  public final void applyStyleAttributes(Context context, AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
    try {
      int maxHeight = typeArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, MAX_HEIGHT_DEFAULT);
      this.setMaxHeight(maxHeight);
    } finally {
      typeArray.recycle();
    }
  }

  public int getMaxHeight() {
    return maxHeight;
  }

  // Limits the height to maxHeight pixels
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's spec stands when it offers no more than maxHeight. Built in code without
    // attributes, maxHeight stays 0, which sets no limit.
    int offered = MeasureSpec.getSize(heightMeasureSpec);
    if (maxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || offered > maxHeight)) {
      // An EXACTLY spec larger than the cap is also turned into AT_MOST. For example, with
      // maxHeight 500, an exact 800 becomes at most 500, so the view may end up shorter than the
      // parent asked. An UNSPECIFIED spec is capped the same way.
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
  }

  /**
   * In pixels, because getDimensionPixelSize takes its fallback in pixels.
   */
  private final static int MAX_HEIGHT_DEFAULT = 200;
}
