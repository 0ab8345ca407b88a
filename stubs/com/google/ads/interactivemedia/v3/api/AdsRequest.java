// Stand-in for the IMA SDK's AdsRequest: the ad tag URL and the container an ad request carries.
package com.google.ads.interactivemedia.v3.api;

public final class AdsRequest {
    AdDisplayContainer adDisplayContainer;
    String adTagUrl;

    public void setAdDisplayContainer(AdDisplayContainer adDisplayContainer) {
        this.adDisplayContainer = adDisplayContainer;
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }
}
