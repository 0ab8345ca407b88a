/*
 * A FrameLayout that plays a video ad on a TextureView, opens the click URL when the video is
 * tapped, and shows a skip label once a countdown runs out. onFinishInflate inflates the child
 * layout and routes both clicks to onClick. The surface callbacks create and release a Surface
 * from the texture. While a player exists, a once-per-second tick on the handler counts down.
 * release stops the tick, tells the listener and frees the player.
 */
package com.my.zak.exoplayermodule.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ids.LayoutIds;
import app.ids.ViewIds;

public class CustomAdsClass extends FrameLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {
    public String logTag = "CustomAdsClass123_";
    /**
     * Told the ad ended inside release, before the player is freed; it may be null.
     */
    public AdEventListener listener;

    public String clickUrl;
    public int adKind;
    public String adTitle;

    /**
     * Does nothing without a player. The listener, when set, is told the ad ended before the ad
     * player is released.
     */
    public void release() {
        if (mediaPlayer != null) {
            // Cancelling the pending tick ends the countdown loop before the player is released.
            handler.removeCallbacks(tickRunnable);
            if (listener != null) {
                listener.onAdEnded();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // Hiding the label again means the next countdown must run out before skipping is
            // offered.
            skipText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the video opens clickUrl in whatever app handles ACTION_VIEW. A tap on the skip
        // label ends the ad through release.
        if (view.getId() == ViewIds.ads_texture) {
            if (clickUrl != null) {
                Intent openlink = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                context.startActivity(openlink);
            }
        } else {
            if (view.getId() == ViewIds.text_skip) {
                release();
            }
        }
    }

    public interface AdEventListener {
        void onAdEnded();
    }

    public Surface surface;
    public TextureView textureView;
    public MediaPlayer mediaPlayer;
    public ProgressBar progressBar;
    public TextView skipText;
    public Context context;

    public int countdown; //отсчет до возможности скипнуть (с)
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so ticks
     * run on that thread.
     */
    public Handler handler = new Handler();
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                int totalDuration = mediaPlayer.getDuration();
                int currentDuration = mediaPlayer.getCurrentPosition();
                String.valueOf(countdown);
                // Starting from countdown 3, the check runs as 3, 2, 1, 0, and the label appears
                // on the fourth tick. Countdown then sits at -1, and the check stops.
                if (countdown >= 0) {
                    if (countdown-- <= 0)
                        skipText.setVisibility(VISIBLE);
                }
                // The tick reposts itself every 1000 ms until mediaPlayer is null.
                handler.postDelayed(tickRunnable, 1000);
            }
        }
    };

    public CustomAdsClass(Context context) {
        super(context);
        this.context = context;
    }

    public CustomAdsClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomAdsClass(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The Surface made from it is released here; returning true lets the TextureView release
        // the SurfaceTexture itself.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // The Surface is kept in surface for the ad player and released when the texture is
        // destroyed.
        surface = new Surface(st);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Inflated with attachToRoot false and then added with addView, so the inflated layout
        // becomes one child of this frame.
        View v = LayoutInflater.from(getContext()).inflate(LayoutIds.player_custom_ad_surface, this, false);
        textureView = v.findViewById(ViewIds.ads_texture);
        progressBar = v.findViewById(ViewIds.progressBar123);
        skipText = v.findViewById(ViewIds.text_skip);
        textureView.setOnClickListener(this);
        skipText.setOnClickListener(this);

        addView(v);
        // Keeps the screen on while this view is shown, so video playback is not cut by the
        // display sleeping.
        setKeepScreenOn(true);
    }
}
