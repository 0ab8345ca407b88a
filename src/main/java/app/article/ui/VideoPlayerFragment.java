/*
 * Plays a video full screen and drives three HTTP reports through UrlFetchTask callbacks that
 * share the fragment's player, videoItem and sessionId. onCreate reads the arguments. onCreateView
 * hides the activity bars, starts playback of the given URL and launches the details fetch, whose
 * parsed result becomes the videoItem field. When that fetch completes with a model stored, a
 * Handler loop posts onlineRunnable every 30 seconds, sending a ping while play-when-ready is set.
 * onPause removes that loop, pauses, cancels a running details fetch and, unless completionSent is
 * set, sends a completion report built from the player's duration and position.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.content.model.AdsModel;
import app.content.model.UserModel;
import app.content.model.VideoModel;
import app.log.AppUtils;
import app.screen.UrlFetchTask;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.my.zak.exoplayermodule.ui.CustomExoPlayer;
import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen player. It plays the stream URL it was given, loads the video details from the
 * fullVideo endpoint, reports online status every 30 seconds while playing, and sends a
 * completion-rate report in onPause().
 */
public class VideoPlayerFragment extends Fragment {
    /**
     * Cast from getActivity() in onCreate. onCreateView reaches its topView, bottomView and
     * window, so the host must be a MainActivity.
     */
    public MainActivity activity;
    public CustomExoPlayer player;
    /**
     * The details fetch, kept so onCreateView and onPause can cancel it while it is RUNNING.
     */
    public AsyncTask<Void, Void, Integer> loadTask;
    /**
     * Argument id used in the details request URL. The stats and completion callbacks declare
     * their own videoId fields, which shadow this one.
     */
    public String videoId;
    public int dataType;
    /**
     * Empty until onCreateView replaces it with a fresh random id, so each created view gets its
     * own session in the online pings.
     */
    public String sessionId = "";
    public String mediaUrl;
    public LinearLayout controlsLayout;
    /**
     * Checked in onPause; while it stays false, each pause sends a completion report.
     */
    public boolean completionSent = false;

    /**
     * Written only by fullVideoListener.onResponse. The online and completion callbacks take their
     * form values from it only when it is non-null.
     */
    public VideoModel videoItem;

    // Reads the video id, data type and stream URL passed to this fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        AppUtils.prepare();

