/*
 * Shows a podcast page: it fetches sections of posts from a remote API, lists them in a
 * RecyclerView, and plays an episode through SongService. onCreateView binds the views, picks the
 * posts path and calls loadPosts, whose fetch task reports back through loadCallback. pageNumber
 * decides whether a response replaces the list or appends to lastSection. Playback is driven by
 * broadcasts in both directions. This fragment starts the service and sends play, pause and seek
 * actions. playbackReceiver, registered in onStart and unregistered in onStop, updates the button,
 * spinner and seek bar from the broadcasts it receives. Stopping the fragment cancels a running
 * load and stops the service.
 */
package app.article.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.zak.R;

import app.home.carousel.HomeCategoryAdapter;
import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.content.model.SectionModel;
import app.log.AppUtils;
import app.playback.PlaybackState;
import app.playback.ServiceUtils;
import app.screen.UrlFetchTask;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;
import com.my.zak.startfmmobile.services.SongService;

import java.util.HashMap;
import java.util.List;

public class PodcastFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public MainActivity activity;
    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public LinearLayout contentLayout;
    public ImageView shareIcon, bookmarkIcon, playPauseButton, episodeImage;
    public TextView timeText, titleText;
    public BaseModel episode;

    public HomeCategoryAdapter adapter;

    public ProgressBar playerProgress;
    /**
     * Kept so onStop can cancel a fetch that is still running.
     */
    public AsyncTask<Void, Void, Integer> loadTask;
    /**
     * The path appended to the API base; set in onCreate and possibly replaced from the menu in
     * onCreateView.
     */
    public String postPath;
    /**
     * 1 means a first-page load, whose spinner and errors take over the whole screen. Any other
     * value means a "more" load, which touches only the footer views and lastSection.
     */
    public int pageNumber = 1;
    /**
     * The footer spinner and text are shown and hidden together; while either is null, the footer
     * updates are skipped.
     */
    public ProgressBar moreProgress = null;
    public TextView moreFooterText = null;
    /**
     * The section that "more" results are appended to; while null, extra pages are parsed but
     * dropped.
     */
    public ArticleSection lastSection = null;
    /**
     * Null makes the share icon do nothing.
     */
    public String shareUrl;
    /**
     * The last media id handed to the service, reused by the play button when the service is not
     * running.
     */
    public String playUrl;

    public LinearLayout seekbarLayout;
    public SeekBar seekBar;
    public TextView currentDurationText, totalDurationText;

    @Override
    public void onStop() {
        // Only a task that is running is cancelled; a pending or finished one is left as is.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        AppUtils.prepare();
        // unregisterReceiver throws when the receiver is not registered, so the failure is caught
        // and ignored instead of crashing the stop.
        try {
            activity.unregisterReceiver(playbackReceiver);
        } catch (Exception e) {
            String.valueOf(e);
        }
        // The icon is reset here because the service is stopped just below, so nothing will
        // broadcast a pause.
        playPauseButton.setImageResource(R.drawable.ic_play_controller_svg);
        Intent intent = new Intent(activity, SongService.class);
        // Playback ends whenever the fragment stops, including when the app goes to the
        // background.
        activity.stopService(intent);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each action string must match exactly what the broadcasts use, or the receiver never
        // sees that event.
        IntentFilter filters = new IntentFilter();
        filters.addAction("ae.admedia.zak.ic_notification_play");
        filters.addAction("ae.admedia.zak.ic_notification_pause");
        filters.addAction("ae.admedia.zak.delete");
        filters.addAction("ae.admedia.zak.ic_notification_loading");
        filters.addAction("ae.admedia.zak.ic_notification_prepared");
        filters.addAction("ae.admedia.zak.ic_notification_error");
        filters.addAction("ae.admedia.zak.ic_notification_completed");
        filters.addAction("ae.admedia.zak.broadcastseekbar");
        activity.registerReceiver(playbackReceiver, filters);
        // The tab is chosen by its literal label text.
        activity.bottomView.setSelected("بودكاست");
    }

    public PodcastFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // param1 is read but then overwritten, so postPath always starts as this fixed post
            // path. onCreateView may still replace it from the menu.
            postPath = bundle.getString("param1");
            postPath = "posts/3990457";
            bundle.getString("param2");
            // When present, this episode is shown and played after the first page loads, ahead of
            // the list's first post.
            episode = bundle.getParcelable("param3");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // If the service is not running, a tap starts it with playUrl. If it is running, the tap
        // only toggles it by broadcast: when PlaybackState.paused is true it sends play, otherwise
        // pause.
        if (id == R.id.btn_play_pause) {
            if (!ServiceUtils.isServiceRunning(SongService.class.getName(), activity)) {
                // The literal text "null" is rejected just like an empty value.
                if (!TextUtils.isEmpty(playUrl) && !playUrl.equalsIgnoreCase("null")) {
                    playSong(playUrl);
                } else {
                    Toast.makeText(activity, "Can't play this media", Toast.LENGTH_LONG).show();
                }
            } else {
                Intent intent;
                if (PlaybackState.paused) {
                    intent = new Intent();
                    intent.setAction("ae.admedia.zak.ic_notification_play");
                } else {
                    intent = new Intent();
                    intent.setAction("ae.admedia.zak.ic_notification_pause");
                }
                activity.sendBroadcast(intent);
            }
        } else if (id == R.id.image_icon_share) {
            // A null shareUrl, set by bindEpisode when the episode has no usable link, makes the
            // tap do nothing.
            if (shareUrl != null) {
                app.screen.ScreenUtils.shareText(activity, shareUrl);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_podcast, container, false);
        scrollView = view.findViewById(R.id.nested_scroll_view);
        recyclerView = view.findViewById(R.id.recycler_main);
        contentLayout = view.findViewById(R.id.ll_parent);

        episodeImage = view.findViewById(R.id.episode_image);
        shareIcon = view.findViewById(R.id.image_icon_share);
        bookmarkIcon = view.findViewById(R.id.image_icon_bookmark);
        playPauseButton = view.findViewById(R.id.btn_play_pause);
        playerProgress = view.findViewById(R.id.progress_player);
        titleText = view.findViewById(R.id.text_name);
        timeText = view.findViewById(R.id.text_time);


        seekbarLayout = view.findViewById(R.id.rl_seekbar);
        seekBar = view.findViewById(R.id.seeker);
        currentDurationText = view.findViewById(R.id.seek_current_duration);
        totalDurationText = view.findViewById(R.id.seek_total_duration);

        // User drags on the seek bar reach onProgressChanged, which forwards them to the service.
        seekBar.setOnSeekBarChangeListener(this);

        playPauseButton.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        bookmarkIcon.setOnClickListener(this);

        // A null cached config skips the menu lookup and keeps the fixed path.
        String menuData = MyApplication.getInstance().getPreferenceStore().getConfigResponse();
        AppUtils.prepare();
        List<BaseModel> items;

        // Take the podcasts path from the cached menu when it is listed there
        if (menuData != null) {
            items = app.util.ResponseParser.parseMenus(menuData);
            for (int i = 0; i < items.size(); i++) {
                BaseModel item = items.get(i);
                if (item instanceof SectionModel) {
                    SectionModel sectionModel = (SectionModel) item;
                    // Title match ignores case. The first match wins, and without a match the
                    // podcasts post set in onCreate is kept.
                    if ("Podcasts".equalsIgnoreCase(sectionModel.title)) {
                        postPath = sectionModel.url;
                        break;
                    }
                }
            }
        }

        // Loading starts only after every view is bound, because the callbacks touch those views.
        // A rebuilt view loads the first page again, even after "more" pages.
        pageNumber = 1;
        loadPosts();
        return view;
    }

    /**
     * Fetches the current postPath asynchronously. With postPath "posts/3990457" the URL ends in
     * /v3/posts/3990457?platform=mobile&target=android.
     */
    public final void loadPosts() {
        String url = "https://api.radio-app.example/v3/" + postPath + "?platform=mobile&target=android";
        url = String.valueOf(url);
        AppUtils.prepare();
        // Results arrive through loadCallback; the returned task is kept so onStop can cancel it.
        loadTask = new UrlFetchTask(activity, 11011, url, null, loadCallback).execute();
    }

    /**
     * A single callback instance serves every page, so it branches on pageNumber each time.
     */
    public UrlFetchTask.FetchCallback loadCallback = new UrlFetchTask.FetchCallback() {
        // Holds the parsed first page from onResponse until onComplete reads it.
        private List<BaseModel> items;

        @Override
        public void onLoading() {
            // The first page hides the content and shows the activity's full-screen spinner; later
            // pages show only the footer spinner.
            if (pageNumber == 1) {
                contentLayout.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.errorView.setVisibility(View.GONE);
            } else {
                if (moreProgress != null && moreFooterText != null) {
                    moreProgress.setVisibility(View.VISIBLE);
                    moreFooterText.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onError(String message) {
            // A failed first page shows the activity's error view with a retry button. Retry calls
            // loadPosts again with the same postPath and pageNumber.
            if (pageNumber == 1) {
                activity.progressBar.setVisibility(View.GONE);
                activity.errorView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                activity.errorView.messageView.setText(message);
                activity.errorView.retryButton.setVisibility(View.VISIBLE);
                activity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPosts();
                    }
                });
            } else {
                // A failed "more" load restores the footer text so the user can tap again, and
                // shows a toast.
                if (moreProgress != null && moreFooterText != null) {
                    moreProgress.setVisibility(View.GONE);
                    moreFooterText.setVisibility(View.VISIBLE);
                }
                Toast.makeText(activity, activity.getString(R.string.str_error_load_more), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onComplete() {
            // A first-page load always builds a new adapter over the fresh list, discarding any
            // earlier one.
            if (pageNumber == 1) {
                List<BaseModel> list = items;
                activity.progressBar.setVisibility(View.GONE);
                if (list != null && list.size() > 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new HomeCategoryAdapter(activity, list, new PodcastItemClickListener(PodcastFragment.this));
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(adapter);
                    // The "more" listener is attached after the adapter exists, because it belongs
                    // to the adapter.
                    adapter.moreClickListener = new PodcastLoadMoreListener(PodcastFragment.this);
                } else {
                    // An empty result shows a no-data message without a retry button.
                    recyclerView.setVisibility(View.GONE);
                    activity.progressBar.setVisibility(View.GONE);
                    activity.errorView.setVisibility(View.VISIBLE);
                    activity.errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
                    activity.errorView.retryButton.setVisibility(View.GONE);
                }

                // An episode from the arguments wins. Otherwise the first post of the first block
                // is bound, but only when that block is an ArticleSection with posts.
                if (episode != null) {
                    bindEpisode(PodcastFragment.this, episode, true);
                } else {
                    if (items.size() > 0) {
                        BaseModel item = items.get(0);
                        if (item instanceof ArticleSection) {
                            ArticleSection section = (ArticleSection) item;
                            if (section.posts != null && section.posts.size() > 0) {
                                // play is true, so the first load starts playback automatically.
                                bindEpisode(PodcastFragment.this, (PageModel) section.posts.get(0), true);
                            }
                        }
                    }
                }
                // The tracking request is sent once per first-page load, not for "more" pages.
                activity.sendTrackingRequest();
            } else {
                if (moreProgress != null && moreFooterText != null) {
                    moreProgress.setVisibility(View.GONE);
                    moreFooterText.setVisibility(View.VISIBLE);
                }
                // The appended posts are already in lastSection from onResponse, so redrawing the
                // adapter is enough to show them.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onResponse(String result) {
            // The first page replaces the whole list. Later pages append into the section whose
            // "more" button was clicked and advance its loadMoreLink.
            if (pageNumber == 1) {
                items = app.util.ResponseParser.parseBlocks(result);
                // The page info goes on the activity, where other screens can read it.
                activity.linkInfo = app.util.ResponseParser.parsePageInfo(result);
            } else {
                // Only the first block of a "more" response is used.
                ArticleSection section = app.util.ResponseParser.parseFirstBlock(result);
                // An empty or unparsable page leaves loadMoreLink unchanged, so the next click
                // requests the same path again.
                if (lastSection != null && section != null && section.posts != null && section.posts.size() > 0) {
                    lastSection.posts.addAll(section.posts);
                    lastSection.loadMoreLink = section.loadMoreLink;
                }
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra headers and no request body are supplied for this fetch.
            return null;
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            return null;
        }
    };

    /**
     * Reloads with whatever postPath and pageNumber are current at the time of the call.
     */
    public static void reloadPosts(PodcastFragment fragment) {
        fragment.loadPosts();
    }

    /**
     * Fills the player header from a PageModel and, when play is true, starts its media. Any other
     * model type is ignored entirely.
     */
    public static void bindEpisode(PodcastFragment fragment, BaseModel episode, boolean play) {
        if (episode instanceof PageModel) {
            PageModel model = (PageModel) episode;
            // Title and date each hide their view when empty or the literal "null".
            if (TextUtils.isEmpty(model.title) || model.title.equalsIgnoreCase("null")) {
                fragment.titleText.setVisibility(View.GONE);
            } else {
                fragment.titleText.setVisibility(View.VISIBLE);
                fragment.titleText.setText(model.title);
            }
            if (TextUtils.isEmpty(model.date) || model.date.equalsIgnoreCase("null")) {
                fragment.timeText.setVisibility(View.GONE);
            } else {
                // The date is wrapped in italic HTML and rendered through Html.fromHtml.
                String text = "<i><font>" + model.date + "</font></i> ";
                fragment.timeText.setVisibility(View.VISIBLE);
                fragment.timeText.setText(Html.fromHtml(text));
            }
            // The share link is read from the shortLink field. A null shareUrl makes the share icon
            // do nothing.
            fragment.shareUrl = TextUtils.isEmpty(model.shortLink) || model.shortLink.equalsIgnoreCase("null") ? null : model.shortLink;
            if (model.medias != null && model.medias.size() > 0) {
                for (int i = 0; i < model.medias.size(); i++) {
                    PageModel.DetailModel detailModel = model.medias.get(i);
                    // Every media with placement "main" loads into the same image view. Glide
                    // replaces an earlier request on that view, so the last match is what shows.
                    if (detailModel.placement.equalsIgnoreCase("main")) {
                        com.bumptech.glide.Glide.with(fragment.activity).load(detailModel.thumbnail).apply(AppUtils.createOptions(R.drawable.placeholder)).into(fragment.episodeImage);
                    }
                }
            }
            AppUtils.prepare();
            if (play) {
                // The service receives this value as its song_id. It is also stored in playUrl so
                // the play button can start playback again after the service stops.
                if (!TextUtils.isEmpty(model.mangomoloId) && !model.mangomoloId.equalsIgnoreCase("null")) {
                    fragment.playSong(model.mangomoloId);
                    fragment.playUrl = model.mangomoloId;
                } else {
                    Toast.makeText(fragment.activity, "Can't play this media", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Mirrors the service's state in this fragment's views; it only receives while registered
     * between onStart and onStop.
     */
    public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtils.prepare();
            // Intents without an action are ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String.valueOf(intent.getAction());
            // A play broadcast shows the pause icon. Pause or delete shows the play icon. Loading
            // swaps the controls for the spinner, and prepared swaps them back.
            if (intent.getAction().equals("ae.admedia.zak.ic_notification_play")) {
                playPauseButton.setImageResource(R.drawable.ic_pause_controller_svg);
            } else if (intent.getAction().equals("ae.admedia.zak.ic_notification_pause") || intent.getAction().equals("ae.admedia.zak.delete")) {
                playPauseButton.setImageResource(R.drawable.ic_play_controller_svg);
            } else if (intent.getAction().equals("ae.admedia.zak.ic_notification_loading")) {
                playerProgress.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.GONE);
            } else if (intent.getAction().equals("ae.admedia.zak.ic_notification_prepared")) {
                playPauseButton.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);
                playerProgress.setVisibility(View.GONE);
            } else if (intent.getAction().equals("ae.admedia.zak.ic_notification_completed")) {
                playPauseButton.setImageResource(R.drawable.ic_play_controller_svg);
            } else if (intent.getAction().equals("ae.admedia.zak.ic_notification_error")) {
                // On an error the service is stopped from here and the icon is reset to play.
                Intent serviceIntent = new Intent(activity, SongService.class);
                activity.stopService(serviceIntent);
                playPauseButton.setImageResource(R.drawable.ic_play_controller_svg);
            } else if (intent.getAction().equals("ae.admedia.zak.broadcastseekbar")) {
                // The seek bar's position comes from the "buffered" extra and its maximum from
                // "total". For example, buffered 30 and total 180 put the bar at 30 of 180, with
                // both labels formatted by ServiceUtils.formatTime.
                int secondaryProgress = intent.getIntExtra("buffered", 0);
                int duration = intent.getIntExtra("total", 0);
                intent.getIntExtra("progress", 0);
                String durationString = ServiceUtils.formatTime(duration);
                String currentString = ServiceUtils.formatTime(secondaryProgress);
                currentDurationText.setText(currentString + " / ");
                totalDurationText.setText(durationString);
                seekBar.setMax(duration);
                seekBar.setProgress(secondaryProgress);
            }
        }
    };

    /**
     * Starting an already running service hands it the new intent, so this also switches what is
     * playing.
     */
    public final void playSong(String mediaUrl) {
        Intent intent = new Intent(activity, SongService.class);
        intent.putExtra("song_id", mediaUrl);
        activity.startService(intent);
    }

    /**
     * Only user drags are sent on. Progress set by playbackReceiver arrives with fromUser false,
     * so it does not echo back to the service as a seek.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            Intent intent = new Intent();
            intent.setAction("ae.admedia.zak.broadcastseekbar_activity");
            // The position is in the seek bar's units, which are the units of the "total" extra
            // that set its maximum.
            intent.putExtra("seek_position", progress);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Both tracking callbacks are required by the listener interface and do nothing here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
