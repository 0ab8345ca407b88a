/*
 * Loads one section's blocks from the API into a RecyclerView, with pageNumber choosing between a
 * full-screen first load and an appended "more" page. fetchContent builds the URL and runs a
 * UrlFetchTask, which reports back through loadCallback's onLoading, onResponse, onComplete or
 * onError. On page 1 the parsed list becomes a new adapter; on later pages the parsed posts are
 * merged into pendingSection, when it is set, and the adapter is refreshed. The activity's
 * progressBar and errorView are shared, so their state reflects whichever screen loaded last.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.home.carousel.HomeCategoryAdapter;
import app.log.AppUtils;
import app.screen.UrlFetchTask;
import app.text.TextBuilder;
import com.my.zak.startfmmobile.MainActivity;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the blocks of the section given by the "param1" path, titled with "param2".
 */
public class LoadMoreFragment extends Fragment {

    public NestedScrollView nestedScrollView;
    public RecyclerView recyclerView;
    public ViewGroup contentLayout;
    public FrameLayout pagingProgress;
    /**
     * Page counter read by every callback: 1 means a first load with full-screen progress, error
     * view and retry, and any other value means an appended page. onCreateView resets it to 1.
     */
    public int pageNumber = 1;
    /**
     * loadMoreProgress and loadMoreLabel are never assigned here, so they stay null until
     * something else sets them; each callback skips toggling them unless both are non-null.
     */
    public ProgressBar loadMoreProgress = null;
    public TextView loadMoreLabel = null;
    public AsyncTask<Void, Void, Integer> loadTask;
    public MainActivity mainActivity;
    /**
     * Block that receives appended posts on later pages; while it is null, later-page responses
     * are dropped.
     */
    public ArticleSection pendingSection = null;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public String sectionPath;
    public String sectionTitle;
    public HomeCategoryAdapter adapter;

