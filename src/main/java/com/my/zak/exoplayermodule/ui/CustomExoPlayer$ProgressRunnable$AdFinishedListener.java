package com.my.zak.exoplayermodule.ui;

import android.view.View;

/**
 * Runs when a Google ad ends; the same object is also passed to the ad error forwarder.
 */
public class CustomExoPlayer$ProgressRunnable$AdFinishedListener implements GoogleAdsClass.AdCompletionCallback
{
    @Override
    public void onAdCompleted()
    {
        // 广告播放完成后的处理逻辑
        owner.owner.exoPlayer.a(owner.owner.position + 2 * 1000);
        owner.owner.adsView.setVisibility(View.GONE);
        owner.owner.exoPlayer.b_4.b(true);
        // Cleared last so the next interval can start another ad.
        owner.owner.adPlaying = false;
    }

    public final CustomExoPlayer$ProgressRunnable owner;
    public CustomExoPlayer$ProgressRunnable$AdFinishedListener(CustomExoPlayer$ProgressRunnable owner)
    {
        this.owner = owner;
    }
}
