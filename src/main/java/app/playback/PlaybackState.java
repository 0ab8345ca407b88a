/*
 * Static playback state shared by the playback classes: the queue of strings, the current index,
 * the paused flag and the handler.
 */
package app.playback;

import android.os.Handler;

import java.util.ArrayList;

public class PlaybackState {
    public static ArrayList<String> queue = new ArrayList<>();
    public static int index = 0;
    public static boolean paused = true;
    /**
     * Stays null until assigned elsewhere; both skip methods send through it.
     */
    public static Handler handler;
}