    @Override
    public void onPause() {
        // Only a running task is cancelled; a null, pending or finished task is left as it is.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public UrlFetchTask.FetchCallback loadCallback = new UrlFetchTask.FetchCallback() {

        // Holds the parsed first-page list from onResponse until onComplete; it belongs to the
        // single shared callback object, so each new first-page response overwrites it.
        public List<BaseModel> items = null;

        @Override
        public void onLoading() {
            // A first page swaps the whole content for the activity spinner, while a later page
            // only swaps the label for the small progress bar and keeps the list on screen.
            if (pageNumber == 1) {
                contentLayout.setVisibility(View.GONE);
                mainActivity.progressBar.setVisibility(View.VISIBLE);
                mainActivity.errorView.setVisibility(View.GONE);
            } else {
                if (loadMoreProgress != null && loadMoreLabel != null) {
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadMoreLabel.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            if (pageNumber == 1) {
                mainActivity.progressBar.setVisibility(View.GONE);
                mainActivity.errorView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                mainActivity.errorView.messageView.setText(errorMessage);
                mainActivity.errorView.retryButton.setVisibility(View.VISIBLE);
                // The retry button calls fetchContent again; pageNumber is still 1 here, so the
                // retry is again a full first load.
                mainActivity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadContent();
                    }
                });
            } else {
                // A failed later page keeps the items already shown, restores the label and only
                // shows a toast.
                if (loadMoreProgress != null && loadMoreLabel != null) {
                    loadMoreProgress.setVisibility(View.GONE);
                    loadMoreLabel.setVisibility(View.VISIBLE);
                }
                Toast.makeText(mainActivity, mainActivity.getString(R.string.str_error_load_more), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onComplete() {
            if (pageNumber == 1) {
                // The title argument is written into the first block's title. The first item
                // must be an ArticleSection, otherwise the cast throws.
                if (this.items != null && this.items.size() > 0) {
                    ArticleSection firstSection = (ArticleSection) items.get(0);
                    firstSection.title = sectionTitle;
                }
                // This local copy shadows the field for the rest of the branch and already carries
                // the changed title.
                List<BaseModel> items = this.items;

                mainActivity.progressBar.setVisibility(View.GONE);
                if (items != null && items.size() > 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Both FeedItemClickListener and CategoryPageListener receive this fragment,
                    // so they can reach its fields such as mainActivity, adapter and
                    // pendingSection.
                    adapter = new HomeCategoryAdapter(mainActivity, items, new FeedItemClickListener(LoadMoreFragment.this));
                    recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
                    recyclerView.setAdapter(adapter);
                    adapter.moreClickListener = new CategoryPageListener(LoadMoreFragment.this);
                } else {
                    // An empty or null first page shows a no-data message with no retry button.
                    recyclerView.setVisibility(View.GONE);
                    mainActivity.progressBar.setVisibility(View.GONE);
                    mainActivity.errorView.setVisibility(View.VISIBLE);
                    mainActivity.errorView.messageView.setText(mainActivity.getString(R.string.str_no_data_found));
                    mainActivity.errorView.retryButton.setVisibility(View.GONE);
                }

                // Tracking is sent after each first-page load, with or without data; appended
                // pages send none.
                mainActivity.sendTrackingRequest();
            } else {
                if (loadMoreProgress != null && loadMoreLabel != null) {
                    loadMoreProgress.setVisibility(View.GONE);
                    loadMoreLabel.setVisibility(View.VISIBLE);
                }
                // adapter stays null when the first page had no items, so there is nothing to
                // refresh.
                if (adapter != null) {
                    // Refresh the list with the appended items
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onResponse(String responseBody) {
            if (pageNumber == 1) {
                this.items = app.util.ResponseParser.parseBlocks(responseBody);
                // linkInfo is taken only from first-page responses.
                mainActivity.linkInfo = app.util.ResponseParser.parsePageInfo(responseBody);
            } else {
                // Example: if pendingSection holds 10 posts and this response's first block has 5,
                // the section ends with 15 posts and takes that block's loadMoreLink for the next
                // request.
                ArticleSection loadedSection = app.util.ResponseParser.parseFirstBlock(responseBody);
                // Blocks are appended only when every part is present and non-empty; otherwise the
                // response is ignored. The next-page link then advances.
                if (pendingSection != null && loadedSection != null &&
                        loadedSection.posts != null && loadedSection.posts.size() > 0) {
                    pendingSection.posts.addAll(loadedSection.posts);
                    pendingSection.loadMoreLink = loadedSection.loadMoreLink;
                }
            }
        }

        // No extra headers and no request body are supplied to the fetch.
        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_load_more, container, false);

        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        recyclerView = rootView.findViewById(R.id.recycler_main);
        contentLayout = rootView.findViewById(R.id.ll_parent);
        pagingProgress = rootView.findViewById(R.id.fl_paging_progress);

        // The header is changed only when a title argument was given and is non-empty.
        if (!TextUtils.isEmpty(sectionTitle)) {
            mainActivity.topView.setHeader(sectionTitle);
        }

        // A rebuilt view loads the first page again, even after "more" pages.
        pageNumber = 1;
        fetchContent();
        // Return the View for the fragment's UI
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity or this cast throws; mainActivity is set here before
        // onCreateView uses it.
        this.mainActivity = (MainActivity) getActivity();

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Without arguments, sectionPath and sectionTitle stay null.
            sectionPath = arguments.getString(ARG_PARAM1);
            sectionTitle = this.getArguments().getString(ARG_PARAM2);
        }
    }

    private void reloadContent() {
        fetchContent();
    }

    /**
     * Builds the section URL and starts the request. It is kept in loadTask so that onPause() can cancel
     * it.
     */
    public final void fetchContent() {
        String homePageUrl;
        // The path may already carry a query string
        String param = "?";
        // Example: the path "news?page=2" gives
        // ".../v3/news?page=2&platform=mobile&target=android", and "news" gives
        // ".../v3/news?platform=mobile&target=android".
        if (sectionPath != null && sectionPath.contains("?")) {
            param = "&";
        }
        homePageUrl = TextBuilder.of("https://api.magazine.example/v3/").append(sectionPath).append(param + "platform=mobile&target=android").toString();
        String.valueOf(homePageUrl);

        AppUtils.prepare();

        // A new request replaces the reference to any earlier one, so onPause can cancel only the
        // newest task.
        loadTask = new UrlFetchTask(mainActivity, 11011, homePageUrl, null, loadCallback).execute();
    }
}
