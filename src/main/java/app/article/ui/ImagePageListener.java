/*
 * Implements the pager adapter's touch-image callback; the constructor ignores the given fragment.
 */
package app.article.ui;

import app.home.carousel.TouchImagePagerAdapter;

public class ImagePageListener implements TouchImagePagerAdapter.TouchImageListener {

    public ImagePageListener(final ImageViewerFragment fragment) {
    }
}
