/*
 * Implements a header bar with search, menu, back and cancel buttons, and a header text that can
 * replace an icon. Search and menu start MainActivity again with a "req_frag" extra. Back goes to
 * the activity's onBackPressed, and cancel finishes the activity. Each constructor casts its
 * context to MainActivity, so the bar can only be hosted there.
 */
package com.my.zak.startfmmobile.views;

import ae.admedia.zak.R;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.AppUtils;

import com.my.zak.startfmmobile.MainActivity;

public class PageTopView extends RelativeLayout implements View.OnClickListener {
    public ImageView searchButton, menuButton, backButton, cancelButton;
    public TextView headerText;
    public ImageView iconView;
    public MainActivity activity;

    @Override
    public void onClick(View view) {
        int req = -1;
        // Read before any action, so the comparison below uses the screen type this activity was
        // showing when the click arrived.
        int currentReq = activity.fragmentType;

        // All four buttons share this listener, and the view id tells them apart.
        switch (view.getId()) {
            case R.id.btn_search:
                req = 6; // search

                break;
            case R.id.btn_menu:
                req = 10; // menu

                break;
            case R.id.btn_back:
                activity.onBackPressed();
                break;
            case R.id.btn_cancel:
                activity.finish();
                break;
        }

        // Back and cancel leave req at -1, so they start no new activity.
        if (req != -1) {
            AppUtils.prepare();
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("req_frag", req);
            activity.startActivity(intent);

            // Asking for the screen already shown starts a fresh copy and closes this one, so the
            // copies do not stack. For example, search pressed while fragmentType is 6 leaves a
            // single search screen.
            if (currentReq == req) {
                activity.finish();
            }
        }
    }

    public PageTopView(Context context) {
        super(context);
        activity = (MainActivity) context;
    }

    public PageTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;
    }

    public PageTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (MainActivity) context;
    }

    /**
     * Needs onFinishInflate to have run, because iconView and headerText are assigned there.
     */
    public void setHeader(String text) {
        iconView.setVisibility(View.GONE);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(text);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_top_view, this, false);

        searchButton = view.findViewById(R.id.btn_search);
        menuButton = view.findViewById(R.id.btn_menu);
        backButton = view.findViewById(R.id.btn_back);
        cancelButton = view.findViewById(R.id.btn_cancel);
        headerText = view.findViewById(R.id.text_header);
        iconView = view.findViewById(R.id.image_icon);

        // Listeners are attached only after every findViewById, and the inflated tree is added
        // last.
        searchButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        addView(view);
    }
}
