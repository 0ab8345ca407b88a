/*
 * Sends every pager tap on the multimedia screen to ScreenUtils.openContent.
 */
package app.article.ui;

import app.content.model.BaseModel;
import app.home.carousel.PagerAdapter;
import app.screen.ScreenUtils;

/**
 * Opens a pager item with the activity's data type. The position is not used.
 */
public class MultimediaPagerItemClickListener implements PagerAdapter.OnItemClickListener {

    public final MultimediaFragment fragment;

    public MultimediaPagerItemClickListener(MultimediaFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, BaseModel baseModel) {

        // No type filter is applied, unlike the article screen's pager listener, so every model,
        // null included, is opened as given.
        ScreenUtils.openContent(fragment.activity, baseModel, fragment.activity.dataType);
    }

}
