/*
 * Shows a swipeable pager of stories taken from the first ArticleSection of the blocks the host
 * supplies. Each story is wrapped in a StoriesFragment that receives the story and its index. A
 * page-change listener keeps currentIndex, the arrow visibility and the name, hashtag and date
 * texts in step. A gesture detector on the pager turns a single tap into opening a related
 * article. On first launch a hint layout is shown instead; tapping it hides the hint and builds
 * the pager from the blocks stored by setStoryBlockList. Otherwise the host must call
 * setupViewPager itself. The constructors cast their context to MainActivity.
 */
package com.my.zak.startfmmobile.views;

import ae.admedia.zak.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.home.carousel.TabFragmentAdapter;
import app.article.ui.StoriesFragment;
import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.screen.ScreenUtils;
import app.screen.PreferenceStore;

import app.text.TextBuilder;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;

import java.util.Collections;
import java.util.List;

public class StoryView extends RelativeLayout implements View.OnClickListener {
    public ViewPager pager;
    public ImageView previousButton, nextButton;
    public TextView nameText, hashTagText, dateText;
    public List<BaseModel> stories;
    /**
     * Changed by both the pager's scroll callbacks and the arrow clicks. The scroll callback has
     * the last word once a page settles.
     */
    public int currentIndex = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_stories, this, false);

        pager = view.findViewById(R.id.pager_stories);
        previousButton = view.findViewById(R.id.btn_arrow_previous);
        nextButton = view.findViewById(R.id.btn_arrow_next);
        nameText = view.findViewById(R.id.media_name);
        hashTagText = view.findViewById(R.id.media_hash_tag);
        dateText = view.findViewById(R.id.media_date);
        // hintLayout and bottomController are fields declared further down the class.
        hintLayout = view.findViewById(R.id.rl_hint);
        bottomController = view.findViewById(R.id.ll_bottom_controller);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        hintLayout.setOnClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Reports the page at the left edge during a drag. Moving from page 2 to page 3
                // keeps 2 until the pager settles on 3.
                currentIndex = position;
                app.log.AppUtils.prepare();
                if (position == 0) {
                    previousButton.setVisibility(View.INVISIBLE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                }

                // The last page hides the next arrow. With a single story, both arrows end up
                // hidden.
                if (stories != null && position == stories.size() - 1) {
                    nextButton.setVisibility(View.INVISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (stories != null) {
                    // The texts follow the selected page. The last page is filled directly in
                    // setupViewPager because setCurrentItem there may not report it here.
                    setData(stories.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                app.log.AppUtils.prepare();
            }
        });

        // gestureListener is a field initializer, so it already exists when this runs after
        // construction.
        gestureDetector = new GestureDetector(activity, gestureListener);

        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                app.log.AppUtils.prepare();
                // When the detector reports the event unhandled, the event still reaches the
                // pager's own touch handling, so swiping keeps working.
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Missing means true, so the hint appears on the first launch only.
        boolean isFirstTime = MyApplication.getInstance().getPreferenceStore().prefs.getBoolean(KEY_FIRST_TIME, true);
        if (isFirstTime) {
            // set it to false now
            PreferenceStore store = MyApplication.getInstance().getPreferenceStore();
            // The flag is written before the hint is shown, so the hint is not shown again even if
            // the user leaves without tapping it.
            store.editor.putBoolean(KEY_FIRST_TIME, false);
            store.editor.commit();
            hintLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 3000);
        } else {
            // GONE, rather than INVISIBLE, is what lets setupViewPager build the pager.
            hintLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        }

        addView(view);
    }

    public GestureDetector gestureDetector;
    public Fragment fragment;
    /**
     * Uses stories and pager, so a tap before setupViewPager has filled stories throws on the null
     * list.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Pixel bounds on the vertical travel of a fling for it to count as an upward swipe.
        public int minDistance = 100;
        public int maxDistance = 1000;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            app.log.AppUtils.prepare();
            stories.get(pager.getCurrentItem());
            // Each story is cast to PageModel.
            PageModel item = (PageModel) stories.get(pager.getCurrentItem());
            List<PageModel.RelativeModel> relateds = item.relatives;
            if (relateds != null && relateds.size() > 0) {
                // Only the first related entry is checked.
                PageModel.RelativeModel related = relateds.get(0);
                // Opens only relations named "story-article", in any case, whose publicId is
                // non-empty and not the text "null".
                if (!TextUtils.isEmpty(related.relation)
                        && related.relation.equalsIgnoreCase("story-article")
                        && !TextUtils.isEmpty(related.publicId)
                        && !related.publicId.equalsIgnoreCase("null")) {
                    ScreenUtils.openContent(activity, related, 13);
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float distanceX = e1.getX() - e2.getX();
            float distanceY = e1.getY() - e2.getY();
            float absDx = Math.abs(distanceX);
            float absDy = Math.abs(distanceY);

            // distanceY is start minus end, so a positive value means the finger moved up. For
            // example, going from y=900 to y=600 gives 300, which lies within 100 to 1000. The
            // method always returns false.
            if (absDy >= minDistance && absDy <= maxDistance && distanceY > 0) {
                // bottom to top swipe
                app.log.AppUtils.prepare();
            }
            return false;
        }
    };

    /**
     * Anything other than a PageModel is ignored. The title fills the name and the date
     * fills the date text.
     */
    public void setData(BaseModel baseModel) {
        if (baseModel instanceof PageModel) {
            PageModel model = (PageModel) baseModel;
            app.log.AppUtils.prepare();

            nameText.setText(model.title);
            dateText.setText(model.date);
            PageModel.TagModel magazine = model.tag;
            // With no tag, the hashtag keeps its previous visibility and text. A title "news"
            // becomes "#news"; an empty title or the text "null" hides it.
            if (magazine != null) {
                if (!TextUtils.isEmpty(magazine.title) && !magazine.title.equals("null")) {
                    hashTagText.setVisibility(View.VISIBLE);
                    String label = TextBuilder.of("#").append(magazine.title).toString();
                    hashTagText.setText(label);
                } else {
                    hashTagText.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setupViewPager(List<BaseModel> blocks) {
        hintLayout.getVisibility();
        app.log.AppUtils.prepare();

        // Ignored while the hint is showing. Tapping the hint calls this again with storyBlocks,
        // which must already be set and non-null, since blocks.size() is read.
        if (hintLayout.getVisibility() == View.GONE) {
            blocks.size();
            TabFragmentAdapter adapter = new TabFragmentAdapter(activity.getSupportFragmentManager());
            if (blocks.size() > 0) {
                // Only the first block is used, and it is cast to ArticleSection.
                ArticleSection section = (ArticleSection) blocks.get(0);
                if (section.posts != null) {
                    // Reverses the section's own list in place. Calling again with the same blocks
                    // flips the order back.
                    Collections.reverse(section.posts);
                    stories = section.posts;

                    for (int i = 0; i < section.posts.size(); i++) {
                        Parcelable element = section.posts.get(i);
                        Fragment fragment = new StoriesFragment();

                        Bundle args = new Bundle();
                        // The fragment reads the story under "param1" and its index in the
                        // reversed list under "param2".
                        args.putParcelable("param1", element);
                        args.putInt("param2", i);
                        fragment.setArguments(args);

                        // fragments and titles grow in step, one empty title per page.
                        adapter.fragments.add(fragment);
                        adapter.titles.add("");
                    }

                    pager.setAdapter(adapter);
                    // This opens on the last page, which holds the first story of the original
                    // order: A,B,C shows as C,B,A and starts on A at index 2. An empty list has
                    // no page to open.
                    if (!stories.isEmpty()) {
                        pager.setCurrentItem(stories.size() - 1);
                        setData(stories.get(stories.size() - 1));
                    }
                }
            }
        }
    }

    public StoryView(Context context) {
        super(context);
        // Any context that is not a MainActivity throws ClassCastException here.
        activity = (MainActivity) context;
    }

    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;
    }

    public StoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (MainActivity) context;
    }

    public MainActivity activity;
    public RelativeLayout hintLayout;
    public LinearLayout bottomController;

    @Override
    public void onClick(View view) {
        app.log.AppUtils.prepare();
        switch (view.getId()) {
            case R.id.btn_arrow_next:
                // Stops at the last story. The scroll callback then resets currentIndex once the
                // page settles.
                if (stories != null && currentIndex < stories.size() - 1) {
                    currentIndex++;
                    pager.setCurrentItem(currentIndex);
                }
                break;
            case R.id.btn_arrow_previous:
                // Stops at the first story.
                if (currentIndex > 0) {
                    currentIndex--;
                    pager.setCurrentItem(currentIndex);
                }
                break;
            case R.id.rl_hint:
                hintLayout.setVisibility(View.GONE);
                // Builds the pager only now, because the hint was visible when any earlier
                // setupViewPager call arrived.
                setupViewPager(storyBlocks);
                break;
        }
    }

    /**
     * Only stores the list. Nothing is built until setupViewPager runs.
     */
    public void setStoryBlockList(List<BaseModel> items) {
        storyBlocks = items;
    }

    public List<BaseModel> storyBlocks;

    private static final String KEY_FIRST_TIME = "key_first_time";
}
