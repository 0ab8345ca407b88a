/*
 * Builds SplashActivity and polls until it starts its next activity, which must be MainActivity.
 * The test then launches MainActivity with that same intent and waits until the home recycler has
 * items. It pumps the main looper for a while, gathers every visible text, draws the decor view
 * into a bitmap and saves it as a PNG. NATIVE graphics mode makes draw produce real pixels. The
 * final check needs the home headline among the collected texts.
 */
package com.my.zak.startfmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.article.ui.SectionFragment;

import com.my.zak.startfmmobile.activities.SplashActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

/**
 * The README's start: the app starts as Android starts it (MyApplication, then the launcher
 * SplashActivity) against the stand-in server, follows the splash into MainActivity's home screen,
 * prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /** A device always reports the installed package's signing certificate; Robolectric's install has none. */
    public static void signPackage() {
        // The PackageInfo returned here is the one the shadow package manager keeps, so setting
        // signatures on it changes what the app later reads.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[]{new Signature("00")};
    }

    @Test
    public void startsOnTheHomeScreen() throws Exception {
        StandIn.ensureStarted();
        // This must run before SplashActivity is built.
        signPackage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The assignment inside the condition stores the intent the moment one appears; the array
        // lets the lambda write it.
        StandIn.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        RecyclerView sections = main.findViewById(ae.admedia.zak.R.id.recycler_main);
        StandIn.await(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() > 0);
        assertTrue(main.currentFragment instanceof SectionFragment);
        // Forty rounds of idle plus a 50 ms sleep give about two seconds of real time, with the
        // main looper drained on each round.
        for (int i = 0; i < 40; i++) { // lets the cards' images arrive before the picture is taken
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View root = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Home screen shows: " + String.join(" | ", texts));
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must exist relative to the working directory, or FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(texts.contains("أبرز الأخبار"));
    }

    static void collectTexts(View view, List<String> texts) {
        // Walks depth-first in child order and skips any view that is not VISIBLE, together with
        // its whole subtree; empty texts are not collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
