/*
 * Runs a search as the user types. Each text change copies the input into
 * SearchFragment.searchQuery and shows it in searchQueryText, with a placeholder string when it is
 * empty. A non-empty query shows the results list and loads page 1; an empty query hides the list.
 * isUpdating blocks a nested onTextChanged, fired while one is being handled, from starting a
 * second search.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.log.AppUtils;

public class SearchTextWatcher implements TextWatcher {

    public final SearchFragment searchFragment;
    public boolean isUpdating;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppUtils.prepare();
        String query = s.toString();
        if (!isUpdating) {
            isUpdating = true;
            // The query is read from the input's current text, not from the callback's sequence.
            searchFragment.searchQuery = searchFragment.searchInput.getText().toString();
            if (TextUtils.isEmpty(searchFragment.searchQuery)) {
                searchFragment.searchQueryText.setText(searchFragment.mainActivity.getString(R.string.str_search));
            } else {
                searchFragment.searchQueryText.setText(searchFragment.searchQuery);
            }
            if (searchFragment.searchQuery.length() > 0) {
                searchFragment.resultsList.setVisibility(View.VISIBLE);
                // The page is reset to 1 so each changed query starts from its first page.
                searchFragment.pageNumber = 1;
                SearchFragment.loadSearchPage(searchFragment);
            } else {
                searchFragment.resultsList.setVisibility(View.GONE);
            }
            isUpdating = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        AppUtils.prepare();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        AppUtils.prepare();
    }

    public SearchTextWatcher(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
        this.isUpdating = false;
    }
}
