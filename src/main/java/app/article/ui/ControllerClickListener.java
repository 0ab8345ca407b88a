package app.article.ui;

import android.view.View;

import app.screen.ScreenUtils;

public class ControllerClickListener implements View.OnClickListener {
    public final TvFragment fragment;

    public ControllerClickListener(TvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // shareLink is read at click time, not when the listener is built.
        ScreenUtils.shareText(fragment.activity, fragment.shareLink);
    }
}
