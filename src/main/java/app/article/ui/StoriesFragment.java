package app.article.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.my.zak.exoplayermodule.ui.CustomExoPlayer;
import com.my.zak.startfmmobile.MainActivity;

import ae.admedia.zak.R;

import app.content.model.PageModel;
import app.log.AppUtils;

/**
 * Shows one story page. Its "cover" block is either a muted video with replay and volume buttons,
 * or an image sized to the space between the bars.
 */
public class StoriesFragment extends Fragment {

    public ImageView coverImage, replayButton, volumeButton;
    public ProgressBar progressBar;
    public CustomExoPlayer videoPlayer;
    public ConstraintLayout imageParent;

    public PageModel.DetailModel currentVideo = null;

    public int storyPosition, screenWidth, storyContentHeight;
    public boolean isPlaying = false;

    // Carries the screen itself
    public MainActivity activity;
    public PageModel story;
    public View rootView;
    public boolean soundOn = true;

    public StoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onPause() {
        AppUtils.prepare();
        pausePlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        AppUtils.prepare();

        // onCreateView sets currentVideo before the first resume, so playback starts here. Every
        // later resume reloads the video from its URL.
        if (currentVideo != null) {
            playVideo(currentVideo);
        }

        super.onResume();
    }

    /**
     * Acts only after a video cover was found and the player exists. Image covers leave
     * currentVideo null, so nothing happens for them.
     */
    public void pausePlayer(){
        if (videoPlayer != null && currentVideo != null) {

            if (videoPlayer.exoPlayer != null) {
                videoPlayer.exoPlayer.setPlayWhenReady(false);
                videoPlayer.exoPlayer.stop(true);
                videoPlayer.progressBar.setVisibility(View.VISIBLE);
                videoPlayer.handler.removeCallbacks(videoPlayer.progressRunnable);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        AppUtils.prepare();
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_stories, container, false);

        coverImage = rootView.findViewById(R.id.sub_image1);
        replayButton = rootView.findViewById(R.id.image_replay);
        volumeButton = rootView.findViewById(R.id.image_volume);
        videoPlayer = rootView.findViewById(R.id.video_view);
        progressBar = rootView.findViewById(R.id.progressBar);
        imageParent = rootView.findViewById(R.id.image_parent);

        // The player starts muted, with seeking, skip, play/pause and resize controls hidden and
        // touch handling removed.
        videoPlayer.initializePlayer();
        videoPlayer.seekbarLayout.setVisibility(View.GONE);
        videoPlayer.fastForwardButton.setVisibility(View.GONE);
        videoPlayer.rewindButton.setVisibility(View.GONE);
        videoPlayer.playPauseButton.setVisibility(View.GONE);
        videoPlayer.compressExpandButton.setVisibility(View.GONE);
        videoPlayer.setOnTouchListener(null);
        videoPlayer.setResizeMode(0);
        videoPlayer.setVolume(0.0f);
        videoPlayer.setIsStory(true);

        replayButton.setOnClickListener(new ReplayClickListener(this));
        volumeButton.setOnClickListener(new VolumeToggleListener(this));

        // Only blocks whose placement is "cover" (in any case) are used, and type must equal "video"
        // exactly. Both must be non-null. A later cover block overrides the views set by an
        // earlier one.
        if (story != null && story.medias != null) {
            for (int i = 0; i < story.medias.size(); i++) {
                PageModel.DetailModel detailModel = story.medias.get(i);

                if (detailModel.placement.equalsIgnoreCase("cover")) {
                    if (detailModel.type.equals("video")) {

                        videoPlayer.setVisibility(View.VISIBLE);
                        imageParent.setVisibility(View.VISIBLE);
                        replayButton.setVisibility(View.GONE);
                        volumeButton.setVisibility(View.VISIBLE);

                        // The block's thumbnail image shows in coverImage while the video loads.
                        com.bumptech.glide.Glide.with(activity).load(detailModel.thumbnail).apply(AppUtils.createOptions(R.drawable.placeholder)).into(coverImage);
                        currentVideo = detailModel;
                    } else {
                        videoPlayer.setVisibility(View.GONE);
                        imageParent.setVisibility(View.VISIBLE);
                        replayButton.setVisibility(View.GONE);
                        volumeButton.setVisibility(View.GONE);

                        // screenWidth holds the screen width. For a 1080 px wide screen and a
                        // content height of 1610, this appends "?width=1080&height=1610", so
                        // thumbnail must not already contain a query string.
                        String imageUrl = detailModel.thumbnail + "?width=" + screenWidth + "&height=" + storyContentHeight;
                        AppUtils.prepare();
                        com.bumptech.glide.Glide.with(activity).load(imageUrl).apply(AppUtils.createOptions(R.drawable.placeholder)).into(coverImage);
                    }
                }
            }
        }

        // Returning false leaves every touch unconsumed for the views underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        // The screen width is stored in screenWidth and later used as the image width parameter.
        screenWidth = AppUtils.getScreenWidth(activity);

        int screenHeight = 0;
        int statusBarHeightId = 0;

        Activity currentActivity = activity;

        // Get the screen size
        DisplayMetrics dm = new DisplayMetrics();
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

        // The content height is the screen height minus the bottom bar, top bar and status bar.
        // For example, 2000 − 150 − 168 − 72 = 1610 px. getDimension returns pixels, so the units
        // match, and the cast truncates.
        float bottomButtonSize = activity.getResources().getDimension(R.dimen.bottom_bar_button_height);
        float topButtonSize = activity.getResources().getDimension(R.dimen.top_bar_height);

        // To get the status bar height
        statusBarHeightId = currentActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Stays 0 when the platform has no status_bar_height resource.
        int statusBarHeight = 0;
        if (statusBarHeightId > 0) {
            statusBarHeight = currentActivity.getResources().getDimensionPixelSize(statusBarHeightId);
        }

        // Calculate the image height here
        storyContentHeight = (int) (screenHeight - bottomButtonSize - topButtonSize - statusBarHeight);

        // Get the page to be shown here
        if (this.getArguments() != null) {
            // Without arguments, story stays null and the cover views are never filled.
            story = this.getArguments().getParcelable("param1");
            storyPosition = this.getArguments().getInt("param2");
        }
    }

    public final void playVideo(PageModel.DetailModel detailModel) {
        if (detailModel != null) {
            String videoUrl;

            // mangomoloStream is preferred as the video URL unless it is empty or the literal text "null". In
            // that case mediaUrl is used unchecked.
            if (!TextUtils.isEmpty(detailModel.mangomoloStream) && !detailModel.mangomoloStream.equalsIgnoreCase("null")) {
                videoUrl = detailModel.mangomoloStream;
            } else {
                videoUrl = detailModel.mediaUrl;
            }

            progressBar.setVisibility(View.VISIBLE);
            videoPlayer.loadVideo(Uri.parse(videoUrl), null, "");
            imageParent.setVisibility(View.VISIBLE);

            // Once the video is ready, the spinner and the cover image give way to it.
            videoPlayer.setOnPreparedListener(new CustomExoPlayer.PreparedListener() {
                @Override
                public void onPrepared() {
                    progressBar.setVisibility(View.GONE);
                    coverImage.setVisibility(View.GONE);
                }
            });
            // The replay button appears only after playback ends. ReplayClickListener hides it
            // again and restarts playback.
            videoPlayer.setonCompleteListener(new CustomExoPlayer.CompleteListener() {
                @Override
                public void onPlaybackComplete() {
                    replayButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
