/*
 * Wires the image viewer's close control to its owner's activity; the listener holds only that
 * owner reference.
 */
package app.article.ui;

import android.view.View;

public class ImageViewerCloseListener implements View.OnClickListener {
    /*
    ImageViewerFragment onClick
    */
    public final ImageViewerFragment owner;

    public ImageViewerCloseListener(ImageViewerFragment owner) {
        this.owner = owner;
    }

    /**
     * Finishes the whole host activity, not only the image viewer fragment.
     */
    @Override
    public void onClick(View v) {
        // owner.activity must still be non-null when the tap arrives, or this line throws.
        owner.activity.finish();
    }
}
