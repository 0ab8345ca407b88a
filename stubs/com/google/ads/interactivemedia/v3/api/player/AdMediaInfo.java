// Stand-in for the IMA SDK's player.AdMediaInfo: only named in the VideoAdPlayer interface.
package com.google.ads.interactivemedia.v3.api.player;

public final class AdMediaInfo {
}