        // Without arguments, videoId and mediaUrl stay null and dataType stays 0.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            videoId = bundle.getString("id");
            dataType = bundle.getInt("data_type");
            mediaUrl = bundle.getString("url");
        }
    }

    /**
     * Turns the details JSON into a VideoModel. Almost every key is optional and is copied only
     * when present.
     */
    public UrlFetchTask.FetchCallback fullVideoListener = new UrlFetchTask.FetchCallback() {
        @Override
        public void onLoading() {
        }

        @Override
        public void onResponse(String response) {
            VideoModel videoItem = null;
            try {
                // The model exists before parsing starts, so even when parsing fails, a non-null
                // and possibly partly filled model is what gets stored.
                videoItem = new VideoModel();

                JSONObject mainObj = new JSONObject(response);

                if (mainObj.has("id"))
                    videoItem.id = mainObj.getString("id");
                if (mainObj.has("title"))
                    videoItem.title = mainObj.getString("title");
                if (mainObj.has("title_en"))
                    videoItem.title_en = mainObj.getString("title_en");
                if (mainObj.has("title_ar"))
                    videoItem.title_ar = mainObj.getString("title_ar");
                if (mainObj.has("description_en"))
                    mainObj.getString("description_en");
                if (mainObj.has("description_ar"))
                    mainObj.getString("description_ar");
                if (mainObj.has("img_wide"))
                    videoItem.img_wide = mainObj.getString("img_wide");
                if (mainObj.has("mediaURL"))
                    videoItem.mediaURL = mainObj.getString("mediaURL");
                if (mainObj.has("playbackURL"))
                    videoItem.playbackURL = mainObj.getString("playbackURL");
                if (mainObj.has("category_id"))
                    videoItem.category_id = mainObj.getString("category_id");
                if (mainObj.has("channel_id"))
                    videoItem.channel_id = mainObj.getString("channel_id");
                if (mainObj.has("geo_status"))
                    videoItem.geo_status = mainObj.getString("geo_status");
                // The country list is kept as its raw string, not split.
                if (mainObj.has("geo_countries"))
                    videoItem.geo_array = mainObj.getString("geo_countries");
                if (mainObj.has("recorder_date"))
                    mainObj.getString("recorder_date");
                if (mainObj.has("publish_time"))
                    mainObj.getString("publish_time");
                if (mainObj.has("cat_id"))
                    mainObj.getString("cat_id");
                if (mainObj.has("cat_en"))
                    mainObj.getString("cat_en");
                if (mainObj.has("cat_ar"))
                    mainObj.getString("cat_ar");

                if (mainObj.has("all_fav_types")) {
                    // The type check skips a non-array value instead of throwing.
                    if (mainObj.get("all_fav_types") instanceof JSONArray) {
                        JSONArray arrayObj = mainObj.getJSONArray("all_fav_types");

                        for (int i = 0; i < arrayObj.length(); i++) {
                            JSONObject item = arrayObj.getJSONObject(i);

                            if (item.has("fav_type"))
                                item.getString("fav_type");
                        }
                    }
                }

                if (mainObj.has("tags")) {
                    final String tagsString = mainObj.getString("tags");

                    // A tags value with no comma, even a single tag, skips this loop. For a piece
                    // such as ep-12, substring(3) yields 12.
                    if (tagsString.contains(",")) {
                        final String[] tagsArr = tagsString.split(",");

                        for (int i = 0; i < tagsArr.length; i++) {
                            if (tagsArr[i].contains("ep-")) {
                                final String number = tagsArr[i].substring(3);
                                AppUtils.prepare();

                            }
                        }
                    }
                }

                // Parent items
                if (mainObj.has("parent")) {
                    AppUtils.prepare();
                    // getJSONObject throws if parent is not an object. The jump to the catch then
                    // leaves ads, next and tracking unparsed.
                    JSONObject parentObj = mainObj.getJSONObject("parent");
                    if (parentObj.has("geo_status"))
                        videoItem.parent_geo_status = parentObj.getString("geo_status");
                    if (parentObj.has("geo_countries"))
                        videoItem.parent_geo_array = parentObj.getString("geo_countries");
                    if (parentObj.has("id"))
                        parentObj.getString("id");
                    if (parentObj.has("title_ar"))
                        parentObj.getString("title_ar");
                    if (parentObj.has("parent_id"))
                        parentObj.getString("parent_id");
                    if (parentObj.has("hide_dates"))
                        parentObj.getString("hide_dates");
                }

                if (mainObj.has("ads")) {
                    JSONObject mainAdsObj = mainObj.getJSONObject("ads");

                    // Of the three ad lists, only the midroll loop writes anything into the
                    // player.
                    if (mainAdsObj.has("preroll")) {
                        JSONArray prerollArrayObj = mainAdsObj.getJSONArray("preroll");

                        for (int i = 0; i < prerollArrayObj.length(); i++) {
                            JSONObject adItem = prerollArrayObj.getJSONObject(i);
                            AdsModel ads = new AdsModel();

                            if (adItem.has("id"))
                                ads.id = adItem.getString("id");
                            if (adItem.has("ad_type"))
                                ads.ad_type = adItem.getString("ad_type");
                            if (adItem.has("countries"))
                                ads.countries = adItem.getString("countries");
                            if (adItem.has("duration"))
                                adItem.getInt("duration");
                            if (adItem.has("skip_timeout") && TextUtils.isDigitsOnly(adItem.getString("skip_timeout")))
                                adItem.getInt("skip_timeout");
                            if (adItem.has("link"))
                                adItem.getString("link");

                            // The URL source depends on ad_type: local_server, in any letter case,
                            // takes m3u8, and every other type takes google_doubleclick.
                            if (ads.ad_type.equalsIgnoreCase("local_server")) {
                                if (adItem.has("m3u8"))
                                    ads.ads_url = adItem.getString("m3u8");
                            } else {
                                if (adItem.has("google_doubleclick"))
                                    ads.ads_url = adItem.getString("google_doubleclick");
                            }
                        }

                    }
                    // Each midroll entry overwrites the same player fields, so with several
                    // entries the last one's values win. A key missing from that entry leaves
                    // whatever an earlier entry set.
                    if (mainAdsObj.has("midroll")) {
                        JSONArray midrollArrayObjs = mainAdsObj.getJSONArray("midroll");

                        for (int i = 0; i < midrollArrayObjs.length(); i++) {
                            JSONObject adItem = midrollArrayObjs.getJSONObject(i);
                            AdsModel ads = new AdsModel();

                            if (adItem.has("id"))
                                ads.id = adItem.getString("id");
                            if (adItem.has("ad_type"))
                                ads.ad_type = adItem.getString("ad_type");
                            if (adItem.has("countries"))
                                ads.countries = adItem.getString("countries");
                            if (adItem.has("duration"))
                                player.adInterval = adItem.getInt("duration");
                            // isDigitsOnly lets through digit strings such as 15. A value such as
                            // -1 or 2.5 is skipped, and countdown keeps its earlier value.
                            if (adItem.has("skip_timeout") && TextUtils.isDigitsOnly(adItem.getString("skip_timeout")))
                                player.countdown = adItem.getInt("skip_timeout");
                            if (adItem.has("link"))
                                player.clickUrl = adItem.getString("link");

                            if (ads.ad_type.equalsIgnoreCase("local_server")) {
                                if (adItem.has("m3u8"))
                                    ads.ads_url = adItem.getString("m3u8");
                            } else {
                                if (adItem.has("google_doubleclick"))
                                    ads.ads_url = adItem.getString("google_doubleclick");
                            }
                            // Copied even when neither URL key was present, in which case adUrl
                            // receives the model's unset ads_url.
                            player.adUrl = ads.ads_url;
                        }
                    }
                    if (mainAdsObj.has("postroll")) {
                        JSONArray postRollArrayObj = mainAdsObj.getJSONArray("postroll");

                        for (int i = 0; i < postRollArrayObj.length(); i++) {
                            JSONObject adItem = postRollArrayObj.getJSONObject(i);
                            AdsModel ads = new AdsModel();

                            if (adItem.has("id"))
                                ads.id = adItem.getString("id");
                            if (adItem.has("ad_type"))
                                ads.ad_type = adItem.getString("ad_type");
                            if (adItem.has("countries"))
                                ads.countries = adItem.getString("countries");
                            if (adItem.has("duration"))
                                adItem.getInt("duration");
                            if (adItem.has("skip_timeout") && TextUtils.isDigitsOnly(adItem.getString("skip_timeout")))
                                adItem.getInt("skip_timeout");
                            if (adItem.has("link"))
                                adItem.getString("link");

                            if (ads.ad_type.equalsIgnoreCase("local_server")) {
                                if (adItem.has("m3u8"))
                                    ads.ads_url = adItem.getString("m3u8");
                            } else {
                                if (adItem.has("google_doubleclick"))
                                    ads.ads_url = adItem.getString("google_doubleclick");
                            }
                        }
                    }
                }

                // Next item data from the api request
                if (mainObj.has("next")) {
                    // As with all_fav_types, a non-array next is skipped. Within the array, each
                    // entry overwrites next_video_id, so the last id is kept.
                    if (mainObj.get("next") instanceof JSONArray) {
                        JSONArray nextVideoList = mainObj.getJSONArray("next");

                        for (int i = 0; i < nextVideoList.length(); i++) {
                            JSONObject nextItem = nextVideoList.getJSONObject(i);
                            if (nextItem.has("id"))
                                videoItem.next_video_id = nextItem.getString("id");
                        }
                    }
                }

                // The ip_address and country_name stored here become the ip and country parts of
                // the completion report.
                if (mainObj.has("tracking")) {
                    JSONObject trackObj = mainObj.getJSONObject("tracking");
                    if (trackObj.has("ip"))
                        videoItem.ip_address = trackObj.getString("ip");
                    if (trackObj.has("city"))
                        videoItem.city_name = trackObj.getString("city");
                    if (trackObj.has("country")) {
                        JSONObject countryObj = trackObj.getJSONObject("country");

                        if (countryObj.has("code"))
                            videoItem.country_code = countryObj.getString("code");

                        if (countryObj.has("name"))
                            videoItem.country_name = countryObj.getString("name");
                    }
                }
            } catch (JSONException e) {
                // A parse error ends parsing at the failing key; the model built so far is still
                // assigned below.
                e.printStackTrace();
            }

            // The only write to the field. It replaces any model stored by an earlier response.
            VideoPlayerFragment.this.videoItem = videoItem;
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onComplete() {
            // Update the viewer count every 30 seconds
            if (videoItem != null) {
                AppUtils.prepare();
                // Each call here starts another chain of postings. onPause removes every pending
                // post of onlineRunnable at once.
                handler.postDelayed(onlineRunnable, 30000);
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
     * The no-argument constructor binds to the Looper of the thread that creates the fragment, and
     * posted runnables run on that thread.
     */
    public Handler handler = new Handler();
    // Reports the viewer as online while the video plays, then repeats after 30 seconds
    public Runnable onlineRunnable = new Runnable() {
        @Override
        public void run() {
            String.valueOf(player.exoPlayer.getPlayWhenReady());
            AppUtils.prepare();
            if (player.exoPlayer.getPlayWhenReady()) {
                // The request is sent only when getPlayWhenReady() returns true. The runnable still reschedules
                // itself either way.
                new UrlFetchTask(activity, 11111, "https://analytics.example/analytics/index.php/crosssitestats/UpdateOnline", null, statsListener).execute();
            }
            // The repost is unconditional. removeCallbacks in onPause() is the only stop shown here.
            handler.postDelayed(onlineRunnable, 30000);
        }
    };

    //This posts the data paramaters to WEB API URL
    public UrlFetchTask.FetchCallback statsListener = new UrlFetchTask.FetchCallback() {
        // These fields belong to the single callback object reused by every ping, so values from
        // an earlier onLoading stay in place when videoItem is null.
        public String userId;
        public String channelId;
        // Shadows the fragment's videoId. The form sends videoItem.id, which can differ from the
        // argument id.
        public String videoId;

        @Override
        public void onLoading() {
            String.valueOf(videoItem);
            AppUtils.prepare();
            if (videoItem != null) {
                // userid and channelid go through ScreenUtils.encodeBase64. videoid is sent as
                // is.
                userId = app.screen.ScreenUtils.encodeBase64("YOUR_USER_ID");
                channelId = app.screen.ScreenUtils.encodeBase64(videoItem.channel_id);
                videoId = videoItem.id;
                String.valueOf(userId);
                String.valueOf(sessionId);
                String.valueOf(channelId);
                String.valueOf(videoId);
                String.valueOf(videoItem.channel_id);
            }
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            // Reads the fields that onLoading set, so it relies on onLoading having run for this
            // request. sessionId is read from the fragment when the body is built.
            okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
            builder.setType(okhttp3.MultipartBody.FORM);
            builder.addFormDataPart("userid", userId);
            builder.addFormDataPart("browserOS", "Android");
            builder.addFormDataPart("videoid", videoId);
            builder.addFormDataPart("channelid", channelId);
            builder.addFormDataPart("sessionid", sessionId);
            builder.addFormDataPart("domain", "");
            builder.addFormDataPart("device", "3");
            return builder.build();
        }

        @Override
        public void onResponse(String response) {
            String.valueOf(response);
            AppUtils.prepare();
        }

        @Override
        public void onError(String error) {
            String.valueOf(error);
            AppUtils.prepare();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onComplete() {
        }
    };

    public UrlFetchTask.FetchCallback completionListener = new UrlFetchTask.FetchCallback() {
        // These defaults are sent when videoItem is null during onLoading on the first report.
        // Later reports on the same callback keep the previous values instead.
        public String duration = "0", paused = "0", videoId = "", completed = "no", channelId = "", country = "", ip = "", time = "", channelUserId = "";

        @Override
        public void onLoading() {
            String.valueOf(videoItem);
            AppUtils.prepare();

            if (videoItem != null) {
                // Integer division by 1000: a duration of 125400 and a position of 122700 give 125
                // and 122.
                final long total = player.duration / 1000;
                final long current = player.position / 1000;

                duration = String.valueOf(total);
                paused = String.valueOf(current);

                String.valueOf(total + "__" + current);

                // With 125 and 122, 3 remain, so the video counts as completed and paused is
                // reported as 125. With 125 and 100 it stays no, and paused is 100. A total of 0
                // also passes, since 0 - 0 is under 5.
                if ((total - current) < 5) {
                    completed = "yes";
                    paused = duration;
                }

                // Without a stored session, channel_userid is empty.
                UserModel userModel = MyApplication.getInstance().getPreferenceStore().getUserSession();
                channelUserId = userModel != null ? userModel.id : "";

                // A null model field keeps the default or the previous report's value.
                if (videoItem.id != null) videoId = videoItem.id;
                if (videoItem.channel_id != null) channelId = videoItem.channel_id;
                if (videoItem.country_name != null) country = videoItem.country_name;
                if (videoItem.ip_address != null) ip = videoItem.ip_address;
                time = AppUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

                String.valueOf(duration);
                String.valueOf(paused);
                String.valueOf(videoId);
                String.valueOf(paused);
                String.valueOf(completed);
                String.valueOf(channelUserId);
                String.valueOf(channelId);
                String.valueOf(country);
                String.valueOf(ip);
                String.valueOf(time);
            }
        }

        @Override
        public void onResponse(String response) {
            String.valueOf(response);
            AppUtils.prepare();
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            // Each part is either a constant or a value gathered in onLoading. is_completed is the
            // yes or no decided there.
            okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
            builder.setType(okhttp3.MultipartBody.FORM);
            builder.addFormDataPart("duration", duration);
            builder.addFormDataPart("paused", paused);
            builder.addFormDataPart("user_id", "YOUR_USER_ID");
            builder.addFormDataPart("parent_url", "");
            builder.addFormDataPart("videoid", videoId);
            builder.addFormDataPart("time", time);
            builder.addFormDataPart("is_completed", String.valueOf(completed));
            builder.addFormDataPart("channel_userid", channelUserId);
            builder.addFormDataPart("channelid", channelId);
            builder.addFormDataPart("platform", "Android");
            builder.addFormDataPart("country", country);
            builder.addFormDataPart("ip", ip);
            return builder.build();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        controlsLayout = view.findViewById(R.id.ll_parent);
        player = view.findViewById(R.id.exoPlayer);

        //  hide app bar and adjust views
        activity.topView.setVisibility(View.GONE);
        activity.bottomView.setVisibility(View.GONE);
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared before the
        // fullscreen flag is added to the activity's window.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // In this screen the player shows a back button, handled by VideoPlayerBackListener, in
        // place of the expand/compress button.
        player.compressExpandButton.setVisibility(View.GONE);
        player.backButton.setVisibility(View.VISIBLE);
        player.backButton.setOnClickListener(new VideoPlayerBackListener(VideoPlayerFragment.this));

        sessionId = app.screen.ScreenUtils.generateRandomId();
        // The player is initialized before loadVideo is called below.
        player.initializePlayer();

        AppUtils.prepare();

        final Uri playUri;

        String.valueOf(videoItem);
        // Without a URL, nothing is loaded and no complete listener is set, yet the details fetch
        // below still runs.
        if (mediaUrl != null) {
            Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));

            String.valueOf(mediaUrl);
            playUri = Uri.parse(mediaUrl);
            player.loadVideo(playUri, null, "");

            String.valueOf(dataType);
            // PlayerCloseListener receives this fragment so it can act on it when playback
            // completes.
            player.setonCompleteListener(new PlayerCloseListener(this));
        }

        // The fragment's argument videoId is appended to the query as it stands.
        final String fullVideoRequest = "https://analytics.example/analytics/index.php/nand/fullVideo?key=YOUR_API_KEY&user_id=YOUR_USER_ID&id="+videoId;

        AppUtils.prepare();

        // Only a RUNNING task is cancelled, and the new task replaces the reference either way.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new UrlFetchTask(activity, 11011, fullVideoRequest, null, fullVideoListener).execute();

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newconfig) {
        super.onConfigurationChanged(newconfig);
    }

    // Stops the online updates and playback, then reports the completion rate
    @Override
    public void onPause() {
        // Removing the callbacks first keeps any pending ping from firing after the pause. The
        // loop restarts only if fullVideoListener.onComplete runs again.
        handler.removeCallbacks(onlineRunnable);
        if (player != null) {
            player.pausePlayback();
        }
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        // The report's form values are gathered in completionListener.onLoading when the task
        // runs, not at this point.
        if (!completionSent) {
            AppUtils.prepare();

            final String compRequest = "https://analytics.example/analytics/index.php/nand/?scope=player&action=completionrate&key=YOUR_API_KEY&user_id=YOUR_USER_ID";

            new UrlFetchTask(activity, 11111, compRequest, null, completionListener).execute();
        }

        super.onPause();
    }
}
