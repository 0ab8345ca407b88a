/*
 * Applies a category picked in the search popup: the entry's url becomes the shown label and its
 * title the category code, then the search restarts from page one.
 */
package app.article.ui;

import java.util.List;

import app.content.model.LinkModel;
import app.home.carousel.PopupAdapter;
import app.log.AppUtils;

public class CategoryPickListener implements PopupAdapter.PopupClickListener {

    public final SearchFragment fragment;
    public final List items;

    public CategoryPickListener(SearchFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(PopupAdapter.PopupViewHolder holder, int position) {

        LinkModel linkModel = (LinkModel) items.get(position);

        if (linkModel != null) {
            String.valueOf(linkModel.title);
            AppUtils.prepare();
            fragment.categoryText.setText(linkModel.url);
            fragment.categoryCode = linkModel.title;
            // Page 1 makes the search callbacks replace the whole list rather than append to a
            // section.
            fragment.pageNumber = 1;
            SearchFragment.loadSearchPage(fragment);
        }

        // The popup is dismissed even when the picked entry is null.
        fragment.categoryPopup.dismiss();
    }
}
