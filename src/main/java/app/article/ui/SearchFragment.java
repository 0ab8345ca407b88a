/*
 * Runs a paged search screen whose optional category comes from the stored config response, with
 * loadSearchPage fetching the first page for the current query and category through
 * searchCallback. SearchPageListener fetches later pages through the same callback, and pageNumber
 * decides in each callback method whether the whole list or only the tapped section's more row is
 * updated. Page one replaces the list with a new HomeCategoryAdapter, while later pages append
 * posts to pageCursor and redraw the adapter. The fields are public and are written by the
 * listener classes, so query, category, page and load-more views form shared state.
 */
package app.article.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;

import ae.admedia.zak.R;

import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.LinkModel;
import app.home.carousel.HomeCategoryAdapter;
import app.log.AppUtils;
import app.screen.UrlFetchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    /**
     * Sent URL-encoded as the q parameter by both loadSearchPage and SearchPageListener.
     */
    public String searchQuery = "";
    /**
     * Sent unencoded as the type parameter; it holds the chosen category's Codes value, from the
     * first config entry or from the popup.
     */
    public String categoryCode = "";

    public PopupWindow categoryPopup;
    public HomeCategoryAdapter resultsAdapter;

    public RecyclerView resultsList;
    public LinearLayout liveSection;

    public RelativeLayout categoryLayout;
    public EditText searchInput;
    public TextView categoryText;

    /**
     * 1 means the first page is loading; the callbacks test it to choose between full-list and
     * load-more handling. SearchPageListener raises it after building each later URL, and
     * CategoryPickListener resets it.
     */
    public int pageNumber = 1;
    /**
     * The task most recently started by loadSearchPage or SearchPageListener.
     */
    public AsyncTask<Void, Void, Integer> searchTask;

    public MainActivity mainActivity;

    /**
     * Categories parsed from the config; stays null when no config response is stored.
     */
    public List<Object> categoryItems;

    public TextView searchQueryText;

    /**
     * The tapped section's spinner and more label, null until a more button is tapped; the
     * callbacks touch them only when both are set.
     */
    public ProgressBar loadMoreProgress = null;
    public TextView loadMoreText = null;
    /**
     * The section whose more button was tapped; later pages append their posts to it.
     */
    public ArticleSection pageCursor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity or this cast throws; the callbacks use its progress bar
        // and error view.
        mainActivity = (MainActivity) getActivity();

        if (this.getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search, container, false);

        resultsList = view.findViewById(R.id.recycler_main);
        liveSection = view.findViewById(R.id.ll_live_section);

        searchInput = view.findViewById(R.id.tv_search);
        categoryLayout = view.findViewById(R.id.rl_category);
        categoryText = view.findViewById(R.id.text_category);
        searchQueryText = view.findViewById(R.id.tv_search_query);

        searchInput.setLongClickable(false);
        searchInput.setOnClickListener(null);

        categoryLayout.setOnClickListener(new PopupOpenListener(this));

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        // Decide whether to show the categories or not from the settings
        categoryLayout.setVisibility(View.GONE);
        // Get the backup as string
        String backupString = MyApplication.getInstance().getPreferenceStore().getConfigResponse();
        AppUtils.prepare();
        // Without a stored config response the category row stays hidden and categoryItems stays
        // null.
        if (backupString != null) {

            List categoryArray = new ArrayList();

            // Get the JSON array
            try {
                JSONObject jsonObject = new JSONObject(backupString);

                if (jsonObject.has("SearchCategories")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("SearchCategories");

                    // Each entry's Display text becomes the LinkModel's url, shown as the label,
                    // and Codes becomes its title, used as the type code; a missing key leaves
                    // that field unset.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        LinkModel model = new LinkModel();
                        if (item.has("Display")) {
                            model.url = item.getString("Display");
                        }

                        if (item.has("Type")) {
                            item.getString("Type");
                        }

                        if (item.has("Codes")) {
                            model.title = item.getString("Codes");
                        }

                        categoryArray.add(model);
                    }
                }
            } catch (JSONException e) {
                // Parsing stops at the first bad entry, but entries already added are kept because
                // categoryItems is assigned after this block.
                e.printStackTrace();
            }

            categoryItems = categoryArray;

            // The first entry is preselected and only then is the row shown; an empty list leaves
            // the row hidden and categoryCode empty.
            if (categoryItems.size() > 0) {
                Object firstItem = categoryItems.get(0);
                if (firstItem instanceof BaseModel) {
                    if (firstItem instanceof LinkModel) {
                        LinkModel linkModel = (LinkModel)firstItem;
                        categoryText.setText(linkModel.url);
                        categoryCode = linkModel.title;
                        categoryLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // This is the callback where we will receive the page details
    public UrlFetchTask.FetchCallback searchCallback = new UrlFetchTask.FetchCallback() {

        // Page one's parsed results, stored by onResponse for onComplete to build the adapter
        // from; later pages do not change it.
        List<BaseModel> results;

        @Override
        public void onLoading() {
            // Page one hides the list and shows the activity-wide spinner; later pages swap only
            // the tapped section's more label for its spinner, and INVISIBLE keeps the label's
            // space in the layout.
            if (pageNumber == 1) {
                resultsList.setVisibility(View.GONE);
                mainActivity.progressBar.setVisibility(View.VISIBLE);
                mainActivity.errorView.setVisibility(View.GONE);
            } else {
                if (loadMoreProgress != null && loadMoreText != null) {
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadMoreText.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onError(String errorMsg) {

            // A failed first page shows the error view with a retry button that reruns
            // loadSearchPage with the current query and category; a failed later page restores the
            // more label and shows a toast, leaving the list as it was.
            if (pageNumber == 1) {
                mainActivity.progressBar.setVisibility(View.GONE);
                mainActivity.errorView.setVisibility(View.VISIBLE);
                liveSection.setVisibility(View.GONE);

                mainActivity.errorView.messageView.setText(errorMsg);

                mainActivity.errorView.retryButton.setVisibility(View.VISIBLE);
                mainActivity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadSearchPage(SearchFragment.this);
                    }
                });
            } else {
                if (loadMoreProgress != null && loadMoreText != null) {
                    loadMoreProgress.setVisibility(View.GONE);
                    loadMoreText.setVisibility(View.VISIBLE);
                }
                Toast.makeText(mainActivity, mainActivity.getString(R.string.str_error_load_more), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onComplete() {

            // On page one a non-empty result list gets a fresh HomeCategoryAdapter that opens
            // items through SearchItemClickListener and pages through SearchPageListener; a null
            // or empty list shows the no-data message with retry hidden.
            if (pageNumber == 1) {
                String.valueOf(results != null ? results.size() : 0);
                AppUtils.prepare();
                mainActivity.progressBar.setVisibility(View.GONE);

                if (results != null && results.size() > 0) {
                    liveSection.setVisibility(View.VISIBLE);
                    resultsList.setVisibility(View.VISIBLE);

                    resultsAdapter = new HomeCategoryAdapter(mainActivity, results, new SearchItemClickListener(SearchFragment.this));

                    resultsList.setLayoutManager(new LinearLayoutManager(mainActivity));

                    resultsList.setAdapter(resultsAdapter);
                    resultsAdapter.moreClickListener = new SearchPageListener(SearchFragment.this);
                } else if (pageNumber == 1) {
                    resultsList.setVisibility(View.GONE);
                    mainActivity.progressBar.setVisibility(View.GONE);
                    mainActivity.errorView.setVisibility(View.VISIBLE);
                    mainActivity.errorView.messageView.setText(mainActivity.getString(R.string.str_no_data_found));
                    mainActivity.errorView.retryButton.setVisibility(View.GONE);
                }
            } else {
                // Later pages only restore the more row and redraw, since onResponse already
                // appended the new posts to pageCursor, the section object the adapter handed to
                // SearchPageListener.
                if (loadMoreProgress != null && loadMoreText != null) {
                    loadMoreProgress.setVisibility(View.GONE);
                    loadMoreText.setVisibility(View.VISIBLE);
                }

                if (resultsAdapter != null) {
                    resultsAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onResponse(String responseString) {

            // By the time a later page responds SearchPageListener has already raised pageNumber,
            // so the second page arrives here with pageNo 2.
            int pageNo = pageNumber;
            // The parser's list must be non-null for later pages, whose size is read below; its
            // first item must be an ArticleSection or the cast throws.
            List<BaseModel> resultList = app.util.ResponseParser.parseSearchResults(responseString);

            if (pageNo == 1) {
                results = resultList;
            } else {
                // Only the first section of a later page is used and is cast to ArticleSection.
                // Its posts are appended to pageCursor and its moreLink replaces the old one. An
                // empty item list leaves the cursor unchanged.
                if (resultList.size() > 0) {
                    ArticleSection sectionItem = (ArticleSection) resultList.get(0);
                    if (pageCursor != null) {
                        if (sectionItem != null) {
                            if (sectionItem.posts != null && sectionItem.posts.size() > 0) {
                                pageCursor.posts.addAll(sectionItem.posts);
                                pageCursor.moreLink = sectionItem.moreLink;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            return null;
        }
    };

    /**
     * Fetches from the first result without changing pageNumber, so pageNumber must already be 1
     * for the response to replace the list. For query "red car" and code news the URL ends with
     * search?q=red%20car&type=news&start=1.
     */
    public static void loadSearchPage(SearchFragment fragment) {

        String.valueOf(fragment.categoryCode);
        AppUtils.prepare();
        String.valueOf(fragment.searchQuery);
        String pageUrl = "https://api.publisher.example/v3/search?q=" + Uri.encode(fragment.searchQuery) + "&type=" + fragment.categoryCode + "&start=1";
        String.valueOf(pageUrl);

        // Only a task still RUNNING is cancelled; a pending or finished one is left alone.
        if (fragment.searchTask != null && fragment.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            fragment.searchTask.cancel(true);
        }

        if (pageUrl == null) return;

        UrlFetchTask pageLoader = new UrlFetchTask(
                fragment.mainActivity,
                11011,
                pageUrl,
                null,
                fragment.searchCallback
        );

        // Execute the task
        fragment.searchTask = pageLoader.execute();
    }

}
