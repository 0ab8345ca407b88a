/*
 * Chooses where the magazine button leads from the activity's fragmentType, reading magazineUrl or
 * theEditCode from the fragment at click time. Both launching branches build the same MainActivity
 * Intent, req_frag 12 with the value under media_id, so the receiver handles them alike.
 */
package app.article.ui;

import android.content.Intent;
import android.view.View;

import com.my.zak.startfmmobile.MainActivity;

import app.screen.ScreenUtils;

public class MagazineButtonClickListener implements View.OnClickListener {

    public final MagazineFragment fragment;

    public MagazineButtonClickListener(MagazineFragment magazineFragment) {
        this.fragment = magazineFragment;
    }

    @Override
    public void onClick(View view) {

        // Declared once and assigned in whichever branch runs; it stays unassigned when neither
        // branch matches.
        Intent intent;

        // fragmentType 1 opens magazineUrl in a new MainActivity with req_frag 12. fragmentType 15 tries
        // openUrlInApp with theEditCode and falls back to that same screen only when the call
        // returns false. Any other fragmentType does nothing.
        if (fragment.activity.fragmentType == 1) {
            intent = new Intent(fragment.activity, MainActivity.class);
            intent.putExtra("req_frag", 12);
            intent.putExtra("media_id", fragment.magazineUrl);
            fragment.activity.startActivity(intent);

        } else if (fragment.activity.fragmentType == 15 && !ScreenUtils.openUrlInApp(
                fragment.activity,
                "com.instagram.android",
                fragment.theEditCode)) {

            // Reached only when fragmentType is 15 and openUrlInApp returned false. Because of the
            // short-circuiting &&, openUrlInApp is never called for any other fragmentType. The
            // package name given to it is fixed, and only theEditCode varies.
            intent = new Intent(fragment.activity, MainActivity.class);
            intent.putExtra("req_frag", 12);
            intent.putExtra("media_id", fragment.theEditCode);
            fragment.activity.startActivity(intent);
        }
    }
}
