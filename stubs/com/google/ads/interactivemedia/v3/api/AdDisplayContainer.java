// Stand-in for the IMA SDK's AdDisplayContainer: holds the view group the ad would be shown in (the stand-in shows nothing there).
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public final class AdDisplayContainer {
    private ViewGroup adContainer;

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }
}
