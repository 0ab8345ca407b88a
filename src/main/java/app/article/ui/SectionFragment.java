/*
 * Loads the topics screen with two chained requests. loadHomepage fetches the homepage blocks for
 * the stories strip, and its onComplete calls loadContent. loadContent looks up the topics section
 * path in the cached config menu and fetches that section's blocks into the RecyclerView. Both
 * requests are kept in loadTask, which onPause cancels while it runs. A failed request shows the
 * activity's shared errorView with a retry that repeats the failed step; an empty section shows a
 * no-data message without retry.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.StoryAnimationListener;
import app.content.model.BaseModel;
import app.content.model.SectionModel;
import app.home.carousel.HomeCategoryAdapter;
import app.log.AppUtils;
import app.screen.UrlFetchTask;
import app.text.TextBuilder;
import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;
import com.my.zak.startfmmobile.views.StoryView;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the stories strip and the blocks of the topics section.
 */
public class SectionFragment extends Fragment {

    public NestedScrollView nestedScrollView;
    public RecyclerView recyclerView;
    public LinearLayout parentLayout;
    /**
     * Strip filled with the homepage blocks, hidden when there are none.
     */
    public StoryView storyView;
    /**
     * The fragment's own spinner, used only by the section request; the homepage request uses the
     * activity's spinner.
     */
    public ProgressBar progressBar;
    public AsyncTask<Void, Void, Integer> loadTask;
    public MainActivity mainActivity;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Starts from "param1" and is replaced in loadContent by the path of the matching menu entry,
     * when the cached config has one.
     */
    public String sectionPath;

