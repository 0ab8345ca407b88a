/*
 * Streams a song from a song id passed to onStartCommand and reports listening statistics. Once
 * audio focus is granted, onStartCommand requests the playback URL. playbackUrlListener reads it
 * from the response, and startPlayback prepares the shared MediaPlayer asynchronously. Loading,
 * error and completion are announced as broadcasts that MediaButtonReceiver is registered for. On
 * destroy the service pauses, requests geo data, then geoListener's onComplete calls
 * sendCompletionRate. Only completionListener's onComplete releases the player, and only after
 * destroyed has been set, so the final report can still read the player's position. The callbacks,
 * runnables and static helpers all share mediaPlayer, songId, sessionId and the geo fields.
 */
package com.my.zak.startfmmobile.services;

import ae.admedia.zak.R;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import app.content.model.UserModel;
import app.log.AppUtils;
import app.playback.BufferingListener;
import app.playback.MediaButtonReceiver;
import app.playback.PreparedListener;
import app.playback.ServiceMessageCallback;
import app.screen.UrlFetchTask;

import com.my.zak.startfmmobile.MyApplication;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SongService extends Service implements MediaPlayer.OnErrorListener {
    /**
     * Static, and filled from the app_name string on the first onStartCommand while it is still
     * empty.
     */
    public static String appName = "";
    public MediaPlayer mediaPlayer;
    /**
     * Static and replaced on every start that gains audio focus, bound to a ServiceMessageCallback
     * for this service.
     */
    public static Handler handler;
    public final Handler progressHandler = new Handler();
    public AudioManager audioManager;
    public MediaButtonReceiver actionReceiver;
    public Intent progressIntent;
    /**
     * Holds the latest playback-URL or geo request, so onDestroy can cancel one still running
     * before it starts the geo request.
     */
    public AsyncTask<Void, Void, Integer> fetchTask;
    public Handler playbackHandler = new Handler();
    public Handler onlineHandler = new Handler();
    public int bufferedPercent;
    public int currentPosition;
    public int duration;
    /**
     * Taken from the "song_id" extra on each start. Both analytics requests send it as videoid.
     */
    public String songId = "";
    public SongService instance;

    /**
     * A new random value is generated on each start that gains audio focus. The online pings send
     * it as sessionid.
     */
    public String sessionId = "";
    public String countryName = "";
    public String countryCode;
    public String ipAddress = "";

    /**
     * Set only in onDestroy. completionListener checks it so the player is released after the
     * final completion report and not after earlier ones.
     */
    public boolean destroyed = false;

    /**
     * Once posted, the runnable reschedules itself every 1000 ms for as long as mediaPlayer is
     * non-null, including while paused, but broadcasts only while playing. It stops when
     * mediaPlayer becomes null or its callbacks are removed.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    currentPosition = mediaPlayer.getCurrentPosition();
                    duration = mediaPlayer.getDuration();
                    String.valueOf(currentPosition);
                    AppUtils.prepare();
                    String.valueOf(duration);
                    // The "buffered" extra carries the current position in milliseconds, not a
                    // buffering percentage. "total" is the duration in milliseconds.
                    progressIntent.putExtra("buffered", currentPosition);
                    progressIntent.putExtra("total", duration);
                    sendBroadcast(progressIntent);
                }
                playbackHandler.postDelayed(this, 1000);
            }
        }
    };

    public BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && intent.getAction() != null
                    && intent.getAction().equals("ae.admedia.zak.broadcastseekbar_activity")) {
                // A missing seek_position defaults to 0, which seeks back to the start.
                int seekPos = intent.getIntExtra("seek_position", 0);
                String.valueOf(seekPos);
                AppUtils.prepare();
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekPos);
                }
            }
        }
    };

    /**
     * Parses the geo response. ipAddress comes from geo.ip, and countryCode and countryName come
     * from geo.country.code and geo.country.name. Absent keys or malformed JSON leave the earlier
     * values, which are initially empty strings except countryCode, which starts null.
     */
    public UrlFetchTask.FetchCallback geoListener = new UrlFetchTask.FetchCallback() {
        @Override
        public void onLoading() {
            AppUtils.prepare();
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onComplete() {
            AppUtils.prepare();
            // The completion report is sent from onComplete, after onResponse has filled ipAddress
            // and countryName, which that report's body includes.
            sendCompletionRate(SongService.this);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onResponse(String response) {
            String.valueOf(response);
            AppUtils.prepare();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("geo")) {
                    // jsonObject is reassigned to each nested object in turn, so later has()
                    // checks look inside "geo" and then inside "country".
                    jsonObject = jsonObject.getJSONObject("geo");
                    if (jsonObject.has("ip")) {
                        ipAddress = jsonObject.getString("ip");
                    }
                    if (jsonObject.has("country")) {
                        jsonObject = jsonObject.getJSONObject("country");
                        if (jsonObject.has("code")) {
                            countryCode = jsonObject.getString("code");
                        }
                        if (jsonObject.has("name")) {
                            countryName = jsonObject.getString("name");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String error) {

        }
    };

    /**
     * playbackUrl is a field of this callback; onLoading clears it, so a response that has neither
     * key ends in the error broadcast rather than the previous request's URL.
     */
    public UrlFetchTask.FetchCallback playbackUrlListener = new UrlFetchTask.FetchCallback() {
        public String playbackUrl;

        @Override
        public void onLoading() {
            // Before each new URL request it announces loading, stops progress broadcasts and
            // resets the player, so nothing keeps playing the previous stream.
            sendAction(SongService.this, "ae.admedia.zak.ic_notification_loading");
            playbackHandler.removeCallbacks(progressRunnable);
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            // playbackUrl is a field of this shared callback, so it must be cleared for every
            // request.
            playbackUrl = null;
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onComplete() {
            AppUtils.prepare();
            if (playbackUrl != null) {
                if (!playbackUrl.contains("https") && playbackUrl.contains("http")) {
                    playbackUrl = playbackUrl.replace("http", "https");
                }
                startPlayback(SongService.this, playbackUrl);
            } else {
                sendAction(SongService.this, "ae.admedia.zak.ic_notification_error");
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // "playback_url" takes precedence when the response has both keys. Malformed JSON
                // leaves playbackUrl null, and onComplete then broadcasts the error action.
                if (jsonObject.has("playback_url")) {
                    playbackUrl = jsonObject.getString("playback_url");
                } else if (jsonObject.has("playbackURL")) {
                    playbackUrl = jsonObject.getString("playbackURL");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String error) {
            AppUtils.prepare();
            sendAction(SongService.this, "ae.admedia.zak.ic_notification_error");
        }
    };

    /**
     * Sends an online ping only while the player is playing, but reschedules itself every 30000 ms
     * regardless until completionListener's onComplete removes it after destroy.
     */
    public Runnable onlinePingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                AppUtils.prepare();
                UrlFetchTask onlinePingTask = new UrlFetchTask(instance, 11111, "https://admin.mangomolo.com/analytics/index.php/crosssitestats/UpdateOnline", null, analyticsListener);
                onlinePingTask.execute();
            }
            onlineHandler.postDelayed(this, 30000);
        }
    };

    /**
     * The form fields are filled in onLoading and read in getRequestBody, so the body relies on
     * onLoading having run first. videoId is a snapshot of songId at that moment.
     */
    public UrlFetchTask.FetchCallback analyticsListener = new UrlFetchTask.FetchCallback() {

        public String userId = "";
        public String channelId = "";
        public String videoId = "";

        @Override
        public void onLoading() {
            userId = app.screen.ScreenUtils.encodeBase64("171");
            channelId = app.screen.ScreenUtils.encodeBase64("196");
            videoId = songId;
            String.valueOf(userId);
            AppUtils.prepare();
            String.valueOf(sessionId);
            String.valueOf(channelId);
            String.valueOf(videoId);
            String.valueOf(channelId);
        }

        @Override
        public RequestBody getRequestBody() {
            MultipartBody.Builder formBody = new MultipartBody.Builder();
            formBody.setType(MultipartBody.FORM);
            formBody.addFormDataPart("userid", userId);
            formBody.addFormDataPart("browserOS", "Android");
            formBody.addFormDataPart("videoid", videoId);
            formBody.addFormDataPart("channelid", channelId);
            formBody.addFormDataPart("sessionid", sessionId);
            formBody.addFormDataPart("domain", "");
            formBody.addFormDataPart("device", "3");

            return formBody.build();
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onResponse(String response) {
            String.valueOf(response);
            AppUtils.prepare();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String error) {
            String.valueOf(error);
            AppUtils.prepare();
        }
    };

    /**
     * Builds the completion-rate form from a snapshot of the player taken in onLoading. When
     * mediaPlayer is null, the fields keep their defaults or the values from the last report.
     */
    public UrlFetchTask.FetchCallback completionListener = new UrlFetchTask.FetchCallback() {
        public String duration = "0";
        public String paused = "0";
        public String videoId = "";
        public String completed = "no";
        public String channelUserId = "";
        public String channelId = "";
        public String time = "";

        @Override
        public void onLoading() {
            if (mediaPlayer != null) {
                // Integer division yields whole seconds.
                long total = mediaPlayer.getDuration()/1000;
                long current = mediaPlayer.getCurrentPosition()/1000;
                duration = String.valueOf(total);
                paused = String.valueOf(current);
                String.valueOf(total + "__" + current);
                AppUtils.prepare();
                long difference = total - current;
                // Fewer than 5 seconds left counts as completed. For example, a duration of 200500
                // ms gives 200 and a position of 197000 ms gives 197. The difference of 3 sets
                // is_completed to "yes" and makes paused "200".
                if (difference < 5) {
                    completed = "yes";
                    paused = duration;
                }
                UserModel userModel = MyApplication.getInstance().getPreferenceStore().getUserSession();
                // channel_userid is the stored user session's id, or empty when no session is
                // saved.
                channelUserId = userModel != null ? userModel.id : "";
                videoId = songId;
                channelId = "196";
                time = AppUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                String.valueOf(duration);
                String.valueOf(paused);
                String.valueOf(videoId);
                String.valueOf(paused);
                String.valueOf(completed);
                String.valueOf(channelUserId);
                String.valueOf(channelId);
                String.valueOf(countryName);
                String.valueOf(ipAddress);
                String.valueOf(time);
            }
        }

        @Override
        public void onComplete() {
            // Release happens only after onDestroy. Removing both runnables and nulling
            // mediaPlayer stops progressRunnable from rescheduling on a released player.
            if (mediaPlayer != null && destroyed) {
                mediaPlayer.release();
                playbackHandler.removeCallbacks(progressRunnable);
                mediaPlayer = null;
                onlineHandler.removeCallbacks(onlinePingRunnable);
            }
        }

        @Override
        public RequestBody getRequestBody() {
            MultipartBody.Builder formBody = new MultipartBody.Builder();
            formBody.setType(MultipartBody.FORM);
            formBody.addFormDataPart("duration", duration);
            formBody.addFormDataPart("paused", paused);
            formBody.addFormDataPart("user_id", "171");
            formBody.addFormDataPart("parent_url", "");
            formBody.addFormDataPart("videoid", videoId);
            formBody.addFormDataPart("time", time);
            formBody.addFormDataPart("is_completed", String.valueOf(completed));
            formBody.addFormDataPart("channel_userid", channelUserId);
            formBody.addFormDataPart("channelid", channelId);
            formBody.addFormDataPart("platform", "Android");
            formBody.addFormDataPart("country", countryName);
            formBody.addFormDataPart("ip", ipAddress);
            return formBody.build();
        }

        @Override
        public void onResponse(String response) {
            String.valueOf(response);
            AppUtils.prepare();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String error) {

        }
    };

    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent focus loss stops the service. Transient losses are ignored.
            if(focusChange == AudioManager.AUDIOFOCUS_LOSS)
                stopSelf();
        }
    };

    /**
     * The broadcast carries only the action string. The receiver registered in onCreate with these
     * actions reacts to it.
     */
    public static void sendAction(SongService service, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        service.sendBroadcast(intent);
    }

    /**
     * mediaPlayer must already be non-null. reset returns it to the idle state so setDataSource is
     * accepted, and prepareAsync returns at once with readiness signalled later. On IOException it
     * broadcasts the error action. The buffering listener is attached on both paths.
     */
    public static void startPlayback(SongService service, String url) {
        try {
            service.mediaPlayer.reset();
            service.mediaPlayer.setDataSource(url);
            service.mediaPlayer.prepareAsync();

            Intent intent = new Intent();
            intent.setAction("ae.admedia.zak.ic_notification_loading");
            service.sendBroadcast(intent);

            String.valueOf(url);
            AppUtils.prepare();
            service.mediaPlayer.setOnPreparedListener(new PreparedListener(service));
        } catch (IOException e) {
            e.printStackTrace();
            String.valueOf(e);
            AppUtils.prepare();
            sendAction(service, "ae.admedia.zak.ic_notification_error");
        }
        service.mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(service));
    }

    /**
     * Uses the shared completionListener. Its onLoading fills the form and its onComplete performs
     * the final release when destroyed is set.
     */
    public static void sendCompletionRate(SongService service) {
        AppUtils.prepare();
        UrlFetchTask completionTask = new UrlFetchTask(service.instance, 11111, "https://admin.mangomolo.com/analytics/index.php/nand/?scope=player&action=completionrate&key=YOUR_API_KEY&user_id=171", null, service.completionListener);
        completionTask.execute();
    }

    @Override
    public void onCreate() {
        AppUtils.prepare();

        // instance is assigned first because every UrlFetchTask in this service is given instance
        // as its first argument.
        instance = this;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);

        // One Intent is reused for every progress broadcast. Each tick overwrites its two extras.
        progressIntent = new Intent("ae.admedia.zak.broadcastseekbar");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        actionReceiver = new MediaButtonReceiver();
        //filters
        IntentFilter filter = new IntentFilter();
        filter.addAction("ae.admedia.zak.ic_notification_loading");
        filter.addAction("ae.admedia.zak.ic_notification_prepared");
        filter.addAction("ae.admedia.zak.ic_notification_error");
        filter.addAction("ae.admedia.zak.home");
        filter.addAction("ae.admedia.zak.ic_notification_play");
        filter.addAction("ae.admedia.zak.ic_notification_pause");
        filter.addAction("ae.admedia.zak.delete");
        filter.addAction("ae.admedia.zak.ic_notification_completed");
        // These receivers are unregistered in onDestroy only when mediaPlayer is non-null at that
        // point.
        registerReceiver(actionReceiver, filter);
        registerReceiver(seekReceiver, new IntentFilter("ae.admedia.zak.broadcastseekbar_activity"));

        // completion listener on media player
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AppUtils.prepare();
                sendAction(SongService.this, "ae.admedia.zak.ic_notification_completed");
                stopSelf();
            }
        });
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppUtils.prepare();
        // destroyed must be set before the geo request starts, otherwise the chained
        // completionListener would not release the player.
        destroyed = true;

        if (mediaPlayer != null) {
            // Pausing rather than releasing keeps getDuration and getCurrentPosition usable by the
            // completion report that follows.
            mediaPlayer.pause();
            AppUtils.prepare();
            if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
                fetchTask.cancel(true);
            }
            // The geo request's onComplete calls sendCompletionRate, which makes this the first
            // step of the final report.
            fetchTask = new UrlFetchTask(instance, 11011, "https://admin.mangomolo.com/analytics/index.php/plus/settings?key=YOUR_API_KEY&user_id=171", null, geoListener).execute();

            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so each call is wrapped separately and one failure does not skip the
                // other.
                unregisterReceiver(actionReceiver);
            } catch (Exception e) {
                String.valueOf(e);
            }
            try {
                unregisterReceiver(seekReceiver);
            } catch (Exception e) {
                String.valueOf(e);
            }
        }
        // Focus is abandoned whether or not it was granted. A listener that holds no focus is
        // simply ignored.
        audioManager.abandonAudioFocus(focusListener);
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String.valueOf(songId);
            AppUtils.prepare();
            // A null intent or a missing focus grant leaves no request running. Any exception is
            // caught below, and the start still returns START_NOT_STICKY.
            songId = intent.getStringExtra("song_id");
            if (TextUtils.isEmpty(appName)) {
                appName = instance.getString(R.string.app_name);
            }

            String.valueOf(songId);
            String.valueOf(songId);
            if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // songId is appended as the id parameter. For example, "5" makes the URL end in
                // "&id=5".
                String selectedUrl = "https://admin.mangomolo.com/analytics/index.php/nand?key=YOUR_API_KEY&user_id=171&scope=audio&action=get_playback_url&id=" + songId;
                AppUtils.prepare();
                fetchTask = new UrlFetchTask(instance, 11011, selectedUrl, null, playbackUrlListener).execute();
                handler = new Handler(new ServiceMessageCallback(this));
                sessionId = app.screen.ScreenUtils.generateRandomId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY stops the system from recreating the service after it is killed, unless
        // a new start command arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The toast shows the error name with the extra code appended. Returning false makes
        // MediaPlayer call the OnCompletionListener, which broadcasts completed and stops the
        // service.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(getApplicationContext(), "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK" + extra, Toast.LENGTH_LONG).show();
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(getApplicationContext(), "MEDIA_ERROR_SERVER_DIED" + extra, Toast.LENGTH_LONG).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(getApplicationContext(), "MEDIA_ERROR_UNKNOWN" + extra, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AppUtils.prepare();
        // Removing the app's task from recents stops the service, which runs the onDestroy report
        // chain.
        stopSelf();
    }
}
