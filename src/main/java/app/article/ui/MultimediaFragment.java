/*
 * Shows one post fetched from the API. The first post of the first response block fills a header:
 * title, tag, date, type icons, and either a single image or a swipeable gallery. The remaining
 * blocks go into a vertical list that can load more pages. onCreate reads the post path and
 * hashtag from the arguments, and onCreateView binds the views and calls loadPosts. UrlFetchTask
 * then drives the loadListener callbacks, and onComplete reads the models that onResponse parsed.
 * The page field decides whether each callback updates the activity-wide screen state or only the
 * list's load-more row.
 */
package app.article.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ae.admedia.zak.R;

import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.home.carousel.GalleryAdapter;
import app.home.carousel.HomeCategoryAdapter;
import app.home.carousel.PagerAdapter;
import app.log.AppUtils;
import app.screen.UrlFetchTask;


import com.my.zak.startfmmobile.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the four gallery arrow clicks itself, telling them apart by view id; the other clicks go
 * to separate listener classes that are given this fragment.
 */
public class MultimediaFragment extends Fragment implements View.OnClickListener {

    /**
     * Cast from getActivity() in onCreate. The callbacks use its shared progressBar, errorView,
     * topView and bottomView, so it must be set before onCreateView runs.
     */
    public MainActivity activity;
    /**
     * Read from the argument "param2"; when non-empty it becomes the top bar header with a "#"
     * prefix.
     */
    public String hashTag;
    // scroll view
    public NestedScrollView nestedScrollView;
    public RecyclerView mainRecycler;
    public HomeCategoryAdapter mainAdapter;
    public LinearLayout contentLayout;
    // header
    public LinearLayout topDetailLayout;
    public ImageView episodeImage, videoIcon, imageIcon, shareIcon;
    public TextView dateText, nameText, hashTagText;
    // image and gallery pager
    public CardView imageCard;
    public CardView viewPagerCard;
    public ViewPager viewPager;
    public ImageView previousArrow, nextArrow, previousExtArrow, nextExtArrow;
    public LinearLayout nameHashTagLayout;
    // extended view
    public FrameLayout extCardView;
    /**
     * Horizontal thumbnail strip inside extCardView; it only gets an adapter when the post has
     * gallery-placed media.
     */
    public RecyclerView galleryRecycler;
    /**
     * Marker view of the currently highlighted thumbnail; it is hidden again when another
     * thumbnail is selected.
     */
    public View selectedThumb;
    /**
     * Current pager position used by the arrow clicks, which only move it within 0 to
     * galleryItems.size() - 1.
     */
    public int galleryIndex;
    /**
     * The pager's items in reversed order: gallery-placed media if there are any, otherwise
     * cover-placed media.
     */
    public List<BaseModel> galleryItems;

    /**
     * Last fetch started by loadPosts; onPause cancels it while it is running.
     */
    public AsyncTask<Void, Void, Integer> detailsTask;
    /**
     * Short link of the header post, or null when the post has none.
     */
    public String shareUrl;
    /**
     * A value of 1 makes the callbacks rebuild the header and list from scratch. Any other value
     * makes them only append to loadMorePost and refresh the existing list.
     */
    public int page = 1;
    /**
     * Load-more row views. Both start null, and every callback touches them only when both are
     * non-null.
     */
    public ProgressBar progressBar = null;
    public TextView loadMoreText = null;
    /**
     * Section that the posts and loadMoreLink of a later page are merged into; while it is null, a
     * later page is parsed but dropped.
     */
    public ArticleSection loadMorePost = null;
    /**
     * Default path, used only when the fragment has no arguments.
     */
    public String postPath = "posts/3990456";

    public MultimediaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a running task is cancelled; cancel(true) also asks AsyncTask to interrupt its
        // background thread.
        if (detailsTask != null && detailsTask.getStatus() == AsyncTask.Status.RUNNING) {
            detailsTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen's entry in the bottom bar each time the fragment comes back to the
        // front.
        activity.bottomView.setSelected("\u0627\u0644\u0642\u0627\u0626\u0645\u0629");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_multimedia, container, false);

        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        mainRecycler = rootView.findViewById(R.id.recycler_main);
        contentLayout = rootView.findViewById(R.id.ll_parent);

