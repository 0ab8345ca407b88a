/*
 * Updates the image viewer's position labels whenever a page in the owning fragment's pager is
 * selected. It reads the owner's image list and writes to its two text views.
 */
package app.article.ui;

import androidx.viewpager.widget.ViewPager;

public class GalleryIndicatorListener implements ViewPager.OnPageChangeListener {
    /*
    ImageViewerFragment onPageSelected
    */
    public final ImageViewerFragment owner;

    public GalleryIndicatorListener(ImageViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The counter counts down as the position rises. With 5 images, page 0 shows 5 and page 4
        // shows 1.
        owner.currentCountText.setText(String.valueOf(owner.images.size() - position));
        owner.totalCountText.setText(String.valueOf(owner.images.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
