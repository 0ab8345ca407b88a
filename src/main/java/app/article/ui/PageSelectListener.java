/*
 * Moves a host fragment's image pager to match a clicked gallery thumbnail, then highlights that
 * thumbnail.
 */
package app.article.ui;

import app.content.model.BaseModel;
import app.home.carousel.GalleryAdapter;

import java.util.List;

public class PageSelectListener implements GalleryAdapter.OnGalleryClickListener {

    public final ArticleDetailFragment host;
    public final List items;

    public PageSelectListener(final ArticleDetailFragment host, final List items) {
        this.host = host;
        this.items = items;
    }

    @Override
    public void onItemClick(GalleryAdapter.GalleryViewHolder holder, int position, BaseModel item) {
        // The pager runs in reverse gallery order: with 5 items, position 0 maps to page 4.
        host.imagePager.setCurrentItem(items.size() - 1 - position);
        host.highlightGalleryItem(position);
    }
}