        episodeImage = rootView.findViewById(R.id.episode_image);
        videoIcon = rootView.findViewById(R.id.image_icon_video);
        imageIcon = rootView.findViewById(R.id.image_icon_image);
        shareIcon = rootView.findViewById(R.id.image_icon_share);
        dateText = rootView.findViewById(R.id.media_date);
        nameText = rootView.findViewById(R.id.text_name);
        hashTagText = rootView.findViewById(R.id.media_hash_tag);
        topDetailLayout = rootView.findViewById(R.id.ll_top_detail);
        // image
        imageCard = rootView.findViewById(R.id.cardview_image);
        // pager
        viewPagerCard = rootView.findViewById(R.id.cardview_view_pager);
        viewPager = rootView.findViewById(R.id.view_pager);
        previousArrow = rootView.findViewById(R.id.image_arrow_previous);
        nextArrow = rootView.findViewById(R.id.image_arrow_next);
        // ext gallery
        extCardView = rootView.findViewById(R.id.cardview_view_ext);
        galleryRecycler = rootView.findViewById(R.id.recycler_gallery);
        // ext arrow cards
        previousExtArrow = rootView.findViewById(R.id.image_arrow_previous_ext);
        nextExtArrow = rootView.findViewById(R.id.image_arrow_next_ext);
        // name and hash tag layout
        nameHashTagLayout = rootView.findViewById(R.id.ll_name_hash_tag);

        viewPager.addOnPageChangeListener(new MultimediaPageChangeListener(this));
        shareIcon.setOnClickListener(new ShareClickListener(this));
        hashTagText.setOnClickListener(new EmptyClickListener(this));
        // The four arrows share this fragment's onClick, which handles both the small arrows and
        // the extended-card arrows.
        nextArrow.setOnClickListener(this);
        previousArrow.setOnClickListener(this);
        nextExtArrow.setOnClickListener(this);
        previousExtArrow.setOnClickListener(this);

        // Without a hashTag the top bar keeps its current text.
        if (!TextUtils.isEmpty(hashTag)) {
            activity.topView.setHeader("#" + hashTag);
        }

