/*
 * Replaces the host fragment's category drop-down with a fresh one each time the anchor view is
 * clicked. It reads the host's categoryItems, dismisses any popup already stored in
 * host.categoryPopup, inflates a layout holding a RecyclerView, and builds a new focusable
 * PopupWindow as wide as the clicked view. The same item list feeds both the PopupAdapter and the
 * CategoryPickListener. The window is then anchored below the view.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.carousel.PopupAdapter;

import java.util.List;

public class PopupOpenListener implements View.OnClickListener {
    public final SearchFragment host;

    public PopupOpenListener(SearchFragment host) {
        this.host = host;
    }

    // Shows the category list as a drop-down under the clicked view
    @Override
    public void onClick(View v) {
        List<Object> items = host.categoryItems;
        // The field is overwritten just below, so an open window is dismissed first or it would
        // stay on screen with nothing left referring to it.
        if (host.categoryPopup != null) {
            host.categoryPopup.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) host.mainActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView list = popupView.findViewById(R.id.recycler_popup);
        list.setLayoutManager(new LinearLayoutManager(host.mainActivity));
        // Width matches the clicked view so the list lines up under it. Height wraps the content,
        // and true makes the window focusable.
        host.categoryPopup = new PopupWindow(popupView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        list.setAdapter(new PopupAdapter(host.mainActivity, items, "", new CategoryPickListener(host, items)));
        if (host.categoryPopup != null) {
            host.categoryPopup.showAsDropDown(v, 0, 0);
        }
    }
}
