// Stand-in for the IMA SDK's AdsRenderingSettings: the stand-in ad is one ad, so preloading changes nothing.
package com.google.ads.interactivemedia.v3.api;

public final class AdsRenderingSettings {
    public void setEnablePreloading(boolean enablePreloading) {
    }
}
