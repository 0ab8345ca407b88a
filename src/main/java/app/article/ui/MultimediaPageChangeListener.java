/*
 * Keeps the multimedia gallery strip in step with the swiping pager. Each scroll callback records
 * the page, scrolls the gallery to the mirrored index and schedules a selection of that index.
 */
package app.article.ui;

import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

public class MultimediaPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MultimediaFragment host;
    public MultimediaPageChangeListener(MultimediaFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // galleryIndex stores the pager position, not the mirrored gallery index used below.
        host.galleryIndex = position;
        // The gallery runs in reverse page order: with 5 items, page 0 maps to gallery index 4.
        host.galleryRecycler.smoothScrollToPosition(host.galleryItems.size() - 1 - position);

        // A delayed selection is posted on every scroll callback, not once per page change.
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, which for ViewPager callbacks is the
        // main thread, so run executes there about 100 ms later. position is captured when the
        // task is posted; galleryItems.size() is read again when it runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                host.selectGalleryItem(host.galleryItems.size() - 1 - position);
            }
        }, 100);

    }

    /**
     * Left empty: scroll state and page selection are not tracked, and all syncing happens in
     * onPageScrolled.
     */
    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {

    }
}
