/*
 * Opens one page item when its view is tapped, passing the multimedia fragment's activity and that
 * activity's data type to the shared open routine.
 */
package app.article.ui;

import android.view.View;

import app.content.model.PageModel;
import app.screen.ScreenUtils;

public class ItemDetailClickListener implements View.OnClickListener {
    /*
    MultimediaFragment onClick
    */
    public final MultimediaFragment fragment;
    public final PageModel item;

    public ItemDetailClickListener(MultimediaFragment fragment, PageModel item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ScreenUtils.openContent(fragment.activity, item, fragment.activity.dataType);
    }
}
