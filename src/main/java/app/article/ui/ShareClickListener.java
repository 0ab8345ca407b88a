/*
 * Shares the fragment's shareUrl as text through ScreenUtils on click; the URL is read when the
 * click happens, so later changes to the field are picked up.
 */
package app.article.ui;

import android.view.View;

import app.screen.ScreenUtils;

public class ShareClickListener implements View.OnClickListener {

    public final MultimediaFragment fragment;

    public ShareClickListener(MultimediaFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ScreenUtils.shareText(fragment.activity, fragment.shareUrl);
    }

}
