package com.my.zak.exoplayermodule.ui;

/**
 * Holds only the owning runnable; it adds no handling of its own.
 */
public class CustomExoPlayer$ProgressRunnable$CustomAdListener implements CustomAdsClass.AdEventListener
{
    public final CustomExoPlayer$ProgressRunnable owner;
    public CustomExoPlayer$ProgressRunnable$CustomAdListener(CustomExoPlayer$ProgressRunnable owner)
    {
        this.owner = owner;
    }
}
