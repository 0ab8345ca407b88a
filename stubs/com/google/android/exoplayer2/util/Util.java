// Stand-in for ExoPlayer 2's util.Util: the user agent string and the stream type guessed from a Uri's file extension.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return applicationName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.8";
    }

    /** 0 DASH (.mpd), 1 SmoothStreaming (.ism, .isml, optionally with /Manifest), 2 HLS (.m3u8), 3 anything else. */
    public static int inferContentType(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
        if (path.endsWith(".mpd")) {
            return 0;
        }
        if (path.endsWith(".m3u8")) {
            return 2;
        }
        if (path.endsWith("/manifest")) {
            path = path.substring(0, path.length() - "/manifest".length());
        }
        return path.endsWith(".ism") || path.endsWith(".isml") ? 1 : 3;
    }
}
