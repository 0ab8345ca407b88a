/*
 * Implements a ViewPager that sizes its height to fit its children instead of filling the parent's
 * height.
 */
package com.my.zak.startfmmobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapHeightViewPager extends ViewPager {

    public WrapHeightViewPager(Context context) {
        super(context);
    }

    public WrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        View child = null;

        // Use the tallest child's height as an exact height
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            // Each child gets the pager's own width spec and an unspecified height, so it reports
            // its natural height. For example, children of 120, 300 and 180 px make the pager
            // exactly 300 px tall.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }

        // With no children, or only zero-height children, the parent's height spec is passed on
        // unchanged.
        if (height != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Reached only when no child had any height, because otherwise the spec is EXACTLY. child
        // then holds the last child from the loop; with no children, h stays 0.
        if (heightMode != MeasureSpec.EXACTLY) {
            int h = 0;
            if (child != null) {
                // Get the height of this view's last child.
                h = child.getMeasuredHeight();
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                // AT_MOST takes the smaller value, while UNSPECIFIED uses h directly.
                heightSize = Math.min(h, heightSize);
            } else {
                heightSize = h;
            }
        }

        setMeasuredDimension(width, heightSize);
    }
}
