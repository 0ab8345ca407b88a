/*
 * Lays a video surface, a custom controller and an ads layer over one another and drives an
 * ExoPlayer through them. onFinishInflate builds the layers, initializePlayer then creates the
 * player, and loadVideo picks a media source for the uri and starts it, so calls must come in that
 * order. Each time the player reports ready, ProgressRunnable starts a once-a-second loop that
 * refreshes the seek bar and time labels. At every adInterval-th second the loop stops itself to
 * play a mid-roll ad through IMA or a MediaPlayer. While CastManager is connected, play/pause,
 * fast-forward, rewind and seek bar requests go to it instead of the local player.
 */
package com.my.zak.exoplayermodule.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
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

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import es.munix.multidisplaycast.CastManager;
import com.my.zak.exoplayermodule.R;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import app.ads.player.AdErrorForwarder;
import app.ads.player.CompletionListener;
import app.ads.player.ErrorListener;
import app.ads.player.InfoListener;
import app.ads.player.TouchGestureListener;
import app.util.ResponseParser;

import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.IOException;
import java.util.Map;

/**
 * View that stacks the player surface, a controller overlay and an ads overlay, and routes
 * controller clicks and seek bar drags to the local player or, while casting, to CastManager.
 */
public class CustomExoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Kept so orientation requests can cast it to Activity; the context must be an Activity
     * whenever those code paths run.
     */
    public final Context context;
    public DefaultTrackSelector trackSelector;

    public PlayerView playerView;
    public DefaultDataSourceFactory dataSourceFactory;
    /**
     * One meter is shared by the track selector and the data source factories, so adaptive track
     * choice sees the bandwidth measured on these loads.
     */
    public DefaultBandwidthMeter bandwidthMeter;
    public ProgressBar progressBar;
    public View controller;
    public ImageView backButton,compressExpandButton;
    public ImageView playPauseButton, fastForwardButton, rewindButton;
    public SeekBar seekBar;
    public LinearLayout seekbarLayout;
    public TextView errorText, positionText, durationText;
    public ImageView castButton;
    /**
     * Both ad views are found in onFinishInflate from the local_ads_view layout and are null
     * before it runs.
     */
    public GoogleAdsClass googleAds;
    public CustomAdsClass customAds;
    public View adsView;
    public OrientationListener orientationListener;
    public BackListener backListener;
    public PlayerGestureListener gestureListener;

    /**
     * Kept for castMedia, which sends its string form to the cast receiver.
     */
    public Uri videoUri;
    /**
     * Milliseconds copied from the player by each ProgressRunnable tick, so they can lag by up to
     * a second; fast-forward, rewind and the ad resume seek all start from these copies rather
     * than from the player.
     */
    public long position, duration;
    public boolean isReady;
    public SimpleExoPlayer exoPlayer;

    /**
     * Created with the view, so its posts run on the looper of the thread that built the view;
     * progressRunnable is posted and removed only through it.
     */
    public Handler handler = new Handler();

    /**
     * adInterval is in whole seconds of playback; 0 turns mid-roll ads off, and that same check
     * keeps the modulo in ProgressRunnable from dividing by zero.
     */
    public int adInterval = -1, adKind;
    public String adTitle;
    /**
     * Set when an ad starts and cleared by the ad's end handler; while set, no tick can start
     * another ad.
     */
    public boolean adPlaying = false;
    /**
     * Null means no mid-roll ads; a url holding the IMA ad server host checked in ProgressRunnable
     * goes to googleAds, any other url to the MediaPlayer-based custom ad.
     */
    public String adUrl;
    /**
     * Handed to the custom ad each time one starts, as adKind and adTitle are.
     */
    public String clickUrl;
    /**
     * Copied into customAds along with the other ad fields each time a custom ad starts.
     */
    public int countdown;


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

    /**
     * Before onFinishInflate has found playerView this is a no-op.
     */
    public void setResizeMode(int resizeMode) {
        if (playerView != null) {
            playerView.setResizeMode(resizeMode);
        }
    }

    /**
     * Does nothing until initializePlayer has created exoPlayer.
     */
    public void setVolume(final float volume) {
        if (exoPlayer != null) {
            exoPlayer.setVolume(volume);
        }
    }

    /**
     * The constructors only keep the context; the child views are built later in onFinishInflate,
     * which Android calls after inflating this view from XML.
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
     * Does nothing until onFinishInflate has set playerView, and must run before loadVideo, which
     * uses exoPlayer and bandwidthMeter unchecked. The built-in PlayerView controller is turned
     * off because the inflated controller layout takes its place.
     */
    public void initializePlayer() {
        if (playerView != null) {
            bandwidthMeter = new DefaultBandwidthMeter();

            dataSourceFactory =
                    new DefaultDataSourceFactory(context, Util.getUserAgent(context, "mediaPlayerSample"), bandwidthMeter);

            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            exoPlayer = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(context), trackSelector, new DefaultLoadControl());
            // The listeners are registered once here: playerListener drives the tick loop and
            // readiness, videoListener the screen orientation.
            playerView.setPlayer(exoPlayer);
            exoPlayer.addListener(playerListener);
            exoPlayer.addVideoListener(videoListener);
            playerView.setUseController(false);
        }
    }

    public ImaAdsLoader imaAdsLoader;

    /**
     * Prepares a new source for videoUri and starts playback at once; adTag, when not empty, is an
     * IMA tag url whose ads wrap the source. errorText is hidden first so an error shown for an
     * earlier uri does not linger.
     */
    public void loadVideo(Uri videoUri,Map<String, String> header, String adTag) {
        this.videoUri = videoUri;
        errorText.setVisibility(GONE);
        String userAgent = Util.getUserAgent(context, "IjkMediaPlayer");

        @SuppressLint("HandlerLeak") Handler mainHandler = new Handler();

        // Replaces the factory built in initializePlayer with one using this user agent; the same
        // factory feeds the manifest and chunk loaders below.
        this.dataSourceFactory =
                new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // inferContentType returns ExoPlayer's C.TYPE constants: 0 for DASH, 1 for
        // SmoothStreaming, 2 for HLS; anything else, such as a plain mp4 file, falls to the
        // extractor source. A path ending in .m3u8, for example, gives 2.
        int type = Util.inferContentType(videoUri);

        MediaSource videoSource;
        switch (type) {
            case 1:
                videoSource = new SsMediaSource(videoUri, dataSourceFactory, new DefaultSsChunkSource.Factory(dataSourceFactory), mainHandler, null);
                break;
            case 0:
                videoSource = new DashMediaSource(videoUri, dataSourceFactory, new DefaultDashChunkSource.Factory(dataSourceFactory), 10, -1L, mainHandler, null);
                break;
            case 2:
                videoSource = new HlsMediaSource(videoUri, dataSourceFactory, 1, null, null);
                break;
            default:
                videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(videoUri);
                break;
        }

        // A loader from an earlier call is released and dropped, so only this call's adTag can
        // wrap this source.
        if (imaAdsLoader != null) {
            imaAdsLoader.release();
            imaAdsLoader = null;
        }
        if (!TextUtils.isEmpty(adTag)) {
            imaAdsLoader = new ImaAdsLoader(context, Uri.parse(adTag));
        }

        if (imaAdsLoader != null) {
            // The IMA ad UI is drawn into playerView's overlay frame, so ads from adTag appear in
            // the surface layer rather than in the ads layer.
            AdsMediaSource adsMediaSource = new AdsMediaSource(videoSource, dataSourceFactory, imaAdsLoader, playerView.getOverlayFrameLayout());
            // Both flags true reset position and state, so a new uri starts from zero rather than
            // from where the last video stopped.
            exoPlayer.prepare(adsMediaSource, true, true);
        } else {
            exoPlayer.prepare(videoSource, true, true);
        }
        exoPlayer.setPlayWhenReady(true);
        // With a cast session already open, the local player is paused at once and the uri goes to
        // the receiver instead.
        if (CastManager.getInstance().isConnected()) {
            pausePlayback();
            castMedia();
        }

    }

    public Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Removing progressRunnable ends the tick loop, so neither label updates nor mid-roll
            // checks run on a failed stream.
            handler.removeCallbacks(progressRunnable);
            // The spinner gives way to the error text; the next loadVideo hides it again.
            progressBar.setVisibility(GONE);
            errorText.setVisibility(VISIBLE);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // ExoPlayer calls this when either playWhenReady or the state changes, so STATE_READY
            // arrives again after each buffering spell, pause and resume.
            switch (playbackState) {
                // buffering
                case Player.STATE_BUFFERING:
                    progressBar.setVisibility(VISIBLE);
                    break;
                // ready
                case Player.STATE_READY:
                    isReady = true;
                    progressBar.setVisibility(GONE);
                    updatePlayPauseIcon();
                    // Each ready report starts the tick loop; this is also how it restarts after
                    // an ad ends, since setPlayWhenReady(true) reports the ready state again.
                    handler.post(progressRunnable);
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                    break;
                // ended
                case Player.STATE_ENDED:
                    // The end of playback is only passed on; nothing here releases or resets the
                    // player.
                    if(completeListener != null) {
                        completeListener.onPlaybackComplete();
                    }
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

    };

    public VideoListener videoListener = new VideoListener() {
        @Override
        public void onRenderedFirstFrame() {

        }

        @Override
        @SuppressLint("SourceLockedOrientationActivity")
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Story views keep the activity's current orientation. Other views follow the frame's
            // shape: 1920x1080 asks for landscape, while 1080x1920 and a square 1080x1080 both ask
            // for portrait.
            if(!isStory){
            if (width > height) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            }
        }
    };


    /**
     * Flips between shown and gone; single taps and starting playback from the play button both
     * come through here.
     */
    public void toggleController() {
        controller.setVisibility(controller.getVisibility() == VISIBLE ? View.GONE : View.VISIBLE);

    }

    /**
     * The icon follows playWhenReady rather than the playback state, so it shows pause while
     * buffering with play requested.
     */
    public void updatePlayPauseIcon() {
        if (exoPlayer != null) {
            playPauseButton.setImageResource(exoPlayer.getPlayWhenReady() ? R.drawable.ic_pause_svg : R.drawable.ic_play_svg);
        }
    }

    /**
     * Does nothing until loadVideo has set videoUri. The controller is forced visible so its
     * buttons, which route to CastManager while connected, stay reachable; the uri goes out with a
     * generic video mime type and empty remaining fields.
     */
    public final void castMedia() {
        if (videoUri != null) {
            pausePlayback();
            controller.setVisibility(VISIBLE);
            CastManager manager = CastManager.getInstance();
            String url = videoUri.toString();
            Log.d("onSuccess123_url", String.valueOf(url));
            manager.playMedia(url, "video/*", "", "", "");
        }
    }

    /**
     * Before initializePlayer this is a no-op.
     */
    public void pausePlayback() {
        if (exoPlayer != null) {
            // Pausing also releases the custom ad player, so a custom ad does not keep playing
            // behind a paused video. It goes first: the ad's end starts the video again.
            if (customAds != null) {
                customAds.release();
            }
            exoPlayer.setPlayWhenReady(false);
            // Ending the tick loop also stops mid-roll checks while paused; the next ready report
            // starts it again.
            handler.removeCallbacks(progressRunnable);
            updatePlayPauseIcon();
            controller.setVisibility(VISIBLE);
        }
    }

    public CompleteListener completeListener;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View v) {
        // The target orientation is the opposite of the current configuration; orientationListener
        // is then handed the button.
        if (v.getId() == R.id.btn_compress_expand) {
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
                if (CastManager.getInstance().isConnected()) {
                    CastManager.getInstance().togglePause();
                } else {
                    // Locally the button flips playWhenReady, and when that starts playback it
                    // also flips the controller's visibility.
                    boolean newState = !exoPlayer.getPlayWhenReady();
                    exoPlayer.setPlayWhenReady(newState);
                    updatePlayPauseIcon();
                    if (exoPlayer.getPlayWhenReady()) {
                        toggleController();
                    }
                }
            }
        } else if (v.getId() == R.id.btn_back) {
            // In landscape the back button first returns to portrait; only in portrait does it
            // reach backListener.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (backListener != null) {
                backListener.onBack();
            }
        } else if (v.getId() == R.id.btn_fastForward) {
            // Jumps 10 s past the last ticked position, capped at duration: position 95000 with
            // duration 100000 gives 105000, which is cut to 100000.
            long position = this.position + (10 * 1000);
            if (position > duration) {
                position = duration;
            }
            if (CastManager.getInstance().isConnected()) {
                CastManager.getInstance().seekTo(position);
            } else if (exoPlayer != null) {
                exoPlayer.seekTo(position);
            }
        } else if (v.getId() == R.id.btn_rewind) {
            // Goes 10 s back, floored at zero: position 4000 gives -6000, which becomes 0.
            long position = this.position - (10 * 1000);
            if (position <= 0) {
                position = 0;
            }
            if (CastManager.getInstance().isConnected()) {
                CastManager.getInstance().seekTo(position);
            } else if (exoPlayer != null) {
                exoPlayer.seekTo(position);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // Children are added in the order surface, controller, ads layer, so later ones draw on
        // top and the ads layer covers the controller when visible.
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

        // The ids must resolve to CustomAdsClass and GoogleAdsClass views, as the field types
        // require; the ads layer and its IMA part start hidden.
        adsView = layoutInflater.inflate(R.layout.local_ads_view, this, false);
        customAds = adsView.findViewById(R.id.localAdsView);
        googleAds = adsView.findViewById(R.id.googleAdsView);
        addView(adsView);
        adsView.setVisibility(GONE);
        googleAds.setVisibility(GONE);

        controller.setVisibility(GONE);

        // Taps and swipes anywhere on this view go to swipeListener; keep-screen-on holds the
        // display awake while the view is shown.
        setOnTouchListener(swipeListener);
        setKeepScreenOn(true);
    }

    public void setonCompleteListener(CompleteListener listener) {
        completeListener = listener;
    }

    /**
     * Left and right swipes reach gestureListener only when one is set, any other direction is
     * ignored, and a single tap shows or hides the controller.
     */
    public TouchGestureListener swipeListener = new TouchGestureListener(false) {
        @Override
        public void onSwipe(SwipeDirection direction, float swipeDistance) {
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

        @Override
        public void handleSingleTap() {
            toggleController();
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
     * Told each time the player reports ready.
     */
    public interface PreparedListener {
        void onPrepared();
    }

    public interface CompleteListener {
        void onPlaybackComplete();
    }

    /**
     * One instance per player; posting and removing by this reference is what lets pausePlayback,
     * onPlayerError and the ad start cancel pending ticks.
     */
    public Runnable progressRunnable = new ProgressRunnable(this);

    /**
     * Each run copies duration and position into the owner and displays them, then either re-posts
     * itself one second later or, on an ad second, stops and starts an ad.
     */
    public static class ProgressRunnable implements Runnable {
        public final CustomExoPlayer owner;
        @Override
        public void run()
        {
            if(owner.exoPlayer != null)
            {
                owner.duration = owner.exoPlayer.getDuration();
                owner.position = owner.exoPlayer.getCurrentPosition();
                // The seek bar works in milliseconds, so its max and progress are the long values
                // cast to int.
                owner.seekBar.setMax((int)owner.duration);
                owner.seekBar.setProgress((int)owner.position);
                owner.positionText.setText(ResponseParser.formatDuration(owner.position));
                owner.durationText.setText(ResponseParser.formatDuration(owner.duration));

                // Whole seconds played, by integer division: 29999 ms gives 29 and 30000 gives 30.
                int secondCompleted = (int)(owner.position / 1000);
                // An ad starts only when ads are on, none is running, adUrl is set and the whole
                // second is a nonzero multiple of adInterval; with adInterval 30, seconds 30, 60
                // and 90 qualify while second 0 does not.
                if(owner.adInterval != 0 && !owner.adPlaying && owner.adUrl != null && (secondCompleted != 0 && secondCompleted % owner.adInterval == 0))
                {
                    // The loop is not re-posted on the ad path; it restarts when the ad's end
                    // handler resumes playback and the player reports ready.
                    owner.handler.removeCallbacks(owner.progressRunnable);
                    owner.adPlaying = true;

                    // Builds a fresh IMA factory, display container and loader for every ad, with
                    // finishedListener as the completion callback and also handed to
                    // AdErrorForwarder for the error path. This branch does not itself pause the
                    // main video or show the ads layer.
                    if (owner.adUrl.contains("pubads.g.doubleclick.net") )
                    {
                        GoogleAdsClass googleAds = owner.googleAds;
                        String adTagUrl = owner.adUrl;
                        AdFinishedListener finishedListener = new AdFinishedListener(this);
                        googleAds.listener = finishedListener;
                        ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
                        googleAds.imaSdkFactory = ImaSdkFactory.getInstance();
                        googleAds.adDisplayContainer = googleAds.imaSdkFactory.createAdDisplayContainer();
                        googleAds.adDisplayContainer.setAdContainer(googleAds.adContainer);
                        googleAds.adsLoader = googleAds.imaSdkFactory.createAdsLoader(googleAds.context, settings);
                        googleAds.adsLoader.addAdErrorListener(new AdErrorForwarder(googleAds, finishedListener));
                        googleAds.adsLoader.addAdsLoadedListener(googleAds.new AdsLoadedHandler());
                        AdsRequest request = googleAds.imaSdkFactory.createAdsRequest();
                        request.setAdDisplayContainer(googleAds.adDisplayContainer);
                        request.setAdTagUrl(adTagUrl);
                        googleAds.adsLoader.requestAds(request);
                    }
                    else
                    {
                        // The ads layer is shown with only the custom part visible, and the main
                        // video is paused before the ad loads.
                        owner.adsView.setVisibility(View.VISIBLE);
                        owner.googleAds.setVisibility(View.GONE);
                        owner.customAds.setVisibility(View.VISIBLE);
                        owner.exoPlayer.setPlayWhenReady(false);
                        CustomAdsClass customAds = owner.customAds;
                        String adUrl = owner.adUrl;
                        // The ad fields are copied at each start, so later changes to them take
                        // effect from the next ad.
                        customAds.adKind = owner.adKind;
                        customAds.adTitle = owner.adTitle;
                        customAds.clickUrl = owner.clickUrl;
                        customAds.countdown = owner.countdown;
                        customAds.listener = new CustomAdListener(this);
                        // A new MediaPlayer per ad; customAds, as the surface texture listener,
                        // receives the texture view's surface events.
                        customAds.mediaPlayer = new MediaPlayer();
                        customAds.textureView.setSurfaceTextureListener(customAds);
                        customAds.progressBar.setVisibility(View.VISIBLE);
                        try
                        {
                            customAds.mediaPlayer.reset();
                            // urls without a scheme are played over http
                            if (adUrl != null && !adUrl.contains("http"))
                            {
                                adUrl = "http://" + adUrl;
                            }
                            customAds.mediaPlayer.setDataSource(customAds.context, Uri.parse(adUrl));
                            customAds.mediaPlayer.prepareAsync();
                            customAds.mediaPlayer.setOnPreparedListener(new app.ads.player.PreparedListener(customAds));
                            customAds.mediaPlayer.setOnCompletionListener(new CompletionListener(customAds));
                            customAds.mediaPlayer.setOnErrorListener(new ErrorListener(customAds));
                            customAds.mediaPlayer.setOnInfoListener(new InfoListener(customAds));
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            // An ad that cannot be set ends at once, so the video goes on.
                            customAds.release();
                        }
                    }
                }
                else
                {
                    owner.handler.postDelayed(owner.progressRunnable, 1000);
                }
            }
        }

        public ProgressRunnable(CustomExoPlayer owner)
        {
            this.owner = owner;
        }

        /**
         * Resumes after an IMA ad. Seeking 2 s past the saved position leaves the second that
         * triggered the ad: with adInterval 30 and position 30400 the seek lands on 32400, second
         * 32, so the next tick does not start the same ad again.
         */
        public static class AdFinishedListener implements GoogleAdsClass.AdCompletionCallback
        {
            @Override
            public void onAdCompleted()
            {
                // 广告播放完成后的处理逻辑
                owner.owner.exoPlayer.seekTo(owner.owner.position + 2 * 1000);
                owner.owner.adsView.setVisibility(View.GONE);
                owner.owner.exoPlayer.setPlayWhenReady(true);
                owner.owner.adPlaying = false;
            }

            /**
             * The ProgressRunnable that built this listener; its own owner is the player view.
             */
            public final ProgressRunnable owner;
            public AdFinishedListener(ProgressRunnable owner)
            {
                this.owner = owner;
            }
        }

        /**
         * Ends a custom ad: the player goes on 2000 ms past position, the ads layer is hidden and
         * adPlaying is cleared.
         */
        public static class CustomAdListener implements CustomAdsClass.AdEventListener
        {
            public final ProgressRunnable owner;
            public CustomAdListener(ProgressRunnable owner)
            {
                this.owner = owner;
            }

            @Override
            public void onAdEnded()
            {
                CustomExoPlayer player = owner.owner;
                // The same 2000 ms step as the IMA path, taken for the same reason of leaving the
                // ad's trigger second behind.
                player.exoPlayer.seekTo(player.position + 2000L);
                player.adsView.setVisibility(GONE);
                player.exoPlayer.setPlayWhenReady(true);
                player.adPlaying = false;
            }
        }
    }

    /**
     * Only user drags seek; the tick loop's own setProgress calls arrive with fromUser false, so
     * they cause no seek. The progress value is in milliseconds and goes straight to seekTo.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (CastManager.getInstance().isConnected()) {
                CastManager.getInstance().seekTo(progress);
            } else if (exoPlayer != null) {
                exoPlayer.seekTo(progress);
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
     * Set through setIsStory before the video size is reported; true leaves the activity
     * orientation as it is.
     */
    public boolean isStory = false;
    public void setIsStory(boolean story) {
        this.isStory = story;
    }
}
