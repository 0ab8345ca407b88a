/*
 * Connects the menu fragment's category list to ScreenUtils.openContent, so every child tap goes
 * through the shared content opener.
 */
package app.article.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.content.model.BaseModel;
import app.home.carousel.HomeCategoryAdapter;
import app.screen.ScreenUtils;

import com.my.zak.startfmmobile.MainActivity;

/**
 * Opens the tapped item through ScreenUtils.openContent, using the host activity's current fragmentType.
 * The view holders and positions are ignored.
 */
public class MenuItemClickListener implements HomeCategoryAdapter.OnChildClickListener {

    public final MenuFragment host;

    public MenuItemClickListener(MenuFragment host) {
        this.host = host;
    }

    @Override
    public void onChildClick(RecyclerView.ViewHolder parentHolder, RecyclerView.ViewHolder child, int position, int relativePos, BaseModel obj) {
        // The other list listeners here pass dataType as the third argument to openContent; this
        // one passes fragmentType. The activity is read on each tap, so it must be non-null at
        // that point.
        MainActivity activity = this.host.activity;
        ScreenUtils.openContent(activity, obj, activity.fragmentType);
    }
}
