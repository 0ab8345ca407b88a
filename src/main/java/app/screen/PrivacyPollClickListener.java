/*
 * On click, opens MainActivity with a request code under req_frag and a fixed web address under
 * media_id, using the context captured at construction.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.log.AppUtils;

import com.my.zak.startfmmobile.MainActivity;

public final class PrivacyPollClickListener implements View.OnClickListener {
    public final Context context;

    public PrivacyPollClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        AppUtils.prepare();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("req_frag", 12);
        intent.putExtra("media_id", "https://www.news-portal.example/privacy-poll?platform=mobile&target=android");
        context.startActivity(intent);
    }
}
