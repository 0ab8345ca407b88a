/*
 * Binds one TagModel to a view on the multimedia screen and hands it to ScreenUtils.openContent on
 * each tap.
 */
package app.article.ui;

import android.view.View;

import app.content.model.PageModel;
import app.screen.ScreenUtils;

/**
 * Opens the tag bound at construction. The activity's data type is read at click time, not at
 * construction.
 */
public class HashTagClickListener implements View.OnClickListener {
    /*
    MultimediaFragment onClick
    */
    public final MultimediaFragment fragment;
    /**
     * Fixed for the listener's whole life; fragment.activity is the only part looked up again on
     * each click.
     */
    public final PageModel.TagModel holder;

    public HashTagClickListener(MultimediaFragment fragment, PageModel.TagModel holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ScreenUtils.openContent(fragment.activity, holder, fragment.activity.dataType);
    }
}
