/*
 * Shows a drop-down list of two text options under the host fragment's category layout when the
 * bound view is clicked. Each click dismisses any popup the host still holds and builds a new one.
 * It stores that popup back in host.popup and wires its rows to an OptionClickListener that
 * receives the same label list.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.carousel.PopupAdapter;

import java.util.ArrayList;

public class EpisodePopupClickListener implements View.OnClickListener {
    public final TvFragment host;

    public EpisodePopupClickListener(TvFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View view) {

        // The labels are the episode and clips strings, in that order. OptionClickListener
        // receives this same list, so a row position maps to the same label in both places.
        ArrayList<Object> itemList = new ArrayList<>();
        itemList.add(host.getString(R.string.str_episode));
        itemList.add(host.getString(R.string.str_clips));

        View anchorView = host.categoryLayout;

        if (host.popup != null) {
            host.popup.dismiss();
        }

        LayoutInflater layoutInflater = (LayoutInflater) host.activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = layoutInflater.inflate(R.layout.layout_popup, null);

        RecyclerView recycler = inflatedView.findViewById(R.id.recycler_popup);
        recycler.setBackgroundColor(host.activity.getResources().getColor(R.color.colorPrimary));
        recycler.setLayoutManager(new LinearLayoutManager(host.activity));

        // The width follows the anchor's current measured width, which is 0 if the layout has not
        // been measured yet. The last argument makes the popup focusable.
        host.popup = new PopupWindow(inflatedView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        recycler.setAdapter(new PopupAdapter(host.activity, itemList, "", new OptionClickListener(host, itemList)));

        if (host.popup != null) {
            host.popup.showAsDropDown(anchorView, 0, 0);
        }
    }
}
