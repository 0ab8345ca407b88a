package com.my.zak.exoplayermodule.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import app.util.u;
import app.ads.player.AdErrorForwarder;
import com.my.zak.exoplayermodule.listener.AdPreparedListener;
import com.my.zak.exoplayermodule.listener.CompletionListener;
import app.ads.player.ErrorListener;
import app.ads.player.InfoListener;

import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.io.IOException;

/**
 * Polls the player once a second to refresh the seek bar and texts and to start mid-roll ads when
 * the whole-second position hits a multiple of adInterval.
 */
public class CustomExoPlayer$ProgressRunnable implements Runnable {
    public final CustomExoPlayer owner;
    @Override
    public void run()
    {
        if(owner.exoPlayer != null)
        {
            owner.duration = owner.exoPlayer.getDuration();
            owner.position = owner.exoPlayer.s();
            // The casts to int overflow for durations above Integer.MAX_VALUE ms, about 24.8 days.
            owner.seekBar.setMax((int)owner.duration);
            owner.seekBar.setProgress((int)owner.position);
            owner.positionText.setText(u.a(owner.position));
            owner.durationText.setText(u.a(owner.duration));

            // Truncated to whole seconds: 600999 ms gives 600, so with adInterval 300 an ad starts
            // there.
            int secondCompleted = (int)(owner.position / 1000);
            // adInterval != 0 guards the modulo against division by zero; second 0 never triggers,
            // so no ad plays at the very start.
            if(owner.adInterval != 0 && !owner.adPlaying && owner.adUrl != null && (secondCompleted != 0 && secondCompleted % owner.adInterval == 0))
            {
                // The poll is not rescheduled while an ad starts, so the seek bar freezes until
                // something posts progressRunnable again.
                owner.handler.removeCallbacks(owner.progressRunnable);
                owner.adPlaying = true;

                // URLs containing this host go to the Google ads view; all others are played by
                // the custom MediaPlayer view.
                if (owner.adUrl.contains("pubads.g.doubleclick.net") )
                {
                    GoogleAdsClass googleAds = owner.googleAds;
                    String adTagUrl = owner.adUrl;
                    CustomExoPlayer$ProgressRunnable$AdFinishedListener finishedListener = new CustomExoPlayer$ProgressRunnable$AdFinishedListener(this);
                    googleAds.completionListener = finishedListener;
                    ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
                    googleAds.sdkFactory = ImaSdkFactory.getInstance();
                    googleAds.adDisplayContainer = googleAds.sdkFactory.createAdDisplayContainer();
                    googleAds.adDisplayContainer.setAdContainer(googleAds.adContainer);
                    googleAds.adsLoader = googleAds.sdkFactory.createAdsLoader(googleAds.context, settings);
                    googleAds.adsLoader.addAdErrorListener(new AdErrorForwarder(googleAds, finishedListener));
                    googleAds.adsLoader.addAdsLoadedListener(googleAds.new AdsLoadedHandler());
                    AdsRequest request = googleAds.sdkFactory.createAdsRequest();
                    request.setAdDisplayContainer(googleAds.adDisplayContainer);
                    request.setAdTagUrl(adTagUrl);
                    googleAds.adsLoader.requestAds(request);
                }
                else
                {
                    owner.adsView.setVisibility(View.VISIBLE);
                    owner.googleAds.setVisibility(View.GONE);
                    owner.customAds.setVisibility(View.VISIBLE);
                    // Pauses the main video before the custom ad is shown over it.
                    owner.exoPlayer.b_4.b(false);
                    CustomAdsClass customAds = owner.customAds;
                    String adUrl = owner.adUrl;
                    customAds.adKind = owner.adKind;
                    customAds.adTitle = owner.adTitle;
                    customAds.adListener = new CustomExoPlayer$ProgressRunnable$CustomAdListener(this);
                    // A new MediaPlayer is made for every ad.
                    customAds.mediaPlayer = new MediaPlayer();
                    customAds.textureView.setSurfaceTextureListener(customAds);
                    customAds.progressView.setVisibility(View.VISIBLE);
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
                        customAds.mediaPlayer.setOnPreparedListener(new AdPreparedListener(customAds));
                        customAds.mediaPlayer.setOnCompletionListener(new CompletionListener(customAds));
                        customAds.mediaPlayer.setOnErrorListener(new ErrorListener(customAds));
                        customAds.mediaPlayer.setOnInfoListener(new InfoListener(customAds));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                // Reschedules only when no ad started; this is what keeps the loop running.
                owner.handler.postDelayed(owner.progressRunnable, 1000);
            }
        }
    }

    public CustomExoPlayer$ProgressRunnable(CustomExoPlayer owner)
    {
        this.owner = owner;
    }
}
