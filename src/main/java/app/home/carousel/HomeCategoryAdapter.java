/*
 * Binds a mixed list of home-screen sections into a RecyclerView, giving each item one of three
 * row kinds: article sections styled "slider" become a swipeable ViewPager, other article sections
 * become a titled vertical card list, and SectionModel items become expandable menu rows.
 * getItemViewType picks a code (1, 2 or 3), onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it and wires taps that report back through OnChildClickListener or
 * OnMoreClickListener. Menu rows share adapter-level state (the selected title view, the expanded
 * position and its holder). They also read and write the selected menu title in the application's
 * PreferenceStore, so every bind can restore which row is selected.
 */
package app.home.carousel;

import ae.admedia.zak.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.SectionModel;
import app.screen.ScreenUtils;
import app.screen.PreferenceStore;

import com.google.android.material.tabs.TabLayout;
import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<BaseModel> items;
    public LayoutInflater inflater;
    /**
     * Supplied by the constructor and may be null; every tap handler checks it before calling, so
     * a null listener just makes taps do nothing beyond the local selection changes.
     */
    public HomeCategoryAdapter.OnChildClickListener itemClickListener;
    /**
     * The constructor does not set this; it is only assigned from outside through the public
     * field, and while it stays null the "more" text in category rows does nothing when tapped.
     */
    public HomeCategoryAdapter.OnMoreClickListener moreClickListener;
    /**
     * -1 means no menu row is expanded. It is set when a selected row with children is bound, and
     * it is toggled by arrow taps.
     */
    public int expandedPosition = -1;
    /**
     * Holder of the menu row currently shown expanded, kept so that it can be collapsed before
     * another row opens.
     */
    public HomeCategoryAdapter.MenuViewHolder expandedHolder = null;
    /**
     * Title view last marked selected in a menu row; a tap clears it before marking the new one,
     * so the previous row loses its highlight.
     */
    public View selectedTitleView = null;
    /**
     * Set when a child card inside a menu row is tapped; it holds that menu row's title view, not
     * the child's view.
     */
    public View selectedSubTitleView = null;

    /**
     * Dispatches on the holder's class rather than the view type; the casts to ArticleSection or
     * SectionModel rely on getItemViewType having sent each model type to the matching holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        BaseModel item = items.get(position);
        if (holder instanceof HomeCategoryAdapter.CategoryViewHolder) {
            ArticleSection articleSection = (ArticleSection) item;
            HomeCategoryAdapter.CategoryViewHolder categoryViewHolder = (HomeCategoryAdapter.CategoryViewHolder) holder;
            String categoryTitle = articleSection.title;
            List articleList = articleSection.posts;
            app.log.AppUtils.prepare();
            // A section with null posts still occupies its position but has its whole row hidden,
            // so adapter positions stay aligned with the items list.
            if(articleList != null) {
                categoryViewHolder.parentLayout.setVisibility(View.VISIBLE);
                // A title that is empty or equals the text "null" in any letter case hides the
                // header.
                if (!TextUtils.isEmpty(categoryTitle) && !categoryTitle.equalsIgnoreCase("null")) {
                    categoryViewHolder.title.setVisibility(View.VISIBLE);
                    categoryViewHolder.title.setText(categoryTitle);
                } else {
                    categoryViewHolder.title.setVisibility(View.GONE);
                }

                // Style "list_red" (case-insensitive) gets the selected colour and anything else
                // gets transparent; both branches set a colour because recycled holders would
                // otherwise keep the previous row's background.
                if("list_red".equalsIgnoreCase(articleSection.style)){
                    categoryViewHolder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.common_selected_color));
                } else {
                    categoryViewHolder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }

                // The "more" button is shown only on certain screens and when the section has a link
                if((((MainActivity)context).fragmentType == 2
                        || ((MainActivity)context).fragmentType == 3
                        || ((MainActivity)context).fragmentType == 5
                        || ((MainActivity)context).fragmentType == 6
                        || ((MainActivity)context).fragmentType == 16
                        || (((MainActivity)context).fragmentType == 7 && "أبرز الأخبار".equals(articleSection.title))
                        || ((MainActivity)context).fragmentType == 11)
                        && (!TextUtils.isEmpty(articleSection.moreLink) && !articleSection.moreLink.equalsIgnoreCase("null"))){
                    categoryViewHolder.moreFrame.setVisibility(View.VISIBLE);

                    // The listener captures this bind's position and section, and hands them to
                    // moreClickListener together with the row holder.
                    categoryViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (moreClickListener != null) {
                                moreClickListener.onMoreClick(categoryViewHolder,position,articleSection);
                            }
                        }
                    });
                } else {
                    categoryViewHolder.moreFrame.setVisibility(View.GONE);
                }

                // A fresh inner adapter is built on every bind from the section's posts and style.
                // A tap on a child card is forwarded with the row holder, the child's holder, the
                // child index and this row's position.
                CardListAdapter cardListAdapter = new CardListAdapter(context, articleList, articleSection.style, new CardListAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder mainHolder, int subPosition, BaseModel data) {
                        if (itemClickListener != null) {
                            itemClickListener.onChildClick(categoryViewHolder, mainHolder, subPosition, position, data);
                        }
                    }
                });
                // The inner list is laid out vertically with a new LinearLayoutManager each bind,
                // replacing any manager left by the recycled holder.
                categoryViewHolder.subRecycler.setLayoutManager(new LinearLayoutManager(context));
                categoryViewHolder.subRecycler.setAdapter(cardListAdapter);
            }else{
                categoryViewHolder.parentLayout.setVisibility(View.GONE);
            }
        }else if (holder instanceof HomeCategoryAdapter.ViewPagerViewHolder) {
            ArticleSection articleSection = (ArticleSection) item;
            HomeCategoryAdapter.ViewPagerViewHolder viewPagerViewHolder = (HomeCategoryAdapter.ViewPagerViewHolder) holder;
            String categoryTitle = articleSection.title;
            List articleList = articleSection.posts;

            if(articleList != null) {
                viewPagerViewHolder.viewPagerContainer.setVisibility(View.VISIBLE);
                // The first row never shows a header, even when its section has a title.
                if (!TextUtils.isEmpty(categoryTitle)
                        && position != 0) {
                    viewPagerViewHolder.categoryTitle.setVisibility(View.VISIBLE);
                    viewPagerViewHolder.categoryTitle.setText(categoryTitle);
                } else {
                    viewPagerViewHolder.categoryTitle.setVisibility(View.GONE);
                }

                // Position 0 gets a transparent background and no "more" link. Every later slider
                // gets colorPrimary and a visible "more" text that opens MainActivity with the
                // extra req_frag set to 2.
                if(position == 0){
                    viewPagerViewHolder.viewPagerContainer.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    viewPagerViewHolder.moreText.setVisibility(View.GONE);
                } else {
                    viewPagerViewHolder.viewPagerContainer.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    viewPagerViewHolder.moreText.setVisibility(View.VISIBLE);
                    viewPagerViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("req_frag", 2);
                            context.startActivity(intent);
                        }
                    });
                }

                // This reverses a copy, so the section's own list keeps its order and every bind
                // shows the same pages. With five items, page 4 then holds what was item 0.
                articleList = new ArrayList(articleList);
                Collections.reverse(articleList);
                PagerAdapter pagerAdapter = new PagerAdapter(context, articleList, new PagerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int subPosition, BaseModel article) {
                        if (itemClickListener != null) {
                            // Both holder arguments are the same slider row holder here, since the
                            // outer holder is what viewPagerViewHolder was cast from.
                            itemClickListener.onChildClick(viewPagerViewHolder, holder, subPosition, position, article);
                        }
                    }
                });
                viewPagerViewHolder.viewPager.setAdapter(pagerAdapter);
                // Opening on the last index of the reversed copy shows the section's first post
                // first, and the later posts are reached by swiping back toward index 0.
                viewPagerViewHolder.viewPager.setCurrentItem(articleList.size() - 1);
            }else{
                viewPagerViewHolder.viewPagerContainer.setVisibility(View.GONE);
            }
        } else if (holder instanceof HomeCategoryAdapter.MenuViewHolder) {
            // Menu rows hold a SectionModel whose items list, when non-empty, forms the
            // collapsible child list.
            SectionModel sectionModel = (SectionModel) item;
            MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
            String title = sectionModel.title;
            List sectionList = sectionModel.items;

            if (!TextUtils.isEmpty(title) && !title.equalsIgnoreCase("null")) {
                menuViewHolder.title.setVisibility(View.VISIBLE);
                menuViewHolder.title.setText(title);
            } else {
                menuViewHolder.title.setVisibility(View.GONE);
            }

            // Titles matching the about-us, privacy, terms or contact-us strings
            // (case-insensitive) are drawn at size 15 instead of 18. The spacer view is shown only
            // for about-us, and it is hidden for the other three.
            if (title != null && (title.equalsIgnoreCase(context.getString(R.string.about_us))
                    || title.equalsIgnoreCase(context.getString(R.string.privacy))
                    || title.equalsIgnoreCase(context.getString(R.string.terms))
                    || title.equalsIgnoreCase(context.getString(R.string.contact_us)))) {
                menuViewHolder.title.setTextSize(15);
                app.log.AppUtils.prepare();
                if (title.equalsIgnoreCase(context.getString(R.string.about_us))) {
                    menuViewHolder.spaceView.setVisibility(View.VISIBLE);
                } else {
                    menuViewHolder.spaceView.setVisibility(View.GONE);
                }
            } else {
                menuViewHolder.title.setTextSize(18);
            }

            app.log.AppUtils.prepare();
            // When no menu has been stored yet, binding row 0 saves its title as the selection.
            // The commit is synchronous, so the check just below already sees it.
            if (position == 0 && MyApplication.getInstance().getPreferenceStore().getSelectedMainMenu() == null) {
                PreferenceStore preferenceStore = MyApplication.getInstance().getPreferenceStore();
                preferenceStore.editor.putString("key_selected_main_menu", title);
                preferenceStore.editor.commit();
            }

            // TextUtils.equals accepts nulls, so a null title matches a null stored selection. The
            // selected row is highlighted and, when it has children, opened with the arrow turned
            // to 90 and recorded as the expanded row.
            if (TextUtils.equals(MyApplication.getInstance().getPreferenceStore().getSelectedMainMenu(), title)) {
                selectedTitleView = menuViewHolder.title;
                menuViewHolder.title.setSelected(true);

                if (sectionList != null && sectionList.size() > 0) {
                    menuViewHolder.subRecycler.setVisibility(View.VISIBLE);
                    menuViewHolder.arrowIcon.setRotation(90);
                    expandedPosition = position;
                    expandedHolder = menuViewHolder;
                }
            } else {
                // Unselected rows are always reset to collapsed with the arrow at 270, which
                // undoes any expanded state left on a recycled holder.
                menuViewHolder.title.setSelected(false);
                menuViewHolder.subRecycler.setVisibility(View.GONE);
                menuViewHolder.arrowIcon.setRotation(270);
            }

            // An arrow tap selects and stores this row's title, and then toggles its children. For
            // example, with row 2 expanded, tapping row 2's arrow collapses it and sets
            // expandedPosition to -1; tapping row 4's arrow instead collapses row 2, expands row 4
            // and records position 4.
            menuViewHolder.arrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedTitleView != null) {
                        selectedTitleView.setSelected(false);
                    }
                    selectedTitleView = menuViewHolder.title;
                    selectedTitleView.setSelected(true);
                    MyApplication.getInstance().getPreferenceStore().setSelectedMainMenu(title);

                    if (sectionList != null && sectionList.size() > 0) {
                        // The previously expanded holder is collapsed first, so that opening a new
                        // row closes the old one.
                        if (expandedHolder != null) {
                            expandedHolder.subRecycler.setVisibility(View.GONE);
                            expandedHolder.arrowIcon.setRotation(270);
                        }

                        if (position == expandedPosition) {
                            expandedPosition = -1;
                            menuViewHolder.subRecycler.setVisibility(View.GONE);
                            menuViewHolder.arrowIcon.setRotation(270);
                        } else {
                            menuViewHolder.subRecycler.setVisibility(View.VISIBLE);
                            menuViewHolder.arrowIcon.setRotation(90);
                            expandedPosition = position;
                            expandedHolder = menuViewHolder;
                        }
                    }
                }
            });

            // A tap on the row body selects and stores the title but does not expand it. It
            // reports the SectionModel itself, with a null child holder and subPosition -1.
            menuViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedTitleView != null) {
                        selectedTitleView.setSelected(false);
                    }
                    selectedTitleView = menuViewHolder.title;
                    selectedTitleView.setSelected(true);
                    MyApplication.getInstance().getPreferenceStore().setSelectedMainMenu(title);

                    if (itemClickListener != null) {
                        itemClickListener.onChildClick(menuViewHolder, null, -1, position, item);
                    }
                }
            });

            // With children, the arrow is shown and an inner card list is built. Without them, the
            // arrow is INVISIBLE rather than GONE, so it keeps its layout space.
            if (sectionList != null && sectionList.size() > 0) {
                menuViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                CardListAdapter menuListAdapter = new CardListAdapter(context, sectionList, sectionModel.style, new CardListAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder mainHolder, int subPosition, BaseModel data) {
                        // Only the title highlight changes here; expansion and the stored menu
                        // selection are left as they are.
                        if (selectedSubTitleView != null) {
                            selectedSubTitleView.setSelected(false);
                        }
                        selectedSubTitleView = menuViewHolder.title;
                        selectedSubTitleView.setSelected(true);
                        if (itemClickListener != null) {
                            itemClickListener.onChildClick(menuViewHolder, mainHolder, subPosition, position, data);
                        }
                    }
                });
                menuViewHolder.subRecycler.setLayoutManager(new LinearLayoutManager(context));
                menuViewHolder.subRecycler.setAdapter(menuListAdapter);
            } else {
                menuViewHolder.arrowIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns 1 for "slider" article sections (case-insensitive), 2 for any other article section
     * including one with a null style, 3 for SectionModel, and -1 for other models.
     */
    @Override
    public int getItemViewType(int position) {
        BaseModel baseModel = items.get(position);
        if (baseModel instanceof ArticleSection) {
            ArticleSection section = (ArticleSection) baseModel;
            if (section.style != null && section.style.equalsIgnoreCase("slider")) {
                return 1;
            } else {
                return 2;
            }
        } else if (baseModel instanceof SectionModel) {
            return 3;
        } else {
            return -1; // Default view type for unknown items
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to that list must be
     * followed by the matching notify calls. The inflater is created once here and reused for
     * every row.
     */
    public HomeCategoryAdapter(Context context, List<BaseModel> items, HomeCategoryAdapter.OnChildClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // One row per model; sections with null posts are hidden rather than skipped.
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any code other than 1 or 3, which includes 2 and -1, inflates the category layout.
        View itemView;
        if(viewType == 1){
            itemView = inflater.inflate(R.layout.cardview_home_main_view_pager, parent, false);
            return new HomeCategoryAdapter.ViewPagerViewHolder(itemView);
        } else if (viewType == 3) {
            itemView = inflater.inflate(R.layout.cardview_main_menu, parent, false);
            return new HomeCategoryAdapter.MenuViewHolder(itemView);
        } else {
            itemView = inflater.inflate(R.layout.cardview_home_main, parent, false);
            return new HomeCategoryAdapter.CategoryViewHolder(itemView);
        }
    }

    // Callback for clicks on items and their children.
    public interface OnChildClickListener {
        /**
         * mainHolder is the outer row. childHolder is the inner card's holder, or null when a menu
         * row itself is tapped, and in that case subPosition is -1. position is the outer row's
         * position when it was bound.
         */
        void onChildClick(@Nullable RecyclerView.ViewHolder mainHolder,
                          @Nullable RecyclerView.ViewHolder childHolder, int subPosition,
                          int position, @NonNull BaseModel data);
    }

    // Callback for the "more" button of a category.
    public interface OnMoreClickListener {
        /**
         * position is the adapter position captured at bind time, not looked up when the tap
         * happens.
         */
        void onMoreClick(@Nullable HomeCategoryAdapter.CategoryViewHolder mainHolder,final int position,
                         ArticleSection articleSection);
    }

    /**
     * Views for a plain category row, looked up once per holder so that each bind only reassigns
     * their contents.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView subRecycler;
        public RelativeLayout parentLayout;
        public FrameLayout moreFrame;
        public TextView moreText;
        public ProgressBar progressBar;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.category_title);
            subRecycler = itemView.findViewById(R.id.category_recycler);
            parentLayout = itemView.findViewById(R.id.rl_parent);
            moreFrame = itemView.findViewById(R.id.frame_more);
            moreText = itemView.findViewById(R.id.tv_more);
            progressBar = itemView.findViewById(R.id.progress_more);

            ScreenUtils.smoothText(title);
            ScreenUtils.smoothText(moreText);

        }
    }

    /**
     * Views for an expandable menu row: the title, the child list, the arrow (rotated 90 when open
     * and 270 when closed) and an optional spacer.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView subRecycler;
        public ImageView arrowIcon;
        public View spaceView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_menu_bar);
            subRecycler = itemView.findViewById(R.id.category_recycler);
            arrowIcon = itemView.findViewById(R.id.image_menu_bar);
            spaceView = itemView.findViewById(R.id.space_view);

            ScreenUtils.smoothText(title);
        }
    }

    /**
     * Views for a slider row; the tab strip is linked to the pager at creation, so it follows each
     * pager adapter that a later bind sets.
     */
    public class ViewPagerViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryTitle,moreText;
        public TabLayout tabLayout;
        public ViewPager viewPager;
        public LinearLayout viewPagerContainer;

        public ViewPagerViewHolder(View itemView) {
            super(itemView);
            categoryTitle = itemView.findViewById(R.id.category_title);
            tabLayout = itemView.findViewById(R.id.tabLayout);
            viewPager = itemView.findViewById(R.id.viewPager);
            viewPagerContainer = itemView.findViewById(R.id.ll_parent_viewpager);
            moreText = itemView.findViewById(R.id.tv_more);
            // Linking here, before any adapter exists, lets every later setAdapter on this pager
            // refresh the tabs without linking again.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

}
