/*
 * Builds a horizontal bottom bar of sections and shows it through a BottomBarAdapter bound to the
 * hosting MainActivity and a PageBottomListener. The sections come from the stored config response
 * when there is one, and otherwise from five built-in entries. setSelected later marks the bar
 * item whose title matches. Every constructor casts its context to MainActivity, so the view can
 * only live inside that activity; any other context throws ClassCastException.
 */
package com.my.zak.startfmmobile.views;

import ae.admedia.zak.R;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.carousel.BottomBarAdapter;
import app.binding.PageBottomListener;
import app.content.model.BaseModel;
import app.content.model.SectionModel;
import app.log.AppUtils;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class PageBottomView extends RelativeLayout {
    public RecyclerView recyclerView;
    public List<BaseModel> items;
    /**
     * Set in every constructor. That runs before onFinishInflate, so the adapter always receives
     * it.
     */
    public MainActivity activity;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_view, this, false);
        recyclerView = view.findViewById(R.id.bottom_recycler);
        addView(view);

        // A null response means no config is stored, which triggers the built-in sections below.
        String configResponse = MyApplication.getInstance().getPreferenceStore().getConfigResponse();
        AppUtils.prepare();
        if (configResponse != null) {
            items = app.util.ResponseParser.parseMenus(configResponse);
            items.size();
        } else {
            String[] titles = new String[]{
                    "القائمة",
                    "عناوين",
                    "أبرز القصص",
                    "برنامج المساء",
                    "المجلة"
            };
            String[] links = new String[]{
                    "menu",
                    "posts/4203960",
                    "posts/story",
                    "posts/3990456",
                    "https://online.fliphtml5.com/example/magazine/"
            };
            String[] images = new String[]{
                    "",
                    "",
                    "",
                    "",
                    "https://media.example/archive/image/cover.png"
            };

            List<BaseModel> sections = new ArrayList<>();
            // Pairs the three arrays by index. Each array must hold at least five entries.
            for (int i = 0; i < 5; i++) {
                SectionModel section = new SectionModel();
                section.title = titles[i];
                // The link is carried in the url field.
                section.url = links[i];
                section.icon = images[i];
                sections.add(section);
            }
            items = sections;
        }

        // The listener is given this view, so clicks on the bar can refer back to it.
        BottomBarAdapter adapter = new BottomBarAdapter(activity, items, new PageBottomListener(this));

        // With reverseLayout false, items run in list order along the horizontal axis.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public PageBottomView(Context context) {
        super(context);
        activity = (MainActivity) context;
    }

    public PageBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;
    }

    public PageBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (MainActivity) context;
    }

    public void setSelected(final String title) {
        // The Handler is tied to the calling thread's Looper, and the lookup runs 100 ms later. By
        // then items may have been filled by onFinishInflate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.prepare();

                int pos = -1;
                if (items != null) {
                    items.size();
                    for (int i = 0; i < items.size(); i++) {
                        // Each item is cast to SectionModel. Any other BaseModel subtype in the
                        // list throws ClassCastException.
                        SectionModel section = (SectionModel) items.get(i);
                        // The first matching title wins, so when titles repeat only the earliest
                        // item is selected.
                        if (section.title != null && section.title.equals(title)) {
                            pos = i;
                            break;
                        }
                    }
                }

                if (pos != -1 && recyclerView.getLayoutManager() != null) {
                    // findViewByPosition returns only views currently attached to the recycler. A
                    // matching item that is scrolled off screen gets no selection.
                    View view = recyclerView.getLayoutManager().findViewByPosition(pos);
                    if (view != null) {
                        // Only sets selection. Items selected by earlier calls are not cleared
                        // here.
                        view.setSelected(true);
                    }
                }
            }
        }, 100);
    }
}
