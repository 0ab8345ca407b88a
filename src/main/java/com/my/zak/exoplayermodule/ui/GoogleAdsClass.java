/*
 * Shows a Google IMA ad inside a RelativeLayout and drives the ad's lifecycle through the IMA
 * AdsManager. After inflation it adds its own ad layout and keeps that layout's container and
 * spinner in fields. AdsLoadedHandler receives each loaded manager, stores it, attaches error and
 * event listeners, and initialises it. From then on, LOADED starts the ad and
 * CONTENT_PAUSE_REQUESTED swaps the views and pauses content. CONTENT_RESUME_REQUESTED or any
 * error hands control back through the shared listener field.
 */
package com.my.zak.exoplayermodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

public class GoogleAdsClass extends RelativeLayout {

    /**
     * Set only when IMA delivers a manager and nulled again after ALL_ADS_COMPLETED, so it is null
     * before the first load and after a finished ad break.
     */
    public AdsManager adsManager;
    public AdsLoader adsLoader;
    public Context context;
    public ProgressBar progressBar;
    public ImaSdkFactory imaSdkFactory;
    public AdDisplayContainer adDisplayContainer;
    /**
     * May stay null; ads then play without the content being paused or resumed, because both the
     * pause and the resume paths check it first.
     */
    public AdCompletionCallback listener;
    public ViewGroup adContainer;

    /**
     * The layout is inflated with attachToRoot false and then added by hand, so rootView is the
     * inflated layout itself and its children can be looked up on it. Keep-screen-on holds while
     * this view is attached and visible.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        View rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.player_custom_ad_surface_ima, this, false);
        adContainer = rootView.findViewById(ViewIds.adUiContainer);
        progressBar = rootView.findViewById(ViewIds.progressBar1);

        addView(rootView);
        setKeepScreenOn(true);
    }
    public static interface AdCompletionCallback {
        void onAdCompleted();
    }

    /**
     * Each loaded manager replaces adsManager, so a second load drops the reference to the first
     * one.
     */
    public class AdsLoadedHandler implements AdsLoader.AdsLoadedListener {
        public AdsLoadedHandler() {
        }
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent loadedEvent) {

            // Get the ads manager.
            adsManager = loadedEvent.getAdsManager();
            progressBar.setVisibility(GONE);

            // Attach event and error listeners.
            adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                        @Override
                        public void onAdError(AdErrorEvent errorEvent) {
                            // Any ad error hands playback back to content.
                            if (listener != null)
                                listener.onAdCompleted();
                        }
                    });


            // Both listeners are added before init at the end of this method, so the manager's
            // events after init reach them.
            adsManager.addAdEventListener(new AdEvent.AdEventListener() {

                @Override
                public void onAdEvent(AdEvent event) {
                    // Handle the event by its AdEvent.AdEventType
                    switch (event.getType()) {
                        // Once every ad has played, the manager is destroyed and the field
                        // cleared, so later code sees no manager through adsManager.
                        case ALL_ADS_COMPLETED:
                            if (adsManager != null) {
                                adsManager.destroy();
                                adsManager = null;
                            }
                            break;
                        case CONTENT_RESUME_REQUESTED:
                            if (listener != null)
                                listener.onAdCompleted();
                            break;
                        case LOADED:
                            adsManager.start();
                            break;

                        case STARTED:
                            progressBar.setVisibility(GONE);
                            break;
                        case CONTENT_PAUSE_REQUESTED:
                            // Shows the ad layout and this ad view, hides the custom ad view and
                            // pauses the content. Without a listener this event changes nothing.
                            if (listener != null) {
                                // The listener must be an AdFinishedListener here, or the cast
                                // throws ClassCastException; owner.owner gives the adsView,
                                // googleAds, customAds and exoPlayer that are switched over.
                                CustomExoPlayer.ProgressRunnable.AdFinishedListener adsListener = (CustomExoPlayer.ProgressRunnable.AdFinishedListener) listener;
                                adsListener.owner.owner.adsView.setVisibility(VISIBLE);
                                adsListener.owner.owner.googleAds.setVisibility(VISIBLE);
                                adsListener.owner.owner.customAds.setVisibility(GONE);
                                adsListener.owner.owner.exoPlayer.setPlayWhenReady(false);
                            }
                    }
                }
            });

            // Create ads rendering settings with preloading enabled.
            AdsRenderingSettings adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings();
            adsRenderingSettings.setEnablePreloading(true);

            // Initialize the ads manager.
            adsManager.init(adsRenderingSettings);
        }
    }

    public GoogleAdsClass(Context context) {
        super(context);
        this.context = context;
    }

    public GoogleAdsClass(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
    }

    public GoogleAdsClass(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.context = c;
    }

}
