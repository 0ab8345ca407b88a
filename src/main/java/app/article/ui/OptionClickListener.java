/*
 * Handles a choice in the TvFragment popup. A String option is shown as the category text, and the
 * episodes or clips labels point the fragment at the matching posts endpoint and fetch again from
 * page 1.
 */
package app.article.ui;

import ae.admedia.zak.R;

import app.home.carousel.PopupAdapter;

import java.util.List;

public class OptionClickListener implements PopupAdapter.PopupClickListener {
    public final TvFragment owner;
    public final List options;

    public OptionClickListener(TvFragment owner, List subTagList) {
        this.owner = owner;
        this.options = subTagList;
    }

    @Override
    public void onItemClick(PopupAdapter.PopupViewHolder holder, int position) {
        // Non-String options leave everything unchanged but still close the popup. A String
        // matching neither label updates the text and subLoading without fetching.
        if (options.get(position) instanceof String) {
            String value = (String) options.get(position);
            owner.categoryText.setText(value);
            owner.subLoading = true;
            if (value.equalsIgnoreCase(owner.activity.getString(R.string.str_episodes))) {
                owner.endpoint = "posts/episode";
                owner.page = 1;
                owner.fetchData();
            } else if (value.equalsIgnoreCase(owner.activity.getString(R.string.str_clips))) {
                owner.endpoint = "posts/clip";
                owner.page = 1;
                owner.fetchData();
            }
        }
        owner.popup.dismiss();
    }
}
