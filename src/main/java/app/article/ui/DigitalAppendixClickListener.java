/*
 * Handles a tap by launching a new MainActivity for the fragment's digitalMagazineUrl. It uses the
 * same checks and extras as AppendixButtonClickListener, so the receiver can tell the two apart
 * only by the value of media_id.
 */
package app.article.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.my.zak.startfmmobile.MainActivity;

import app.log.AppUtils;

public class DigitalAppendixClickListener implements View.OnClickListener {

    public final MagazineFragment fragment;

    public DigitalAppendixClickListener(MagazineFragment magazineFragment) {
        this.fragment = magazineFragment;
    }

    @Override
    public void onClick(View view) {

        String.valueOf(fragment.digitalMagazineUrl);
        AppUtils.prepare();
        // Nothing opens when digitalMagazineUrl is empty or the literal text "null". Otherwise it
        // is passed as media_id to a new MainActivity with req_frag 12.
        if (!TextUtils.isEmpty(fragment.digitalMagazineUrl) && !fragment.digitalMagazineUrl.equals("null")) {
            // fragment.activity supplies the Intent's context and also starts it, so it must be
            // non-null at click time.
            Intent intent = new Intent(fragment.activity, MainActivity.class);
            intent.putExtra("req_frag", 12);
            intent.putExtra("media_id", fragment.digitalMagazineUrl);
            fragment.activity.startActivity(intent);
        }
    }
}
