// Stand-in for the IMA SDK's AdPodInfo: only named in the VideoAdPlayer interface.
package com.google.ads.interactivemedia.v3.api;

public final class AdPodInfo {
}