        // A rebuilt view loads the first page again, even after "more" pages.
        page = 1;
        loadPosts();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so activity is set before the view code and loadPosts
        // use it.
        activity = (MainActivity) getActivity();
        // When the arguments are set, their "param1" and "param2" values replace postPath and hashTag.
        if (this.getArguments() != null) {
            postPath = this.getArguments().getString("param1");
            hashTag = this.getArguments().getString("param2");
            this.getArguments().getParcelable("param3");
        }
    }

    /**
     * postPath is inserted between the API base and the fixed query. The task is kept in
     * detailsTask so onPause() can cancel it.
     */
    public final void loadPosts() {
        String articleUrl = "https://api.magazine.example/v3/" + postPath + "?platform=mobile&target=android";
        AppUtils.prepare();
        // execute() returns the task itself, which is why its result can be kept in detailsTask
        // for cancelling.
        detailsTask = new UrlFetchTask(activity, 11011,
            articleUrl, null, loadListener).execute();
    }

    /**
     * Retry entry point used by the error view's button. It reruns loadPosts on the given fragment
     * without touching page.
     */
    public static void reloadPosts(MultimediaFragment instance) {
        instance.loadPosts();
    }

    /**
     * Shared by every fetch this fragment starts. models holds the blocks parsed from the latest
     * first-page response.
     */
    public UrlFetchTask.FetchCallback loadListener = new UrlFetchTask.FetchCallback() {
        List<BaseModel> models;

        @Override
        public void onLoading() {
            // A first page hides the content and shows the activity-wide spinner. A later page
            // only swaps the load-more text for its own spinner, and INVISIBLE keeps the text's
            // space in the row.
            if (page == 1) {
                contentLayout.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.errorView.setVisibility(View.GONE);
            } else if (progressBar != null && loadMoreText != null) {
                progressBar.setVisibility(View.VISIBLE);
                loadMoreText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onError(String error) {
            // A failed first page replaces the screen with the error view and a retry button. A
            // failed later page restores the load-more text and shows a toast, leaving the content
            // already on screen in place.
            if (page == 1) {
                activity.progressBar.setVisibility(View.GONE);
                activity.errorView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                activity.errorView.messageView.setText(error);
                activity.errorView.retryButton.setVisibility(View.VISIBLE);
                activity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MultimediaFragment.reloadPosts(MultimediaFragment.this);
                    }
                });
            } else {
                if (progressBar != null && loadMoreText != null) {
                    progressBar.setVisibility(View.GONE);
                    loadMoreText.setVisibility(View.VISIBLE);
                }
                Toast.makeText(activity, activity.getString(R.string.str_error_load_more),
                    Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onComplete() {
            if (page == 1) {
                // If models is empty, or its first block is not an ArticleSection with items,
                // nothing is filled in and only sendTrackingRequest runs.
                if (models.size() > 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                    BaseModel baseSection = models.get(0);
                    if (baseSection instanceof ArticleSection) {
                        ArticleSection articleSection = (ArticleSection) baseSection;
                        if (articleSection.posts != null && articleSection.posts.size() > 0) {
                            BaseModel baseModel = articleSection.posts.get(0);
                            // itemModel is null when the first post is not a PageModel, and it is
                            // only used inside the instanceof check below.
                            PageModel itemModel = baseModel instanceof PageModel ? (PageModel) baseModel : null;

                            activity.progressBar.setVisibility(View.GONE);
                            AppUtils.prepare();
                            if (baseModel instanceof PageModel) {
                                contentLayout.setVisibility(View.VISIBLE);
                                // When a tag is shown, the date gets three leading spaces, so
                                // "abc" is displayed as "   abc".
                                String timeStamp = itemModel.date;
                                // A value equal to "null" in any letter case counts as missing,
                                // the same as a null or empty string; the same test is used for
                                // the tag, date and short link.
                                if (!TextUtils.isEmpty(itemModel.title)
                                    && !itemModel.title.equalsIgnoreCase("null")) {
                                    nameText.setVisibility(View.VISIBLE);
                                    nameText.setText(itemModel.title);
                                } else {
                                    nameText.setVisibility(View.GONE);
                                }
                                if (itemModel.tag != null
                                    && !TextUtils.isEmpty(itemModel.tag.title)
                                    && !itemModel.tag.title.equalsIgnoreCase("null")) {
                                    PageModel.TagModel tagModel = itemModel.tag;
                                    if (!TextUtils.isEmpty(timeStamp) && !timeStamp.equalsIgnoreCase("null")) {
                                        timeStamp = "   " + timeStamp;
                                    }
                                    hashTagText.setVisibility(View.VISIBLE);
                                    // The label is trimmed and prefixed, so " Sports " becomes
                                    // "#Sports". The click goes to HashTagClickListener with this
                                    // tag, replacing the EmptyClickListener set at inflation.
                                    hashTagText.setText(Html.fromHtml("#" + tagModel.title.trim()));
                                    hashTagText.setOnClickListener(new HashTagClickListener(MultimediaFragment.this, tagModel));
                                } else {
                                    hashTagText.setVisibility(View.GONE);
                                }

                                if (!TextUtils.isEmpty(timeStamp) && !timeStamp.equalsIgnoreCase("null")) {
                                    dateText.setVisibility(View.VISIBLE);
                                    // The date is wrapped in italic markup and passed through
                                    // Html.fromHtml, so it renders in italics.
                                    dateText.setText(Html.fromHtml("<i><font>" + timeStamp + "</font></i>"));
                                } else {
                                    dateText.setVisibility(View.GONE);
                                }

                                // shareUrl is taken from the shortLink field and stays null when
                                // that field is empty or "null".
                                shareUrl = (!TextUtils.isEmpty(itemModel.shortLink)
                                    && !itemModel.shortLink.equalsIgnoreCase("null")) ? itemModel.shortLink : null;

                                // type
                                if (itemModel.type != null) {
                                    // Only video posts show the share icon and only gallery posts
                                    // show the image icon; any other type, or a null type, shows
                                    // none of the three.
                                    if (itemModel.type.equalsIgnoreCase("video")) {
                                        shareIcon.setVisibility(View.VISIBLE);
                                        videoIcon.setVisibility(View.VISIBLE);
                                        imageIcon.setVisibility(View.GONE);
                                    } else if (itemModel.type.equalsIgnoreCase("gallery")) {
                                        shareIcon.setVisibility(View.GONE);
                                        videoIcon.setVisibility(View.GONE);
                                        imageIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        shareIcon.setVisibility(View.GONE);
                                        videoIcon.setVisibility(View.GONE);
                                        imageIcon.setVisibility(View.GONE);
                                    }
                                } else {
                                    shareIcon.setVisibility(View.GONE);
                                    videoIcon.setVisibility(View.GONE);
                                    imageIcon.setVisibility(View.GONE);
                                }

                                // Gallery and article posts use the pager, and every other type
                                // shows a single image, as does a null type. This comparison is
                                // case-sensitive, unlike the icon checks above.
                                if ("gallery".equals(itemModel.type) || "article".equals(itemModel.type)) {
                                    // extended photo/gallery - if more than one photo show the more photo/stories card
                                    viewPagerCard.setVisibility(View.VISIBLE);
                                    // Pager mode hides the single-image card, and the pager card
                                    // stays visible even when medias is empty.
                                    imageCard.setVisibility(View.GONE);
                                    // gallery pager
                                    List<PageModel.DetailModel> blocks = itemModel.medias;
                                    // With no media blocks, galleryItems, the strip and the arrows
                                    // keep whatever the previous load left in them.
                                    if (blocks != null && blocks.size() > 0) {
                                        galleryItems = new ArrayList<>();
                                        List<BaseModel> coverItems = new ArrayList<>();
                                        List<BaseModel> galleryItemList = new ArrayList<>();
                                        // Each media block is sorted by its placement, and blocks
                                        // with any other placement are dropped; placement must be
                                        // non-null here, or equalsIgnoreCase fails.
                                        for (int i = 0; i < itemModel.medias.size(); i++) {
                                            PageModel.DetailModel dModel = itemModel.medias.get(i);
                                            if (dModel.placement.equalsIgnoreCase("cover")) {
                                                coverItems.add(dModel);
                                            } else if (dModel.placement.equalsIgnoreCase("gallery")) {
                                                galleryItemList.add(dModel);
                                            }
                                        }

                                        // gallery blocks win over cover blocks
                                        if (galleryItemList.size() > 0) {
                                            galleryItems.addAll(galleryItemList);
                                        } else if (coverItems.size() > 0) {
                                            galleryItems.addAll(coverItems);
                                        }

                                        // The thumbnail strip is only built for gallery-placed
                                        // media. A cover-only post gets a pager but no strip, and
                                        // the first thumbnail is marked as selected.
                                        if (galleryItemList.size() > 0) {
                                            // gallery list
                                            GalleryAdapter galAdapter = new GalleryAdapter(activity, galleryItemList, new MultimediaThumbClickListener(MultimediaFragment.this, galleryItemList));
                                            galleryRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                                            galleryRecycler.setAdapter(galAdapter);

                                            selectGalleryItem(0);
                                        }

                                        if (galleryItems != null && galleryItems.size() > 0) {
                                            // gallery
                                            Collections.reverse(galleryItems);
                                            PagerAdapter pagerAdapter = new PagerAdapter(activity, galleryItems, new MultimediaPagerItemClickListener(MultimediaFragment.this));
                                            viewPager.setAdapter(pagerAdapter);
                                            viewPager.setCurrentItem(galleryItems.size() - 1);
                                        }

                                        // With more than one item, the extended strip card is
                                        // shown and the name row gets the primary colour. The
                                        // small pager arrows are hidden in both branches.
                                        if (galleryItems.size() > 1) {
                                            previousArrow.setVisibility(View.GONE);
                                            nextArrow.setVisibility(View.GONE);
                                            extCardView.setVisibility(View.VISIBLE);
                                            nameHashTagLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                                        } else {
                                            previousArrow.setVisibility(View.GONE);
                                            nextArrow.setVisibility(View.GONE);
                                            extCardView.setVisibility(View.GONE);
                                            nameHashTagLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                                        }
                                    }
                                } else {
                                    // photo
                                    nameHashTagLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                                    // Photo mode hides both pager cards, and the name row stays
                                    // transparent.
                                    viewPagerCard.setVisibility(View.GONE);
                                    extCardView.setVisibility(View.GONE);
                                    imageCard.setVisibility(View.VISIBLE);
                                    List<PageModel.DetailModel> blocks = itemModel.medias;
                                    if (blocks != null && blocks.size() > 0) {
                                        for (int i = 0; i < itemModel.medias.size(); i++) {
                                            PageModel.DetailModel dModel = itemModel.medias.get(i);
                                            // Only blocks whose placement is "main" supply the image,
                                            // taken from their thumbnail field.
                                            if (dModel.placement.equalsIgnoreCase("main")) {
                                                // Every matching block loads into the same
                                                // ImageView, so with several main blocks a later
                                                // load replaces an earlier one.
                                                com.bumptech.glide.Glide.with(activity)
                                                    .load(dModel.thumbnail)
                                                    .apply(AppUtils.createOptions(R.drawable.placeholder))
                                                    .into(episodeImage);
                                            }
                                        }
                                    }
                                    episodeImage.setOnClickListener(new ItemDetailClickListener(MultimediaFragment.this, itemModel));
                                }
                                // The title click is wired for every PageModel, whatever its type.
                                nameText.setOnClickListener(new VideoOpenClickListener(MultimediaFragment.this, itemModel));
                            } else {
                                contentLayout.setVisibility(View.GONE);
                            }


                            // the first item is shown in the header, the rest go to the list
                            articleSection.posts.remove(0);
                            // Removing the header post can leave the first section empty, and it
                            // is then dropped so the list does not start with an empty section.
                            // For example, a first section with one post disappears, while one
                            // with three keeps two.
                            if (articleSection.posts.size() == 0) {
                                models.remove(0);
                            }
                            // Runs whenever the first section had posts, even if the header post
                            // was not a PageModel.
                            loadRecyclerData(models);
                        }
                    }
                }
                // Tracking is sent on each first-page completion, including when nothing could be
                // shown.
                activity.sendTrackingRequest();
            } else {
                if (progressBar != null && loadMoreText != null) {
                    progressBar.setVisibility(View.GONE);
                    loadMoreText.setVisibility(View.VISIBLE);
                }
                // Later pages were already merged into loadMorePost in onResponse, so only the
                // existing adapter needs a refresh.
                if (mainAdapter != null) {
                    mainAdapter.notifyDataSetChanged();
                }
            }
        }

        // Builds a new adapter from the remaining blocks and hooks up load-more. An empty or null
        // list shows the no-data message with the retry button hidden instead.
        private void loadRecyclerData(List<BaseModel> blocks) {
            activity.progressBar.setVisibility(View.GONE);
            if (blocks != null && blocks.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                mainRecycler.setVisibility(View.VISIBLE);
                // Item taps and load-more taps go to listeners that are given this fragment.
                mainAdapter = new HomeCategoryAdapter(activity, blocks, new MultimediaItemClickListener(MultimediaFragment.this));
                mainRecycler.setLayoutManager(new LinearLayoutManager(activity));
                mainRecycler.setAdapter(mainAdapter);

                mainAdapter.moreClickListener = new MultimediaLoadMoreListener(MultimediaFragment.this);
            } else {
                mainRecycler.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.GONE);
                activity.errorView.setVisibility(View.VISIBLE);
                activity.errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
                activity.errorView.retryButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onResponse(String response) {
            if (page == 1) {
                // A first page replaces models and also stores the page info on the activity.
                models = app.util.ResponseParser.parseBlocks(response);
                activity.linkInfo = app.util.ResponseParser.parsePageInfo(response);
            } else {
                // A later page keeps only its first block. Posts are appended and loadMoreLink is
                // advanced only when that block has posts, so an empty page leaves the old cursor
                // in place.
                ArticleSection loadedSection = app.util.ResponseParser.parseFirstBlock(response);
                // add the loaded items to the current section
                if (loadMorePost != null && loadedSection != null) {
                    if (loadedSection.posts != null && loadedSection.posts.size() > 0) {
                        loadMorePost.posts.addAll(loadedSection.posts);
                        // update next cursor
                        loadMorePost.loadMoreLink = loadedSection.loadMoreLink;
                    }
                }
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            return null;
        }
    };

    /**
     * Stores the position in ArticleDetailFragment.galleryPosition, then moves the selection
     * marker from the previous thumbnail to this one. If no view holder exists yet for the
     * position, findViewHolderForAdapterPosition returns null and only the stored position
     * changes.
     */
    public final void selectGalleryItem(int position) {
        ArticleDetailFragment.galleryPosition = position; // set global position
        if (galleryRecycler.getAdapter() != null) {
            GalleryAdapter.GalleryViewHolder holder = (GalleryAdapter.GalleryViewHolder)
                galleryRecycler.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                if (selectedThumb != null) {
                    selectedThumb.setVisibility(View.GONE);
                }
                holder.selectedMarker.setVisibility(View.VISIBLE);
                selectedThumb = holder.selectedMarker;
            }
        }
        AppUtils.prepare();
    }

    @Override
    public void onClick(View v) {
        // The pager holds the items in reverse, so next lowers galleryIndex and previous raises
        // it. Each stops at the ends, so with four items the index stays between 0 and 3.
        switch (v.getId()) {
            case R.id.image_arrow_next:
            case R.id.image_arrow_next_ext:
                if (galleryItems != null) {
                    if (galleryIndex > 0) {
                        viewPager.setCurrentItem(--galleryIndex);
                    }
                }
                break;
            case R.id.image_arrow_previous:
            case R.id.image_arrow_previous_ext:
                if (galleryItems != null) {
                    if (galleryIndex < galleryItems.size() - 1) {
                        viewPager.setCurrentItem(++galleryIndex);
                    }
                }
                break;
        }
    }
}
