/*
 * Handles the keyboard's search key for SearchFragment's input by clearing focus and hiding the
 * keyboard, then returns true to consume the action; any other action returns false, so default
 * handling runs.
 */
package app.article.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.log.AppUtils;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final SearchFragment searchFragment;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchFragment.searchInput.clearFocus();
            AppUtils.hideKeyboard(searchFragment.mainActivity, searchFragment.searchInput);
            return true;
        }
        return false;
    }

    public SearchEditorActionListener(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }
}
