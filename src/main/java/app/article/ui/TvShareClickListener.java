/*
 * Shares the TV screen's current link as text through ScreenUtils.shareText whenever the share
 * control is tapped.
 */
package app.article.ui;

import android.view.View;

import app.screen.ScreenUtils;

public class TvShareClickListener implements View.OnClickListener {
    public final TvFragment fragment;

    public TvShareClickListener(TvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // shareLink is read at click time, not when the listener is built.
        ScreenUtils.shareText(fragment.activity, fragment.shareLink);
    }
}
