/*
 * Wraps an inflated error layout in this RelativeLayout and exposes its message text and retry
 * control as public fields, which callers fill in and wire up themselves.
 */
package com.my.zak.startfmmobile.views;

import ae.admedia.zak.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.screen.ScreenUtils;

public class ErrorView extends RelativeLayout {
    public TextView messageView;
    public TextView retryButton;

    public ErrorView(Context context) {
        super(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The layout is inflated without attaching and then added as one child. The fields stay
        // null until the framework calls onFinishInflate after inflating this view from XML.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_error_view, this, false);

        messageView = view.findViewById(R.id.tv_error_msg);
        retryButton = view.findViewById(R.id.btn_error_retry);
        ScreenUtils.smoothText(messageView);
        ScreenUtils.smoothText(retryButton);

        addView(view);
    }
}