    public UrlFetchTask.FetchCallback homeCallback = new UrlFetchTask.FetchCallback() {
        // Homepage blocks parsed in onResponse and read in onComplete.
        public List<BaseModel> items = null;

        @Override
        public void onLoading() {
            storyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mainActivity.progressBar.setVisibility(View.VISIBLE);
            mainActivity.errorView.setVisibility(View.GONE);
        }

        @Override
        public void onError(String errorMessage) {
            storyView.setVisibility(View.GONE);
            mainActivity.progressBar.setVisibility(View.GONE);
            mainActivity.errorView.setVisibility(View.VISIBLE);
            // parentLayout is made visible again only when the section request completes with
            // data.
            parentLayout.setVisibility(View.GONE);
            mainActivity.errorView.messageView.setText(errorMessage);
            mainActivity.errorView.retryButton.setVisibility(View.VISIBLE);
            mainActivity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadHomepage();
                }
            });
        }

        @Override
        public void onComplete() {
            mainActivity.progressBar.setVisibility(View.GONE);
            if (items.size() > 0) {
                storyView.setVisibility(View.VISIBLE);
                // The same list feeds both the story block list and the story pager.
                storyView.setStoryBlockList(this.items);
                storyView.setupViewPager(this.items);
            } else {
                storyView.setVisibility(View.GONE);
            }
            // The section is requested whether or not stories were found, so an empty homepage
            // still loads the topics blocks.
            loadContent();
        }

        @Override
        public void onResponse(String responseBody) {
            items = app.util.ResponseParser.parseBlocks(responseBody);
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

    public UrlFetchTask.FetchCallback sectionCallback = new UrlFetchTask.FetchCallback() {

        public List<BaseModel> items = null;

        @Override
        public void onLoading() {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            mainActivity.errorView.setVisibility(View.GONE);
        }

        @Override
        public void onError(String errorMessage) {
            progressBar.setVisibility(View.GONE);
            // Both spinners are hidden because the activity spinner may still be showing from the
            // homepage stage.
            mainActivity.progressBar.setVisibility(View.GONE);
            mainActivity.errorView.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.GONE);
            mainActivity.errorView.messageView.setText(errorMessage);
            mainActivity.errorView.retryButton.setVisibility(View.VISIBLE);
            mainActivity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadContent();
                }
            });
        }

        @Override
        public void onComplete() {
            progressBar.setVisibility(View.GONE);
            mainActivity.progressBar.setVisibility(View.GONE);
            if (this.items != null && this.items.size() > 0) {
                parentLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                HomeCategoryAdapter categoryAdapter = new HomeCategoryAdapter(mainActivity, items, new HomeItemClickListener(SectionFragment.this));
                // The more-click listener is set before setAdapter, so it is already in place when
                // rows are first bound.
                categoryAdapter.moreClickListener = new SectionMoreClickListener(SectionFragment.this);
                recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
                recyclerView.setAdapter(categoryAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                mainActivity.progressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mainActivity.errorView.setVisibility(View.VISIBLE);
                mainActivity.errorView.messageView.setText(mainActivity.getString(R.string.str_no_data_found));
                mainActivity.errorView.retryButton.setVisibility(View.GONE);
            }

            // Tracking is sent once the section stage finishes, with or without data, and never
            // after the homepage stage alone.
            mainActivity.sendTrackingRequest();
        }

        @Override
        public void onResponse(String responseBody) {
            this.items = app.util.ResponseParser.parseBlocks(responseBody);
            // The activity's linkInfo is overwritten by every section response.
            mainActivity.linkInfo = app.util.ResponseParser.parsePageInfo(responseBody);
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

    @Override
    public void onPause() {
        // A visible strip first has any running animation cancelled, then slides up by its own
        // height over 500 ms with alpha fixed at 1; StoryAnimationListener receives the strip to
        // act on when the animation ends.
        if (storyView.getVisibility() == View.VISIBLE) {
            storyView.animate().cancel();
            storyView.setAlpha(1F);
            storyView.setVisibility(View.VISIBLE);
            storyView.animate().alpha(1f).translationY(-(storyView.getHeight()))
                    .setInterpolator(new DecelerateInterpolator()).setDuration(500L)
                    .setListener(new StoryAnimationListener(storyView)).start();
        }
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same bottom-bar label is also set in onCreateView and matched against menu titles in
        // loadContent.
        mainActivity.bottomView.setSelected("مواضيع");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        recyclerView = rootView.findViewById(R.id.recycler_main);
        parentLayout = rootView.findViewById(R.id.ll_parent);
        storyView = rootView.findViewById(R.id.storyView);
        progressBar = rootView.findViewById(R.id.custom_progressBar);

        mainActivity.bottomView.setSelected("مواضيع");

        loadHomepage();

        // Return the View for the fragment's UI
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity or this cast throws.
        this.mainActivity = (MainActivity) getActivity();

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            sectionPath = arguments.getString(ARG_PARAM1);
            this.getArguments().getString(ARG_PARAM2);
        }
    }

    public final void loadContent() {
        String sectionUrl;
        AppUtils.prepare();
        // With no cached config, sectionPath keeps its argument value.
        String homepageData = MyApplication.getInstance().getPreferenceStore().getConfigResponse();
        if (homepageData != null) {
            // Take the path of the topics section from the cached menu
            List<BaseModel> menus = app.util.ResponseParser.parseMenus(homepageData);
            // The first SectionModel whose title matches, ignoring case, wins; entries of other
            // types are skipped.
            for (int i = 0; i < menus.size(); i++) {
                BaseModel model = menus.get(i);
                if (model instanceof SectionModel) {
                    SectionModel sectionModel = (SectionModel) model;
                    if ("مواضيع".equalsIgnoreCase(sectionModel.title)) {
                        sectionPath = sectionModel.url;
                        break;
                    }
                }
            }
        }
        // The query is always joined with "?"; example: the path "topics" gives
        // ".../v3/topics?platform=mobile&target=android".
        sectionUrl = TextBuilder.of("https://api.magazine.example/v3/").append(sectionPath).append("?platform=mobile&target=android").toString();
        String.valueOf(sectionUrl);
        // loadTask keeps only the latest request, and that is the one onPause() can cancel.
        loadTask = new UrlFetchTask(mainActivity, 11011, sectionUrl, null, sectionCallback).execute();
    }

    /**
     * Started from onCreateView and from the homepage retry button. It fetches the fixed homepage
     * URL with homeCallback.
     */
    private void loadHomepage() {
        AppUtils.prepare();
        loadTask = new UrlFetchTask(mainActivity, 11011,
                "https://api.magazine.example/v3/posts/homepage?platform=mobile&target=android", null, homeCallback).execute();
    }
}
