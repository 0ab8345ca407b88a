package com.my.zak.exoplayermodule.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import b.z.t;

import c.e.b.c.a0;
import c.e.b.c.d0;
import c.e.b.c.e0;
import c.e.b.c.m0.j;
import c.e.b.c.m0.u;
import c.e.b.c.o0.c_2;
import c.e.b.c.q0.m;
import c.e.b.c.q0.o;
import c.e.b.c.w;
import c.e.b.c.z;
import cast.connect.core.MediaLaunchListener;
import cast.connect.core.MediaManager;
import com.my.zak.app.player.PlayerScreen$PreparedCallback;
import com.my.zak.exoplayermodule.R;
import com.my.zak.exoplayermodule.ads.AdTagLoader;
import app.ads.player.TouchGestureListener;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Map;

/**
 * View that stacks the player surface, a controller overlay and an ads overlay, and routes
 * controller clicks and seek bar drags to the local player or, while casting, to MediaManager.
 */
public class CustomExoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public final Context context;
    public c.e.b.c.o0.c_2 trackSelector;

    public PlayerView playerView;
    public o dataSourceFactory;
    public m bandwidthMeter;
    public ProgressBar progressBar;
    public View controller;
    /**
     * The view fields are null until onFinishInflate runs, so the methods that touch them must not
     * run before inflation.
     */
    public ImageView backButton,compressExpandButton;
    public ImageView playPauseButton, fastForwardButton, rewindButton;
    public SeekBar seekBar;
    public LinearLayout seekbarLayout;
    public TextView errorText, positionText, durationText;
    public ImageView castButton;
    public GoogleAdsClass googleAds;
    public CustomAdsClass customAds;
    public View adsView;
    public OrientationListener orientationListener;
    public BackListener backListener;
    public PlayerGestureListener gestureListener;

    public Uri videoUri;
    /**
     * Both are in milliseconds and come from the last progressRunnable tick, so they can be up to
     * about a second old.
     */
    public long position, duration;
    public boolean isReady;
    public d0 exoPlayer;

    public Handler handler = new Handler();

    /**
     * With the default -1, every nonzero second matches the ad check, because x % -1 is 0 for any
     * x; 0 turns interval ads off.
     */
    public int adInterval = -1, adKind;
    public String adTitle;
    /**
     * Set while an ad runs so the one-second poll cannot start a second ad over it.
     */
    public boolean adPlaying = false;
    public String adUrl;


    public PreparedListener preparedListener;

    public void setOnBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setOnPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnPlayerGestureListener(PlayerGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setOrientationListener(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    public void setResizeMode(int resizeMode) {
        if (playerView != null) {
            playerView.setResizeMode(resizeMode);
        }
    }

    /**
     * Does nothing until initializePlayer has created exoPlayer; the value goes only to renderers
     * whose H() returns 1.
     */
    public void setVolume(final float volume) {
        if (exoPlayer != null) {
            for (a0 renderer : exoPlayer.a) {
                if (renderer.H() == 1) {
                    z message = exoPlayer.b_4.a(renderer);
                    t.b(!message.j);
                    message.d = 2;
                    Float volumeValue = volume;
                    t.b(!message.j);
                    message.e = volumeValue;
                    message.c();
                }
            }
        }
    }

    /**
     * The context is later cast to Activity to change orientation, so these views must be created
     * with an Activity context.
     */
    public CustomExoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public CustomExoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomExoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Needs playerView, which only onFinishInflate sets; called earlier it builds nothing, and
     * loadVideo then has no exoPlayer to use.
     */
    public void initializePlayer() {
        if (playerView != null) {
            bandwidthMeter = new m();

            dataSourceFactory =
                    new o(context, c.e.b.c.r0.w.a(context, "mediaPlayerSample"), bandwidthMeter);

            c.e.b.c.o0.a_2.a_3 videoTrackSelectionFactory =
                    new c.e.b.c.o0.a_2.a_3(bandwidthMeter);
            trackSelector = new c_2(videoTrackSelectionFactory);
            exoPlayer = new d0(
                    new c.e.b.c.g_2(context), trackSelector, new c.e.b.c.e_2(), null);
            playerView.setPlayer(exoPlayer);
            exoPlayer.b_4.a(playerListener);
            exoPlayer.e.add(videoListener);
            playerView.setUseController(false);
        }
    }

    public AdTagLoader adPlayer;

    /**
     * Call only after initializePlayer: exoPlayer is used here without a null check.
     */
    public void loadVideo(Uri videoUri,Map<String, String> header, String adTag) {
        this.videoUri = videoUri;
        errorText.setVisibility(GONE);
        String userAgent = c.e.b.c.r0.w.a(context, "IjkMediaPlayer");

        @SuppressLint("HandlerLeak") Handler mainHandler = new Handler();

        // Replaces the factory made in initializePlayer and keeps the same bandwidthMeter, so both
        // the source and the ads wrapper use this user agent.
        this.dataSourceFactory =
                new o(context, userAgent, bandwidthMeter);
        c.e.b.c.j0.c_2 extractorsFactory = new c.e.b.c.j0.c_2();

        // Values other than 0, 1 and 2 fall through to the default progressive source.
        int type = c.e.b.c.r0.w.a(videoUri);

        c.e.b.c.m0.a_2 videoSource;
        switch (type) {
            case 1:
                videoSource = new c.e.b.c.m0.a0.e_2(videoUri, dataSourceFactory, new c.e.b.c.m0.a0.a_2.a_3(dataSourceFactory), mainHandler, null);
                break;
            case 0:
                videoSource = new c.e.b.c.m0.y.f_2(videoUri, dataSourceFactory, new c.e.b.c.m0.y.i_2.a_2(dataSourceFactory), 10, -1L, mainHandler, null);
                break;
            case 2:
                videoSource = new c.e.b.c.m0.z.j(videoUri, dataSourceFactory, 1, null, null);
                break;
            default:
                videoSource = new j(videoUri, dataSourceFactory, extractorsFactory, -1, null, 1024 * 1024, null);
                break;
        }

        // adPlayer is not cleared when adTag is empty, so a loader from an earlier call still
        // wraps this source.
        if (!TextUtils.isEmpty(adTag)) {
            adPlayer = new AdTagLoader(context, Uri.parse(adTag));
        }

        if (adPlayer != null) {
            c.e.b.c.m0.w.c_2 adsMediaSource = new c.e.b.c.m0.w.c_2(videoSource, dataSourceFactory, adPlayer, playerView.getOverlayFrameLayout());
            exoPlayer.a(adsMediaSource, true, true);
        } else {
            exoPlayer.a(videoSource, true, true);
        }
        exoPlayer.b_4.b(true);
        // While casting, local playback stays paused and the same uri is sent to the cast device.
        if (MediaManager.getInstance().isCasting()) {
            pausePlayback();
            castMedia();
        }

    }

    public c.e.b.c.i_2.a_2 playerListener = new c.e.b.c.i_2.a_2() {
        @Override
        public void c(boolean shuffleModeEnabled) {

        }

        @Override
        public void b(boolean isLoading) {

        }

        @Override
        public void g() {

        }

        @Override
        public void a(int reason) {

        }

        @Override
        public void a(e0 timeline, Object manifest, int reason) {

        }

        @Override
        public void a(u trackGroups, c.e.b.c.o0.g_2 trackSelections) {

        }

        @Override
        public void a(w playbackParameters) {

        }

        @Override
        public void a(c.e.b.c.h_2 error) {
            // Stops the one-second poll; it starts again only when the player reports ready.
            handler.removeCallbacks(progressRunnable);
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                // buffering
                case 2:
                    progressBar.setVisibility(VISIBLE);
                    break;
                // ready
                case 3:
                    isReady = true;
                    progressBar.setVisibility(GONE);
                    updatePlayPauseIcon();
                    // Starts the one-second progress and ad poll.
                    handler.post(progressRunnable);
                    if (preparedListener != null) {
                        // Any PreparedListener other than PlayerScreen$PreparedCallback throws
                        // ClassCastException here.
                        PlayerScreen$PreparedCallback preparedCallback = (PlayerScreen$PreparedCallback) preparedListener;
                        preparedCallback.this$0.loadingView.setVisibility(GONE);
                        preparedCallback.this$0.placeholderView.setVisibility(GONE);
                    }
                    break;
                // ended
                case 4:
                    if(completeListener != null) {
                        completeListener.onPlaybackComplete();
                    }
                    break;
            }
        }

        @Override
        public void b(int repeatMode) {

        }

    };

    public c.e.b.c.s0.g_2 videoListener = new c.e.b.c.s0.g_2() {
        @Override
        public void f() {

        }

        @Override
        @SuppressLint("SourceLockedOrientationActivity")
        public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Story mode keeps whatever orientation the screen has; otherwise a square video
            // counts as portrait.
            if(!isStory){
            if (width > height) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            }
        }
    };


    public void toggleController() {
        controller.setVisibility(controller.getVisibility() == VISIBLE ? View.GONE : View.VISIBLE);

    }

    public void updatePlayPauseIcon() {
        if (exoPlayer != null) {
            playPauseButton.setImageResource(exoPlayer.g() ? R.drawable.ic_pause_svg : R.drawable.ic_play_svg);
        }
    }

    /**
     * Local playback is paused and the controller shown before the uri is handed over; nothing is
     * sent unless a cast session is active.
     */
    public final void castMedia() {
        if (videoUri != null) {
            pausePlayback();
            controller.setVisibility(VISIBLE);
            MediaManager manager = MediaManager.getInstance();
            String url = videoUri.toString();
            Log.d("onSuccess123_url", String.valueOf(url));
            Log.d("onSuccess123_url", String.valueOf(manager.device));
            Log.d("onSuccess123_url", String.valueOf(manager.device.getCapability(MediaPlayer.class)));
            if (manager.isCasting()) {
                Log.d("onSuccess123_", "onSuccess");
                MediaInfo mediaInfo = new MediaInfo.Builder(url, "video/*").setTitle("").setDescription("").setIcon("").build();
                manager.device.getCapability(MediaPlayer.class)
                        .playMedia(mediaInfo, false, new MediaLaunchListener(manager, "", "", "", "video/*", url));
            }
        }
    }

    public void pausePlayback() {
        if (exoPlayer != null) {
            exoPlayer.b_4.b(false);
            handler.removeCallbacks(progressRunnable);
            updatePlayPauseIcon();
            controller.setVisibility(VISIBLE);
            // Pausing also releases the custom ad player, so a custom ad does not keep playing
            // behind a paused video.
            if (customAds != null) {
                customAds.release();
            }
        }
    }

    public CompleteListener completeListener;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_compress_expand) {
            // Follows the current configuration, not the last requested orientation.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Switch to landscape mode
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // Switch to portrait mode
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (orientationListener != null) {
                orientationListener.onFullscreenToggled(compressExpandButton);
            }
        }
        else if (v.getId() == R.id.btn_playPause) {
            if (exoPlayer != null) {
                // While casting, only the remote device is toggled; the local player and icon stay
                // as they are.
                if (MediaManager.getInstance().isCasting()) {
                    MediaManager.getInstance().togglePlayPause();
                } else {
                    boolean newState = !exoPlayer.g();
                    exoPlayer.b_4.b(newState);
                    updatePlayPauseIcon();
                    // The controller is toggled only after playback starts, which hides it if it
                    // is visible.
                    if (exoPlayer.g()) {
                        toggleController();
                    }
                }
            }
        } else if (v.getId() == R.id.btn_back) {
            // In landscape, back first returns to portrait; only in portrait does it reach
            // backListener.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (backListener != null) {
                backListener.onBack();
            }
        } else if (v.getId() == R.id.btn_fastForward) {
            // Ten seconds forward, capped at duration: position 55000 with duration 60000 seeks to
            // 60000.
            long position = this.position + (10 * 1000);
            if (position > duration) {
                position = duration;
            }
            if (MediaManager.getInstance().isCasting()) {
                MediaManager.getInstance().seekTo(position);
            } else if (exoPlayer != null) {
                exoPlayer.a(position);
            }
        } else if (v.getId() == R.id.btn_rewind) {
            // Ten seconds back, floored at 0: position 4000 seeks to 0.
            long position = this.position - (10 * 1000);
            if (position <= 0) {
                position = 0;
            }
            if (MediaManager.getInstance().isCasting()) {
                MediaManager.getInstance().seekTo(position);
            } else if (exoPlayer != null) {
                exoPlayer.a(position);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // Children are added surface, controller, then ads, so the ads view is drawn over the
        // controller and the controller over the video.
        View view = layoutInflater.inflate(R.layout.player_surface, this, false);
        playerView = view.findViewById(R.id.player_surface);
        progressBar = view.findViewById(R.id.progressBar123);
        errorText = view.findViewById(R.id.text_error);
        addView(view);

        controller = layoutInflater.inflate(R.layout.controller, this, false);
        addView(controller);

        backButton = controller.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        castButton = controller.findViewById(R.id.btn_cast);

        playPauseButton = controller.findViewById(R.id.btn_playPause);
        playPauseButton.setOnClickListener(this);

        fastForwardButton = controller.findViewById(R.id.btn_fastForward);
        fastForwardButton.setOnClickListener(this);

        rewindButton = controller.findViewById(R.id.btn_rewind);
        rewindButton.setOnClickListener(this);

        compressExpandButton = controller.findViewById(R.id.btn_compress_expand);
        compressExpandButton.setOnClickListener(this);

        seekbarLayout = controller.findViewById(R.id.linear_seekbar);

        seekBar = controller.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);


        positionText = controller.findViewById(R.id.seek_position);
        durationText = controller.findViewById(R.id.seek_duration);

        adsView = layoutInflater.inflate(R.layout.local_ads_view, this, false);
        customAds = adsView.findViewById(R.id.localAdsView);
        googleAds = adsView.findViewById(R.id.googleAdsView);
        addView(adsView);
        adsView.setVisibility(GONE);
        googleAds.setVisibility(GONE);

        // The controller starts hidden and appears on pause, cast or play/pause.
        controller.setVisibility(GONE);

        setOnTouchListener(swipeListener);
        setKeepScreenOn(true);
    }

    public void setonCompleteListener(CompleteListener completeListener1) {
        completeListener = completeListener1;
    }

    public TouchGestureListener swipeListener = new TouchGestureListener(false) {
        @Override
        public void onSwipe(SwipeDirection direction, float swipeDistance) {
            // Only left and right swipes are forwarded; other directions are ignored.
            if (direction == SwipeDirection.LEFT) {
                if (gestureListener != null) {
                    gestureListener.onSwipeLeft();
                }
            } else if (direction == SwipeDirection.RIGHT) {
                if (gestureListener != null) {
                    gestureListener.onSwipeRight();
                }
            }
        }
    };

    public interface PlayerGestureListener {
        public void onSwipeLeft();

        public void onSwipeRight();
    }

    public interface OrientationListener {
        void onFullscreenToggled(ImageView fullscreenButton);
    }

    public interface BackListener {
        void onBack();
    }

    /**
     * Empty interface; the ready handler casts the listener to PlayerScreen$PreparedCallback.
     */
    public interface PreparedListener {
    }

    public interface CompleteListener {
        void onPlaybackComplete();
    }

    public Runnable progressRunnable = new CustomExoPlayer$ProgressRunnable(this);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags seek. progressRunnable also calls setProgress, but with fromUser false, so
        // its updates never seek. Progress is in milliseconds because the max is the duration.
        if (fromUser) {
            if (MediaManager.getInstance().isCasting()) {
                MediaManager.getInstance().seekTo(progress);
            } else if (exoPlayer != null) {
                exoPlayer.a((long) progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When true, the video size never changes the requested orientation.
     */
    public boolean isStory = false;
    public void setIsStory(boolean story) {
        this.isStory = story;
    }
}
