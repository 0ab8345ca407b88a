/*
 * Drives the multimedia pager from taps on the gallery strip, the reverse direction of
 * MultimediaPageChangeListener.
 */
package app.article.ui;

import java.util.List;

import app.content.model.BaseModel;
import app.home.carousel.GalleryAdapter;

public class MultimediaThumbClickListener implements GalleryAdapter.OnGalleryClickListener {
    public final MultimediaFragment host;
    /**
     * A raw List used only for its size. It must have as many entries as the pager has pages, or
     * the mirrored index will not land on a real page.
     */
    public final List items;
    public MultimediaThumbClickListener(MultimediaFragment fragment, List items) {
        this.host = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(GalleryAdapter.GalleryViewHolder holder, int position, BaseModel model) {
        // Gallery and pager are mirrored: with 3 items, gallery position 0 selects page 2. The
        // highlight uses the gallery position itself.
        host.viewPager.setCurrentItem(items.size() - 1 - position);
        host.selectGalleryItem(position);
    }
}
