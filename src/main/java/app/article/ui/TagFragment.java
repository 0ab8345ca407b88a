/*
 * Shows the content blocks for one tag path. Each time its view is built it fetches the first page
 * from the API and fills a list of sections, and a section's "more" action fetches further posts
 * into that same section. One callback serves both kinds of request and branches on page, which
 * TagLoadMoreListener raises. That listener also sets progressBar, loadMoreText and pageData, so
 * the callback knows which section to grow. Arguments are read in onCreate, which runs before
 * onCreateView starts the first request, and a request still running when the fragment pauses is
 * cancelled.
 */
package app.article.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.zak.R;

import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.home.carousel.HomeCategoryAdapter;
import app.screen.UrlFetchTask;
import app.text.TextBuilder;
import app.util.ResponseParser;

import okhttp3.RequestBody;

import com.my.zak.startfmmobile.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagFragment extends Fragment {

    public NestedScrollView nestedScroll;
    public RecyclerView recyclerView;
    public HomeCategoryAdapter adapter;
    public LinearLayout parentLayout;

    /**
     * Holds the latest request, whether from loadTag or a "more" click, so that onPause can cancel
     * it.
     */
    public AsyncTask<Void, Void, Integer> loadTask;
    public MainActivity activity;

    /**
     * A value of 1 selects the full-list branches in loadCallback; any higher value selects the
     * append-to-pageData branches.
     */
    public int page = 1;
    /**
     * These stay null until the first "more" click, and the callback skips these views while
     * either one is null.
     */
    public ProgressBar progressBar = null;
    public TextView loadMoreText = null;
    public ArticleSection pageData = null;

    /**
     * Read from the argument "param1" and appended after the API base path, so it may carry its
     * own query string.
     */
    public String apiPath;
    public String hashTag;

    public TagFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a running task is cancelled; passing true lets its worker thread be interrupted.
        if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the bottom bar selection, by its label, on every resume.
        activity.bottomView.setSelected("القائمة");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_tag, container, false);
        nestedScroll = mainView.findViewById(R.id.nested_scroll_view);
        recyclerView = mainView.findViewById(R.id.recycler_main);
        parentLayout = mainView.findViewById(R.id.ll_parent);
        // Only a non-empty hashTag is passed to the top bar, prefixed with '#', so news becomes
        // #news.
        if (!TextUtils.isEmpty(hashTag)) {
            activity.topView.setHeader(TextBuilder.of("#").append(hashTag).toString());
        }
        // Loading starts every time this view is built, so the data is fetched again each time,
        // from the first page.
        page = 1;
        loadTag();
        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails if the host is not a MainActivity, and every later step uses this
        // reference.
        this.activity = (MainActivity) getActivity();
        // Without arguments both fields stay null: a null hashTag skips the header and a null
        // apiPath takes the '?' suffix.
        if (getArguments() != null) {
            apiPath = getArguments().getString("param1");
            hashTag = getArguments().getString("param2");
        }
    }

    /**
     * Used by the error view's retry button; the value of page is left as it is.
     */
    public static void reloadTag(TagFragment fragment) {
        fragment.loadTag();
    }

    public final void loadTag() {
        String url = "https://api.mediaportal.example/v3/";
        // The suffix starts with '&' when apiPath already has a query. For example, "tags/news"
        // gives ".../v3/tags/news?platform=mobile&target=android", and "tags?id=5" gives
        // ".../v3/tags?id=5&platform=mobile&target=android".
        String param = (apiPath != null && apiPath.contains("?")) ? "&platform=mobile&target=android" : "?platform=mobile&target=android";
        url = TextBuilder.of(url).append(apiPath).append(param).toString();
        app.log.AppUtils.prepare();
        // Request code 11011 and loadCallback are shared with TagLoadMoreListener; the callback
        // supplies neither headers nor a body, since both getters return null.
        loadTask = new UrlFetchTask(activity, 11011, url, null, loadCallback).execute();
    }

    public UrlFetchTask.FetchCallback loadCallback = new UrlFetchTask.FetchCallback() {

        // Holds the parsed first-page blocks, stored by onResponse and read by onComplete.
        List<BaseModel> results;

        @Override
        public void onLoading() {
            // The first page hides the whole list and shows the activity-wide spinner. Later pages
            // touch only the expanded section's own spinner and label.
            if (page == 1) {
                parentLayout.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.errorView.setVisibility(View.GONE);
            } else {
                if (progressBar != null && loadMoreText != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadMoreText.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onError(String message) {
            // A first-page failure replaces the screen with the error view, whose retry button
            // calls loadTag again.
            if (page == 1) {
                activity.progressBar.setVisibility(View.GONE);
                activity.errorView.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
                activity.errorView.messageView.setText(message);
                activity.errorView.retryButton.setVisibility(View.VISIBLE);
                activity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadTag(TagFragment.this);
                    }
                });
            } else {
                // A load-more failure keeps the list on screen; it only restores the "more" label
                // and shows a toast.
                if (progressBar != null && loadMoreText != null) {
                    progressBar.setVisibility(View.GONE);
                    loadMoreText.setVisibility(View.VISIBLE);
                }
                Toast.makeText(activity, activity.getString(R.string.str_error_load_more), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onComplete() {
            if (page == 1) {
                List<BaseModel> blocks = results;
                activity.progressBar.setVisibility(View.GONE);
                // A null or empty list shows the no-data message with the retry button hidden.
                if ((blocks != null) && (blocks.size() > 0)) {
                    parentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A fresh adapter is built on every first-page load, and the "more" listener
                    // is attached to it afterwards.
                    adapter = new HomeCategoryAdapter(activity, blocks, new TagItemClickHandler(TagFragment.this));
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(adapter);
                    adapter.moreClickListener = new TagLoadMoreListener(TagFragment.this);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    activity.progressBar.setVisibility(View.GONE);
                    activity.errorView.setVisibility(View.VISIBLE);
                    activity.errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
                    activity.errorView.retryButton.setVisibility(View.GONE);
                }
                // Sent after every first-page completion, whether or not any blocks were found.
                activity.sendTrackingRequest();
            } else {
                if (progressBar != null && loadMoreText != null) {
                    progressBar.setVisibility(View.GONE);
                    loadMoreText.setVisibility(View.VISIBLE);
                }
                // onResponse has already added the new posts to pageData; a full rebind redraws
                // them.
                if (TagFragment.this.adapter != null) {
                    TagFragment.this.adapter.notifyDataSetChanged();
                }
            }
        }

        // The first page builds the list; later pages append to the section being expanded.
        @Override
        public void onResponse(String responseBody) {
            if (page == 1) {
                results = ResponseParser.parseBlocks(responseBody);
                // Page info from the first response is kept on the activity.
                activity.linkInfo = ResponseParser.parsePageInfo(responseBody);
            } else {
                // Only the first block of a load-more response is used.
                ArticleSection section = ResponseParser.parseFirstBlock(responseBody);
                // Items are added only when a section was parsed and has items. loadMoreLink advances
                // only then, so an empty page leaves the next link unchanged.
                if (pageData != null && section != null) {
                    List<BaseModel> items = section.posts;
                    if (items != null && items.size() > 0) {
                        pageData.posts.addAll(section.posts);
                        pageData.loadMoreLink = section.loadMoreLink;
                    }
                }
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };
}
