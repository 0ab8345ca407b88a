package app.article.ui;

import android.content.Intent;
import android.view.View;

import app.content.model.PageModel;
import app.screen.ScreenUtils;

import com.my.zak.startfmmobile.MainActivity;

public class VideoOpenClickListener implements View.OnClickListener {
    /*
    MultimediaFragment onClick
    */
    public final MultimediaFragment fragment;
    public final PageModel item;

    public VideoOpenClickListener(MultimediaFragment fragment, PageModel item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // type must not be null. A video starts a new MainActivity with the item and a 'posts/'
        // id, so postId 42 gives 'posts/42'. Other types use the common open path.
        if (item.type.equals("video")) {
            Intent intent = new Intent(fragment.activity, MainActivity.class);
            intent.putExtra("req_frag", 8);
            intent.putExtra("media_id", "posts/" + item.postId);
            intent.putExtra("data_type", fragment.activity.dataType);
            intent.putExtra("parcebleModel", item);
            fragment.activity.startActivity(intent);
        } else {
            ScreenUtils.openContent(fragment.activity, item, fragment.activity.dataType);
        }
    }
}
