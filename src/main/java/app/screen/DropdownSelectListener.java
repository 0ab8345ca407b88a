/*
 * Handles a pick in a popup list: it copies a tag item's name into a text view, then closes the
 * popup.
 */
package app.screen;

import android.widget.PopupWindow;
import android.widget.TextView;

import app.content.model.ListingModel;
import app.home.carousel.PopupAdapter;
import app.log.AppUtils;

import java.util.List;

public final class DropdownSelectListener implements PopupAdapter.PopupClickListener {
    public final List list;
    public final TextView textView;
    public final PopupWindow popup;

    public DropdownSelectListener(List list, TextView textView, PopupWindow popup) {
        this.list = list;
        this.textView = textView;
        this.popup = popup;
    }

    @Override
    public void onItemClick(PopupAdapter.PopupViewHolder holder, int position) {
        // Only TagItem entries change the text; any other kind of entry just closes the popup.
        if (list.get(position) instanceof ListingModel.TagItem) {
            ListingModel.TagItem tagItem = (ListingModel.TagItem) list.get(position);
            if (tagItem != null) {
                AppUtils.prepare();
                textView.setText(tagItem.name);
            }
        }
        // Runs on every click, whether or not the text was set.
        popup.dismiss();
    }
}
