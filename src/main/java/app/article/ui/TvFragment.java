/*
 * Shows one TV episode in a header (title, times in two zones, share link, main image and
 * description) above a list of episode sections fetched from the API. onCreateView binds the views
 * and calls fetchData, which runs a UrlFetchTask with loadCallback; onResponse parses the body and
 * onComplete updates the screen. The page field picks the path in every callback: page 1 replaces
 * the list, page info and header, while later pages append to pendingSection and refresh the
 * adapter. The running fetch is kept in task so onPause can cancel it, and a failed first page
 * shows the activity's error view with a retry.
 */
package app.article.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.zak.R;

import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.home.carousel.HomeCategoryAdapter;
import app.log.AppUtils;
import app.screen.UrlFetchTask;
import app.text.TextBuilder;

import com.bumptech.glide.Glide;

import com.my.zak.startfmmobile.MainActivity;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TvFragment extends Fragment {

    public MainActivity activity;
    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public HomeCategoryAdapter adapter;
    public LinearLayout contentLayout;
    /**
     * subProgress is found in onCreateView, but loadProgress is not set here, so the callbacks
     * touch it and loadMoreText only when both are non-null.
     */
    public ProgressBar subProgress, loadProgress;
    /**
     * Holds the latest fetch so onPause can cancel it; fetchData overwrites it without cancelling
     * an earlier task.
     */
    public AsyncTask<Void, Void, Integer> task;

    public ImageView episodeImage, videoIcon, imageIcon, shareIcon;
    public TextView descriptionText, dateText, timeText, nameText, categoryText, loadMoreText;
    public RelativeLayout topDetail, categoryLayout;
    public PopupWindow popup;

    public String endpoint = "posts/episode";
    /**
     * Taken from the shown item's shortLink, or null when that is empty or the text null.
     */
    public String shareLink;
    /**
     * Section that a load-more response appends to; while it is null, load-more posts are dropped.
     */
    public ArticleSection pendingSection;
    /**
     * Chooses the first-page or load-more branch in every callback; onCreateView resets it to 1.
     */
    public int page = 1;
    /**
     * Header item passed in as param3; when set, onComplete shows it instead of the first fetched
     * episode.
     */
    public BaseModel item;
    /**
     * On a first-page load, true shows subProgress over the list instead of hiding all content
     * behind the activity's progress bar.
     */
    public boolean subLoading;

    /**
     * Fills the header from one model; each text field treats an empty value or the text null, in
     * any case, as missing and hides its view.
     */
    public static void showItem(TvFragment fragment, BaseModel baseItem) {

        fragment.activity.progressBar.setVisibility(View.GONE);
        AppUtils.prepare();

        // Only a PageModel fills the header; any other model, or null, hides the whole content
        // layout.
        if (baseItem instanceof PageModel) {

            fragment.contentLayout.setVisibility(View.VISIBLE);

            final PageModel item = (PageModel) baseItem;

            // The title field feeds the name line.
            if (TextUtils.isEmpty(item.title) || item.title.equalsIgnoreCase("null")) {
                fragment.nameText.setVisibility(View.GONE);

            } else {
                fragment.nameText.setVisibility(View.VISIBLE);
                fragment.nameText.setText(item.title);
            }

            // The date field holds a timestamp. It drives both the date line and the time line.
            if (TextUtils.isEmpty(item.date) || item.date.equalsIgnoreCase("null")) {
                fragment.dateText.setVisibility(View.GONE);
                fragment.timeText.setVisibility(View.GONE);

            } else {
                fragment.dateText.setVisibility(View.VISIBLE);
                fragment.timeText.setVisibility(View.VISIBLE);

                // This pattern expects minutes followed by ".SSS'Z'", which differs from the
                // pattern used for the postDate field below. The HH:mm result (e.g. 18:30) is shown
                // as the UAE time, and the converted value as the KSA time.
                String currentTime = AppUtils.reformatDate(item.date, "yyyy-MM-dd'T'HH:mm.SSS'Z'", "HH:mm");
                String gmtTime = app.screen.ScreenUtils.convertTimeToGmt3(currentTime);

                String dayName = AppUtils.reformatDate(item.date, "yyyy-MM-dd'T'HH:mm.SSS'Z'", "EEEE");

                // The date line shows the raw date value in italics, not a reformatted one.
                String date = TextBuilder.of("<i><font>")
                        .append(item.date)
                        .append("</font></i>")
                        .toString();
                fragment.dateText.setText(Html.fromHtml(date));

                // With currentTime 18:30 and dayName Friday this reads 18:30 UAE  | then the
                // converted time, KSA and Friday; the day stays in English here.
                String time = currentTime + " UAE  | " + gmtTime + " KSA " + dayName;

                fragment.timeText.setText(time);
            }

            // The shortLink field becomes the share link. An empty value clears any link left from
            // a previous item.
            if (TextUtils.isEmpty(item.shortLink) || item.shortLink.equalsIgnoreCase("null")) {
                fragment.shareLink = null;
            } else {
                fragment.shareLink = item.shortLink;
            }


            // This block runs after the date block and writes timeText again. When postDate is set,
            // its text wins; when it is empty, timeText is hidden even if date was set.
            if (TextUtils.isEmpty(item.postDate) || item.postDate.equalsIgnoreCase("null")) {
                fragment.timeText.setVisibility(View.GONE);

            } else {
                fragment.timeText.setVisibility(View.VISIBLE);
                String currentTime = AppUtils.reformatDate(item.postDate, "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
                String gmtTime = app.screen.ScreenUtils.convertTimeToGmt3(currentTime);
                String dayName = AppUtils.reformatDate(item.postDate, "yyyy-MM-dd'T'HH:mm:ss", "EEEE");
                // Unlike the date block, the day is shown in Arabic: Friday is upper-cased to
                // FRIDAY and looked up in getDayArabic.
                fragment.timeText.setText(
                        currentTime + " UAE  | " + gmtTime + " KSA  " + getDayArabic(dayName.toUpperCase()));
            }

            // With no medias, the image and description keep whatever an earlier call left in
            // them; the description's visibility is set only by a main block.
            if (item.medias != null && item.medias.size() > 0) {
                for (int i = 0; i < item.medias.size(); i++) {
                    PageModel.DetailModel elem = item.medias.get(i);
                    // Only blocks with placement "main" set the image and description. If several
                    // match, the last one wins.
                    if (elem.placement.equalsIgnoreCase("main")) {
                        Glide.with(fragment.activity)
                                .load(elem.thumbnail)
                                .apply(AppUtils.createOptions(R.drawable.placeholder))
                                .into(fragment.episodeImage);
                        if (TextUtils.isEmpty(elem.description) || elem.description.equalsIgnoreCase("null")) {
                            fragment.descriptionText.setVisibility(View.GONE);

                        } else {
                            fragment.descriptionText.setVisibility(View.VISIBLE);
                            fragment.descriptionText.setText(Html.fromHtml(elem.description));
                        }
                    }
                }
            }

            // Replaced on every call, so tapping the image opens the item shown most recently.
            fragment.episodeImage.setOnClickListener(new EpisodeClickListener(fragment, item));

        } else {
            fragment.contentLayout.setVisibility(View.GONE);

        }
    }

    // Arabic day name for an upper-case English day name
    private static String getDayArabic(String dayName) {
        // A fresh map is built on each call and keys match exactly, so a name outside the seven
        // upper-case English days returns null, which the caller's concatenation prints as null.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("SUNDAY", "الأحد");
        linkedHashMap.put("MONDAY", "الإثنين");
        linkedHashMap.put("TUESDAY", "الثلاثاء");
        linkedHashMap.put("WEDNESDAY", "الأربعاء");
        linkedHashMap.put("THURSDAY", "الخميس");
        linkedHashMap.put("FRIDAY", "الجمعة");
        linkedHashMap.put("SATURDAY", "السبت");

        return (String) linkedHashMap.get(dayName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a running task is cancelled; onResume does not refetch, so new data comes only from
        // onCreateView or reload.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
            task.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // marks this screen's entry in the bottom navigation
        activity.bottomView.setSelected("برنامج زهرة");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();

        // Arguments are optional; without them item stays null and the first fetched episode fills
        // the header.
        if (this.getArguments() != null) {
            endpoint = this.getArguments().getString("param1");
            endpoint = "posts/episode";

            this.getArguments().getString("param2");
            item = this.getArguments().getParcelable("param3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All views that the callbacks and showItem touch are bound here, before the fetch below
        // starts.
        View view = inflater.inflate(R.layout.fragment_tv, container, false);

        scrollView = view.findViewById(R.id.nested_scroll_view);
        recyclerView = view.findViewById(R.id.recycler_main);
        contentLayout = view.findViewById(R.id.ll_parent);

        episodeImage = view.findViewById(R.id.episode_image);
        videoIcon = view.findViewById(R.id.image_icon_video);
        imageIcon = view.findViewById(R.id.image_icon_image);
        shareIcon = view.findViewById(R.id.image_icon_share);

        dateText = view.findViewById(R.id.text_date);
        nameText = view.findViewById(R.id.text_name);
        timeText = view.findViewById(R.id.text_time);
        descriptionText = view.findViewById(R.id.text_description);

        topDetail = view.findViewById(R.id.ll_top_detail);
        categoryLayout = view.findViewById(R.id.rl_category);
        categoryText = view.findViewById(R.id.text_category);

        subProgress = view.findViewById(R.id.progress_sub);

        shareIcon.setOnClickListener(new TvShareClickListener(this));
        categoryLayout.setOnClickListener(new EpisodePopupClickListener(this));

        // Each new view starts a fresh fetch of the first page. The callback decides between the
        // first-page and load-more paths by page.
        page = 1;
        fetchData();

        return view;
    }

    /**
     * Refetches without resetting page, so the callback branch depends on page at that moment; the
     * first-page error retry calls this.
     */
    public static void reload(TvFragment fragment) {
        fragment.fetchData();
    }

    public final void fetchData() {
        // The URL carries only the endpoint and the fixed platform query, with no page number.
        String url = TextBuilder.of("https://api.magazine.example/v3/")
                .append(endpoint)
                .append("?platform=mobile&target=android")
                .toString();
        String.valueOf(url);
        AppUtils.prepare();

        // loadCallback is a field initialised at construction, so it exists before any fetch; it
        // supplies null for both headers and body.
        UrlFetchTask task = new UrlFetchTask(activity, 11011, url, null, loadCallback);

        this.task = task;
        this.task.execute();
    }

    /**
     * One callback object serves every fetch, and every method in it branches on the current page.
     */
    public UrlFetchTask.FetchCallback loadCallback = new UrlFetchTask.FetchCallback() {

        // Set only on page 1 and read in onComplete; load-more responses leave it as it was.
        List<BaseModel> responseData;

        @Override
        public void onResponse(String response) {
            // The first page replaces the whole list and the page info. Later pages only append to
            // the section chosen by TvLoadMoreListener.
            if (page == 1) {
                responseData = app.util.ResponseParser.parseBlocks(response);
                activity.linkInfo = app.util.ResponseParser.parsePageInfo(response);
            } else {
                ArticleSection section = app.util.ResponseParser.parseFirstBlock(response);
                // An empty or unparsable page leaves the section and its loadMoreLink unchanged.
                if (pendingSection == null || section == null || section.posts == null || section.posts.size() <= 0)
                    return;
                // Posts go into the section's own list, and onComplete then calls
                // notifyDataSetChanged; loadMoreLink is replaced by the one in the new response.
                pendingSection.posts.addAll(section.posts);
                pendingSection.loadMoreLink = section.loadMoreLink;
            }
        }

        @Override
        public void onLoading() {
            // Page 1 either hides just the list (subLoading) or hides all content behind the
            // activity's progress bar; the error view is hidden in both cases.
            if (page == 1) {
                if (subLoading) {
                    subProgress.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the list's layout space while subProgress shows.
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    contentLayout.setVisibility(View.GONE);
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
                activity.errorView.setVisibility(View.GONE);
            } else {
                // Load-more only swaps the load-more text for its spinner, when both views exist.
                if (loadProgress != null && loadMoreText != null) {
                    loadProgress.setVisibility(View.VISIBLE);
                    loadMoreText.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onError(String errorMsg) {
            // Page 1 shows the message with a retry that refetches; a failed load-more restores
            // its text and shows a toast, leaving the list as it was.
            if (page == 1) {
                activity.progressBar.setVisibility(View.GONE);
                activity.errorView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);

                activity.errorView.messageView.setText(errorMsg);

                activity.errorView.retryButton.setVisibility(View.VISIBLE);
                activity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TvFragment.this.reload(TvFragment.this);
                    }
                });

            } else {
                if (loadProgress != null && loadMoreText != null) {
                    loadProgress.setVisibility(View.GONE);
                    loadMoreText.setVisibility(View.VISIBLE);
                }
                Toast.makeText(activity, activity.getString(R.string.str_error_load_more), Toast.LENGTH_LONG).show();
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

        @Override
        public void onComplete() {

            if (page == 1) {

                // The tracking request is sent on each completed first-page load, including one
                // that yields no data.
                contentLayout.setVisibility(View.VISIBLE);
                activity.sendTrackingRequest();

                // A passed-in item fills the header; otherwise the first episode of the first
                // section does. Either way the list is built from responseData.
                if (item != null) {
                    TvFragment.showItem(TvFragment.this, item);

                }
                // the first episode of the first section goes to the header
                if (item == null && responseData.size() > 0) {
                    BaseModel model = responseData.get(0);
                    if (model instanceof ArticleSection) {
                        ArticleSection section = (ArticleSection) model;
                        if (section.posts != null && section.posts.size() > 0) {
                            PageModel item = (PageModel) section.posts.get(0);
                            TvFragment.showItem(TvFragment.this, item);
                            // Removing the header episode keeps it from appearing again as the
                            // first row of the list.
                            section.posts.remove(0);
                        }
                    }
                }

                List<BaseModel> finalResponseData = responseData;
                activity.progressBar.setVisibility(View.GONE);
                subProgress.setVisibility(View.GONE);

                if (finalResponseData != null && finalResponseData.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // Every first-page completion builds a new adapter and layout manager,
                    // replacing the old list.
                    adapter = new HomeCategoryAdapter(activity, finalResponseData, new EpisodeListClickListener(TvFragment.this));
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(adapter);
                    // Each new adapter gets its own TvLoadMoreListener bound to this fragment.
                    adapter.moreClickListener = new TvLoadMoreListener(TvFragment.this);

                } else {
                    if (page == 1) {

                        recyclerView.setVisibility(View.GONE);
                        ((subLoading ? subProgress : activity.progressBar)).setVisibility(View.GONE);
                        activity.errorView.setVisibility(View.VISIBLE);

                        activity.errorView.messageView.setText(activity.getString(R.string.str_no_data_found));

                        // No retry here: an empty result is not treated as an error.
                        activity.errorView.retryButton.setVisibility(View.GONE);
                    }

                }

            } else {

                // Load-more completion restores the load-more text, and the adapter redraws every
                // row so it can show posts appended in onResponse.
                if (loadProgress != null && loadMoreText != null) {
                    loadProgress.setVisibility(View.GONE);
                    loadMoreText.setVisibility(View.VISIBLE);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
