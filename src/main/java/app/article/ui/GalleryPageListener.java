/*
 * Keeps an article's thumbnail strip and image counter in step with its pager. On each page
 * selection it records the position on the owning fragment, scrolls to the matching thumbnail and
 * highlights it shortly afterwards, then rewrites the counter labels.
 */
package app.article.ui;

import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

public class GalleryPageListener implements ViewPager.OnPageChangeListener {
    /*
    ArticleDetailFragment onPageSelected
    */
    public final ArticleDetailFragment page;

    public GalleryPageListener(ArticleDetailFragment page) {
        this.page = page;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        page.pagerPosition = position;
        // Thumbnails run in the opposite order to pager pages: with 5 items, page 0 maps to
        // thumbnail 4.
        page.galleryRecycler.smoothScrollToPosition(page.pagerItems.size() - 1 - position);
        // The highlight runs 100 ms later on this thread's looper, after the smooth scroll has
        // been started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page.highlightGalleryItem(page.pagerItems.size() - 1 - position);
            }
        }, 100);
        // This reads the pagerPosition set above, so it equals position here.
        page.currentImageCountText.setText(String.valueOf(page.pagerItems.size() - page.pagerPosition));
        page.totalImageCountText.setText(String.valueOf(page.pagerItems.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
