/*
 * Shows one article fetched from a remote API. onCreate reads the id and data type from the
 * arguments, and onCreateView binds the views, configures the WebView and starts the fetch.
 * articleCallback's onResponse parses the reply into sections and tracking info, which onComplete
 * then reads to fill the title, date, author, term and tag chips, meta line, images and related
 * list, and to choose between the normal and extended detail layouts. When tracking info came
 * back, onComplete starts a second request whose callback copies the article's fields into request
 * headers. The arrows, pager and gallery thumbnails share pagerItems, pagerPosition and the static
 * galleryPosition, and tapped article links open a new MainActivity on the linked post.
 */
package app.article.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import ae.admedia.zak.R;
import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.LinkInfo;
import app.content.model.PageModel;
import app.home.carousel.GalleryAdapter;
import app.home.carousel.HomeCategoryAdapter;
import app.home.carousel.PagerAdapter;
import app.screen.ScreenUtils;
import app.screen.UrlFetchTask;

public class ArticleDetailFragment extends Fragment implements View.OnClickListener {

    public MainActivity mainActivity;
    /**
     * Handle of the article fetch, kept so onPause can cancel it; the tracking request is not
     * stored here.
     */
    public AsyncTask<Void, Void, Integer> apiTask;

    /**
     * Set from the param1 argument in onCreate and placed directly in the request path by
     * loadArticle.
     */
    public String articleId;
    public NestedScrollView nestedScrollView;
    public RecyclerView relatedRecycler;
    /**
     * Short link of the loaded article, or null when the response had none; passed to shareText by
     * onClick.
     */
    public String shareLink;

    /**
     * Holds the whole article area; it is hidden while loading, on error, and when the response
     * has no post.
     */
    public LinearLayout parentLayout;
    public ViewPager imagePager;
    public ImageView previousImageArrow, nextImageArrow;
    public ImageView shareIcon, bookmarkIcon;
    public TextView dateText;
    public TextView titleText;
    public TextView termsTagText;
    public TextView descriptionText;
    /**
     * Index into pagerItems used by the arrow buttons; onClick moves it by one and keeps it within
     * 0 to pagerItems.size() - 1.
     */
    public int pagerPosition;

    /**
     * Set by articleCallback.onResponse; when not null after loading, onComplete sends the
     * tracking request and trackingCallback reads its id.
     */
    public LinkInfo trackingInfo;
    /**
     * First post of the first section, set in onComplete; trackingCallback.onLoading reads it as
     * well.
     */
    public PageModel article;
    /**
     * Images shown in the pager, in reverse of their API order: the gallery images if there are
     * any, else the cover images.
     */
    public List<BaseModel> pagerItems;

    public View imageCard;
    public CardView pagerCard;

    /**
     * Gallery-placed media in API order; index i here matches pager index size - 1 - i, because
     * pagerItems is a reversed copy.
     */
    public ArrayList<BaseModel> galleryItems;
    public RecyclerView galleryRecycler;
    /**
     * Static, so the value is shared by every instance of the fragment and outlives any one of
     * them.
     */
    public static int galleryPosition;
    /**
     * Selection marker of the thumbnail highlighted last; it is hidden when another thumbnail is
     * highlighted.
     */
    public View selectedGalleryThumb;

    public ImageView coverImage;
    public FrameLayout extCardView;
    public ImageView extPreviousArrow, extNextArrow;
    public LinearLayout detailLayout;
    public RelativeLayout extraDetailLayout;
    public RelativeLayout extDetailLayout;

    public TextView extDateText;
    public TextView extHashTagText;
    public TextView extMetaText;
    public ImageView extShareIcon;
    public TextView extAuthorText;

    public TextView authorText;
    public FlowLayout tagsFlowLayout;
    public FlowLayout termsFlowLayout;

    public ImageView imagesIcon;
    public WebView contentWebView;
    public LinearLayout imageCountLayout;
    public TextView currentImageCountText;
    public TextView totalImageCountText;


    /**
     * Stays -1 when no arguments were passed. That value matches no branch in onResume and is
     * forwarded unchanged with tapped article links.
     */
    public int dataType = -1;

    @Override
    public void onPause() {
        super.onPause();
        // Only a task that is still running is cancelled; a finished or already cancelled task is
        // left as it is.
        if (apiTask != null && apiTask.getStatus() == AsyncTask.Status.RUNNING) {
            apiTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Picks the bottom tab that matches the type the fragment was opened for, looking the tab
        // up by its label text. A value not listed here, such as the default -1, leaves the
        // current selection unchanged.
        if (dataType == 7) {
            mainActivity.bottomView.setSelected("مواضيع");
        } else if (dataType == 6) {
            // no bottom tab is selected for this type
        } else if (dataType == 5 || dataType == 11 || dataType == 10) {
            mainActivity.bottomView.setSelected("القائمة");
        } else if (dataType == 13) {
            mainActivity.bottomView.setSelected("أبرز القصص");
        }
    }


    /**
     * Binds every view, configures the WebView and starts loading. The fetch runs on each view
     * creation, so returning from the back stack fetches the article again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_article_detail, container, false);


        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        relatedRecycler = rootView.findViewById(R.id.recycler_main);
        parentLayout = rootView.findViewById(R.id.ll_parent);
        imagePager = rootView.findViewById(R.id.view_pager);
        previousImageArrow = rootView.findViewById(R.id.image_arrow_previous);
        nextImageArrow = rootView.findViewById(R.id.image_arrow_next);
        shareIcon = rootView.findViewById(R.id.image_icon_share);
        bookmarkIcon = rootView.findViewById(R.id.image_icon_bookmark);
        dateText = rootView.findViewById(R.id.text_date);
        titleText = rootView.findViewById(R.id.text_name);
        termsTagText = rootView.findViewById(R.id.text_terms_tag);
        descriptionText = rootView.findViewById(R.id.text_description);
        imageCard = rootView.findViewById(R.id.cardview_image);
        pagerCard = rootView.findViewById(R.id.cardview_view_pager);
        coverImage = rootView.findViewById(R.id.episode_image);
        extCardView = rootView.findViewById(R.id.cardview_view_ext);
        galleryRecycler = rootView.findViewById(R.id.recycler_gallery);
        extPreviousArrow = rootView.findViewById(R.id.image_arrow_previous_ext);
        extNextArrow = rootView.findViewById(R.id.image_arrow_next_ext);
        detailLayout = rootView.findViewById(R.id.ll_detail);
        extraDetailLayout = rootView.findViewById(R.id.rl_extra_detail);
        extDetailLayout = rootView.findViewById(R.id.rl_extra_detail_ext);

        extDateText = rootView.findViewById(R.id.text_date_ext);
        extHashTagText = rootView.findViewById(R.id.text_hash_tag_ext);
        extMetaText = rootView.findViewById(R.id.text_meta_ext);
        extShareIcon = rootView.findViewById(R.id.image_icon_share_ext);
        extAuthorText = rootView.findViewById(R.id.text_author_ext);

        authorText = rootView.findViewById(R.id.text_author);
        tagsFlowLayout = rootView.findViewById(R.id.flowLayout);
        termsFlowLayout = rootView.findViewById(R.id.flowLayout_terms);

        imagesIcon = rootView.findViewById(R.id.image_icon_image_viewpager);
        contentWebView = rootView.findViewById(R.id.webView);
        imageCountLayout = rootView.findViewById(R.id.ll_image_count);
        currentImageCountText = rootView.findViewById(R.id.current_image_count);
        totalImageCountText = rootView.findViewById(R.id.total_image_count);



        // WebView configuration
        contentWebView.setWebChromeClient(new WebChromeClient());
        // File access is switched off for the WebView; the article page itself is loaded from a
        // string in onComplete, not from a file.
        contentWebView.getSettings().setAllowFileAccess(false);
        contentWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        contentWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        contentWebView.setWebViewClient(new WebViewClient());

        // JavaScript is enabled so that scripts in the article body can run.
        contentWebView.getSettings().setJavaScriptEnabled(true);

        // Together with the wide viewport, the page is laid out wide and then zoomed out to fit
        // the screen width.
        contentWebView.getSettings().setLoadWithOverviewMode(true);
        contentWebView.getSettings().setUseWideViewPort(true);
        contentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network resources are always fetched fresh; cached copies are not used.
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Replaces the plain WebViewClient set a few lines above, since a WebView keeps only the
        // last client; this one intercepts article links.
        contentWebView.setWebViewClient(new ArticleWebViewClient());

        //Attaching listener
        imagePager.addOnPageChangeListener(new GalleryPageListener(this));

        // Attaching listeners
        extPreviousArrow.setOnClickListener(this);
        // All four arrows and both share icons route to onClick, which tells them apart by view
        // id.
        extNextArrow.setOnClickListener(this);
        previousImageArrow.setOnClickListener(this);
        nextImageArrow.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        extShareIcon.setOnClickListener(this);


        // The fetch starts only after every view is bound, because the callbacks touch
        // parentLayout and the other fields set above.
        loadArticle();

        return rootView;
    }

    /**
     * Runs before onCreateView, so articleId and dataType are set before loadArticle reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the host activity is MainActivity; its progress bar, error view and
        // bottom view are used throughout.
        mainActivity = (MainActivity) getActivity();

        // Without arguments articleId stays null, and string concatenation then puts the text
        // "null" in the request path.
        Bundle args = getArguments();
        if (args != null) {
            articleId = args.getString("param1");
            args.getString("param2");
            args.getParcelable("param3");
            // getInt returns 0 when data_type is absent from a bundle, so such a bundle gives 0
            // rather than keeping -1.
            dataType = args.getInt("data_type");
        }
    }

    public final void loadArticle() {
        // The article id goes straight into the request path, with fixed platform and target query
        // parameters.
        String url = "https://api.newsdigest.example/v3/" + articleId + "?platform=mobile&target=android";
        String.valueOf(url);
        app.log.AppUtils.prepare();

        // UrlFetchTask reports back through articleCallback; the returned handle replaces any
        // earlier one, for example after a retry.
        apiTask = new UrlFetchTask(mainActivity, 11011, url, null, articleCallback).execute();
    }


    public UrlFetchTask.FetchCallback articleCallback = new UrlFetchTask.FetchCallback() {

        // Sections parsed in onResponse; index 0 holds the article itself and the rest feed the
        // related list.
        public List<BaseModel> articleList;

        @Override
        public void onLoading() {
            // The article area stays hidden until onComplete finds at least one post.
            parentLayout.setVisibility(View.GONE);
            mainActivity.progressBar.setVisibility(View.VISIBLE);
            mainActivity.errorView.setVisibility(View.GONE);
        }

        @Override
        public void onError(String errorMessage) {
            // Hides the spinner and the article area and shows the error view with the message and
            // a retry button.
            mainActivity.progressBar.setVisibility(View.GONE);
            mainActivity.errorView.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.GONE);
            mainActivity.errorView.messageView.setText(errorMessage);
            mainActivity.errorView.retryButton.setVisibility(View.VISIBLE);
            // Retry re-runs loadArticle, which starts a new task and overwrites apiTask.
            mainActivity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadArticle();
                }
            });
        }

        @Override
        public void onComplete() {

            // The spinner is hidden first on every completion path, including the early return
            // below.
            mainActivity.progressBar.setVisibility(View.GONE);

            // With no sections, parentLayout stays hidden from onLoading and the error view is not
            // shown, so the screen stays blank.
            if (articleList == null || articleList.size() <= 0) {
                return;
            }

            // The first block must be an ArticleSection, or the cast throws a ClassCastException.
            ArticleSection section = (ArticleSection) articleList.get(0);

            if (section.posts != null && section.posts.size() > 0) {

                parentLayout.setVisibility(View.VISIBLE);

                // Only the first post of the section is shown; any further posts are ignored.
                article = (PageModel) section.posts.get(0);

                // Handle title
                if (!TextUtils.isEmpty(article.title) && !article.title.equalsIgnoreCase("null")) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(article.title);
                } else {
                    titleText.setVisibility(View.GONE);
                }

                // As with the title, an empty value or the text "null" in any case counts as
                // missing; shareLink is then null and is still passed to shareText.
                if (!TextUtils.isEmpty(article.shortLink) && !article.shortLink.equalsIgnoreCase("null")) {
                    shareLink = article.shortLink;
                } else {
                    shareLink = null;
                }

                if (!TextUtils.isEmpty(article.content) && !article.content.equalsIgnoreCase("null")) {
                    // The content replaces the post_data token inside the template's paragraph.
                    // The inserted content is not scanned again, so any post_data text inside it
                    // is kept.
                    String html = htmlTemplate.replace("post_data", article.content);
                    // An empty base URL is passed; links tapped inside the content go through
                    // ArticleWebViewClient.
                    contentWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
                } else {
                    // With no content, descriptionText is hidden, while the WebView keeps whatever
                    // it showed before.
                    descriptionText.setVisibility(View.GONE);
                }


                if (!TextUtils.isEmpty(article.date) && !article.date.equalsIgnoreCase("null")) {
                    dateText.setVisibility(View.VISIBLE);
                    extDateText.setVisibility(View.VISIBLE);
                    // The date is wrapped in italic markup and parsed with Html.fromHtml, so any
                    // markup inside the date string is rendered too.
                    dateText.setText(Html.fromHtml("<i><font>" + article.date + "</font></i>"));
                    extDateText.setText(Html.fromHtml("<i><font>" + article.date + "</font></i>"));
                } else {
                    dateText.setVisibility(View.GONE);
                    extDateText.setVisibility(View.GONE);
                }

                // Handle author
                if (article.relatives != null && article.relatives.size() > 0) {
                    // Both author views start hidden. Each relation named author that has a usable
                    // title shows them and overwrites their text, so the last one wins. For
                    // example, relatives (author A, editor B, author C) show C, and relatives with
                    // no author entry leave both views hidden.
                    authorText.setVisibility(View.GONE);
                    extAuthorText.setVisibility(View.GONE);
                    for (int i = 0; i < article.relatives.size(); i++) {
                        PageModel.RelativeModel relativeModel = article.relatives.get(i);
                        if (!TextUtils.isEmpty(relativeModel.relation) && relativeModel.relation.equalsIgnoreCase("author")) {
                            if (!TextUtils.isEmpty(relativeModel.postTitle) && !relativeModel.postTitle.equalsIgnoreCase("null")) {
                                authorText.setVisibility(View.VISIBLE);
                                extAuthorText.setVisibility(View.VISIBLE);
                                authorText.setText(relativeModel.postTitle);
                                extAuthorText.setText(relativeModel.postTitle);
                            }
                        }
                    }
                } else {
                    // With no relatives at all, a fixed default author label is shown in both
                    // views.
                    authorText.setVisibility(View.VISIBLE);
                    extAuthorText.setVisibility(View.VISIBLE);
                    authorText.setText("فريق التحرير");
                    extAuthorText.setText("فريق التحرير");
                }


                // Handle terms
                if (article.terms != null && article.terms.size() > 0) {
                    // Old chips are removed first, so filling the layout again does not duplicate
                    // them.
                    termsFlowLayout.removeAllViews();
                    termsFlowLayout.setVisibility(View.VISIBLE);
                    // Counts the category terms added: at most the first two in list order are
                    // shown, each prefixed with "#". Terms of other taxonomies do not count toward
                    // the limit.
                    int count = 0;
                    for (int i = 0; i < article.terms.size(); i++) {
                        if (count < 2) {
                            PageModel.GalleryModel galleryModel = article.terms.get(i);
                            if (galleryModel.taxonomy != null && galleryModel.taxonomy.equals("category")) {
                                count++;
                                LayoutInflater inflater = getLayoutInflater();
                                View v = inflater.inflate(R.layout.cardview_terms_top, null);
                                TextView textView = v.findViewById(R.id.tvText);
                                textView.setText("#" + galleryModel.name);
                                textView.setTag(galleryModel.name);
                                // The listener gets the fragment and the term model, and the term
                                // name is also stored as the view's tag.
                                textView.setOnClickListener(new ArticleTermClickListener(ArticleDetailFragment.this, galleryModel));
                                termsFlowLayout.addView(v);
                            }
                        }
                    }
                } else {
                    termsFlowLayout.setVisibility(View.GONE);
                }

                // Handle tags
                if (article.terms != null && article.terms.size() > 0) {
                    tagsFlowLayout.removeAllViews();
                    tagsFlowLayout.setVisibility(View.VISIBLE);
                    // Tags are walked from the end, so the chips appear in reverse list order; for
                    // example, tags x, y, z show as z, y, x. Only terms whose taxonomy is exactly
                    // "tags" become chips.
                    for (int i = article.terms.size() - 1; i >= 0; i--) {
                        PageModel.GalleryModel galleryModel = article.terms.get(i);
                        if ("tags".equals(galleryModel.taxonomy)) {
                            LayoutInflater inflater = getLayoutInflater();
                            View v = inflater.inflate(R.layout.cardview_terms, null);
                            TextView textView = v.findViewById(R.id.tvText);
                            textView.setText(galleryModel.name);
                            textView.setTag(galleryModel.name);
                            textView.setOnClickListener(new ArticleTagClickListener(ArticleDetailFragment.this, galleryModel));
                            tagsFlowLayout.addView(v);
                        }
                    }
                } else {
                    tagsFlowLayout.setVisibility(View.GONE);
                }
                if (article.metas != null && article.metas.size() > 0) {
                    // Builds "title: value" pairs joined by " , ". For example, metas (A, x) and
                    // (B, y) give "A: x , B: y".
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < article.metas.size(); i++) {
                        PageModel.CardModel cardModel = article.metas.get(i);
                        if (cardModel.title != null) {
                            stringBuilder.append(cardModel.title);
                            stringBuilder.append(": ");
                            stringBuilder.append(cardModel.value);
                            if (i != article.metas.size() - 1) {
                                stringBuilder.append(" , ");
                            }
                        }
                    }
                    extMetaText.setVisibility(View.VISIBLE);
                    extMetaText.setText(stringBuilder.toString());
                } else {
                    extMetaText.setVisibility(View.GONE);
                }

                app.log.AppUtils.prepare();

                // Handle images
                if ("gallery".equals(article.type) || "article".equals(article.type)) {

                    // handle pager
                    pagerCard.setVisibility(View.VISIBLE);
                    // For the gallery and article types, the pager takes the place of the single
                    // cover image.
                    imageCard.setVisibility(View.GONE);

                    if (article.medias != null && article.medias.size() > 0) {
                        pagerItems = new ArrayList<>();
                        ArrayList<BaseModel> coverItems = new ArrayList<>();
                        galleryItems = new ArrayList<>();
                        for (int i = 0; i < article.medias.size(); i++) {
                            PageModel.DetailModel item = article.medias.get(i);
                            // Blocks are split by placement, ignoring case. Placements other than cover
                            // and gallery are dropped.
                            if (item.placement.equalsIgnoreCase("cover")) {
                                coverItems.add(item);
                            } else if (item.placement.equalsIgnoreCase("gallery")) {
                                galleryItems.add(item);
                            }
                        }

                        // Gallery images take priority: cover images reach the pager only when
                        // there are no gallery images, and the image icon and count appear only
                        // for galleries.
                        if (galleryItems.size() > 0) {
                            pagerItems.addAll(galleryItems);
                            imagesIcon.setVisibility(View.VISIBLE);
                            imageCountLayout.setVisibility(View.VISIBLE);
                        } else if (coverItems.size() > 0) {
                            pagerItems.addAll(coverItems);
                        }

                        if (pagerItems != null && pagerItems.size() > 0) {
                            // Reversed and opened on the last index, the pager first shows the
                            // first image in API order. For example, gallery g0, g1, g2 becomes
                            // g2, g1, g0, and the pager opens on index 2, which is g0.
                            Collections.reverse(pagerItems);

                            PagerAdapter pagerAdapter = new PagerAdapter(mainActivity, pagerItems, new ArticlePagerItemClickListener(ArticleDetailFragment.this));
                            imagePager.setAdapter(pagerAdapter);
                            imagePager.setCurrentItem(pagerItems.size() - 1);
                        }

                        if (galleryItems != null && galleryItems.size() > 0) {
                            // PageSelectListener gets the unreversed gallery list, so its
                            // positions follow API order.
                            GalleryAdapter mAdapter = new GalleryAdapter(mainActivity, galleryItems, new PageSelectListener(ArticleDetailFragment.this, galleryItems));
                            galleryRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, RecyclerView.HORIZONTAL, false));
                            galleryRecycler.setAdapter(mAdapter);
                            // Thumbnail 0 is the first gallery image, the same one the pager opens
                            // on.
                            highlightGalleryItem(0);
                        }
                    }

                } else if ("pages".equals(article.type)) {

                    // Pages show no images
                    pagerCard.setVisibility(View.GONE);
                    imageCard.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);

                } else {

                    // Set cover image
                    pagerCard.setVisibility(View.GONE);
                    // Any other type shows one cover image in place of the pager.
                    imageCard.setVisibility(View.VISIBLE);
                    if (article.medias != null && article.medias.size() > 0) {
                        for (int i = 0; i < article.medias.size(); i++) {
                            PageModel.DetailModel coverModel = article.medias.get(i);
                            // Every cover entry loads into the same view, and Glide replaces an
                            // earlier request for a view with a later one, so the last cover entry
                            // ends up shown.
                            if (coverModel.placement.equalsIgnoreCase("cover")) {
                                com.bumptech.glide.Glide.with(mainActivity)
                                        .load(coverModel.thumbnail)
                                        .apply(app.log.AppUtils.createOptions(R.drawable.placeholder))
                                        .into(coverImage);
                            }
                        }
                    }

                    // Attach listener
                    coverImage.setOnClickListener(new ArticleCoverClickListener(ArticleDetailFragment.this, article));
                }


                // handle extended view
                if (section.style.equals("details_ext")) {
                    // The extended card needs gallery images from the branch above; for other
                    // article types galleryItems is not set in this pass.
                    if (galleryItems != null && galleryItems.size() > 0) {
                        extCardView.setVisibility(View.VISIBLE);
                    } else {
                        extCardView.setVisibility(View.GONE);
                    }
                    // The normal arrows are hidden in the extended layout, whatever the image
                    // count.
                    previousImageArrow.setVisibility(View.GONE);
                    nextImageArrow.setVisibility(View.GONE);
                    detailLayout.setBackgroundColor(mainActivity.getResources().getColor(R.color.colorPrimary));
                    extraDetailLayout.setVisibility(View.GONE);
                    extDetailLayout.setVisibility(View.VISIBLE);
                } else { // handle normal view
                    extCardView.setVisibility(View.GONE);
                    detailLayout.setBackgroundColor(mainActivity.getResources().getColor(R.color.transparent));
                    extraDetailLayout.setVisibility(View.VISIBLE);
                    extDetailLayout.setVisibility(View.GONE);
                    // Arrows appear only with two or more pager images; with a single image there
                    // is nowhere to move.
                    if (pagerItems != null && pagerItems.size() > 1) {
                        nextImageArrow.setVisibility(View.VISIBLE);
                        previousImageArrow.setVisibility(View.VISIBLE);
                    } else {
                        nextImageArrow.setVisibility(View.GONE);
                        previousImageArrow.setVisibility(View.GONE);
                    }
                }


                // Send tracking information
                if (trackingInfo != null && article != null) {
                    // The view is tracked against the public id from the page info parsed out of
                    // the article response.
                    String url = "https://track.newsdigest.example/TrackView/" + trackingInfo.publicId;
                    String.valueOf(url);
                    app.log.AppUtils.prepare();
                    // This request is not stored in apiTask, so onPause does not cancel it.
                    new UrlFetchTask(mainActivity, 11111, url, null, trackingCallback).execute();
                }


                // Handle related data
                ArrayList<BaseModel> data = new ArrayList<>();
                // A copy is made, so removing the first section leaves articleList intact.
                data.addAll(articleList);
                // Index 0 is the article section already shown; the rest are related sections. For
                // example, 3 sections give 2 related ones.
                data.remove(0);


                mainActivity.progressBar.setVisibility(View.GONE);
                if (data.size() > 0) {
                    // Load UI
                    parentLayout.setVisibility(View.VISIBLE);
                    relatedRecycler.setVisibility(View.VISIBLE);
                    HomeCategoryAdapter mAdapter = new HomeCategoryAdapter(mainActivity, data, new RelatedItemClickListener(ArticleDetailFragment.this));
                    relatedRecycler.setLayoutManager(new LinearLayoutManager(mainActivity));
                    relatedRecycler.setAdapter(mAdapter);
                } else {
                    // With no related sections, the error view stays hidden, and only its message
                    // and retry button are reset.
                    relatedRecycler.setVisibility(View.GONE);
                    mainActivity.progressBar.setVisibility(View.GONE);
                    mainActivity.errorView.setVisibility(View.GONE);
                    mainActivity.errorView.messageView.setText(mainActivity.getString(R.string.str_no_data_found));
                    mainActivity.errorView.retryButton.setVisibility(View.GONE);
                }
            } else {
                parentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra headers are sent with the article request.
            return null;
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onResponse(String response) {
            // Both results come from the same response text; onComplete relies on these fields
            // being set before it runs.
            articleList = app.util.ResponseParser.parseBlocks(response);
            trackingInfo = app.util.ResponseParser.parsePageInfo(response);
        }
    };

    public UrlFetchTask.FetchCallback trackingCallback = new UrlFetchTask.FetchCallback() {
        // The fields start empty and keep that value when onLoading finds no tracking info, so the
        // headers then carry empty strings.
        public String resourceId = "";
        public String postTitle = "";
        public String postLink = "";
        public String postDate = "";
        public String postType = "";
        public String postTags = "";
        public String postTerms = "";
        public String referral = "";
        public String thumbnail = "";

        @Override
        public void onLoading() {
            // onLoading fills the fields that getHeaders later sends. It dereferences article, so it
            // must only run after onComplete has set it.
            String.valueOf(trackingInfo);
            app.log.AppUtils.prepare();
            if (trackingInfo != null) {
                resourceId = trackingInfo.id;
                PageModel page = article;
                String title = page.title;
                String link = page.publicUrl;


                postDate = page.postDate;
                postType = page.type;
                thumbnail = page.imageUrl;
                // Title and link are Base64-encoded with ScreenUtils before they go into the
                // headers; date, type and thumbnail are kept as they are.
                postLink = ScreenUtils.encodeBase64(link);
                postTitle = ScreenUtils.encodeBase64(title);


                PageModel.TagModel tag = article.tag;
                // The tag title counts only when it is non-empty and not the text "null" in any
                // case; otherwise postTags stays empty.
                if (tag != null && !TextUtils.isEmpty(tag.title) && !tag.title.equalsIgnoreCase("null")) {
                    postTags = ScreenUtils.encodeBase64(tag.title);
                }

                if (article.terms != null && article.terms.size() > 0) {
                    // postTerms encodes the name of the first term entry.
                    String caption = article.terms.get(0).name;
                    if (!TextUtils.isEmpty(caption) && !caption.equals("null")) {
                        postTerms = ScreenUtils.encodeBase64(caption);
                    }
                }


                // Date, type and thumbnail are normalized: an empty value, a missing one or the
                // text "null" all become an empty string.
                if (TextUtils.isEmpty(postDate) || postDate.equals("null")) {
                    postDate = "";
                }
                if (TextUtils.isEmpty(postType) || postType.equals("null")) {
                    postType = "";
                }
                if (TextUtils.isEmpty(thumbnail) || thumbnail.equals("null")) {
                    thumbnail = "";
                }

                String.valueOf(title);
                String.valueOf(link);
                String.valueOf(resourceId);
                String.valueOf(postDate);
                String.valueOf(postLink);
                String.valueOf(postTitle);
                String.valueOf(postType);
                String.valueOf(postTags);
                String.valueOf(postTerms);
                String.valueOf(thumbnail);
                String.valueOf(referral);
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // Headers are sent only when the advanced tracking preference is on, which it is not
            // by default; otherwise null means no extra headers.
            if (MyApplication.getInstance().getPreferenceStore().prefs.getBoolean("key_advanced_tracking", false)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("resourceid", resourceId);
                params.put("platform", "mobile");
                params.put("target", "android");
                params.put("posttitle", postTitle);
                params.put("posttype", "page");
                params.put("postlink", postLink);
                params.put("postdate", postDate);
                params.put("thumbnail", thumbnail);
                params.put("userid", "");
                params.put("postterms", postTerms);
                params.put("posttags", postTags);
                params.put("referral", referral);
                return params;
            }
            return null;
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            // The body is a multipart form holding a single empty field; the tracked data travels
            // in the headers.
            okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
            builder.setType(okhttp3.MultipartBody.FORM);
            builder.addFormDataPart("dummy", "");
            return builder.build();
        }

        @Override
        public void onResponse(String response) {
            String.valueOf(response);
            app.log.AppUtils.prepare();
        }

        @Override
        public void onError(String errorMessage) {
            String.valueOf(errorMessage);
            app.log.AppUtils.prepare();
        }

        @Override
        public void onComplete() {
        }
    };

    @Override
    public void onClick(View v) {
        // Each ext arrow shares a case with its normal counterpart, so both layouts move the pager
        // the same way.
        switch (v.getId()) {
            case R.id.image_arrow_previous:
            case R.id.image_arrow_previous_ext:
                // Because the pager list is reversed, previous moves to a higher index and next to
                // a lower one, each by one step within 0 to size - 1. For example, with 3 images
                // at position 1, previous goes to 2 and next goes to 0.
                if (pagerItems != null && pagerPosition < pagerItems.size() - 1) {
                    imagePager.setCurrentItem(++pagerPosition);
                }
                break;
            case R.id.image_arrow_next:
            case R.id.image_arrow_next_ext:
                if (pagerItems != null && pagerPosition > 0) {
                    imagePager.setCurrentItem(--pagerPosition);
                }
                break;
            case R.id.image_icon_share:
            case R.id.image_icon_share_ext:
                // shareLink may be null when the article had no short link.
                ScreenUtils.shareText(mainActivity, shareLink);
                break;
        }
    }


    /**
     * Stores the position in the static galleryPosition even when no holder is bound at that
     * position; the marker changes only for a holder that is already laid out.
     */
    public final void highlightGalleryItem(int position) {
        galleryPosition = position;
        if (galleryRecycler.getAdapter() != null) {
            GalleryAdapter.GalleryViewHolder holder = (GalleryAdapter.GalleryViewHolder) galleryRecycler.findViewHolderForAdapterPosition(position);
            if (holder != null) {

                // Hides the earlier marker, so only one thumbnail shows as selected.
                if (selectedGalleryThumb != null) {
                    selectedGalleryThumb.setVisibility(View.GONE);
                }

                holder.selectedMarker.setVisibility(View.VISIBLE);
                selectedGalleryThumb = holder.selectedMarker;

            }
        }
    }

    /**
     * Wraps the article content in a right-to-left page with a font from the app assets, large
     * justified text, centered captions and images scaled to at most the page width. Its single
     * post_data token is replaced in onComplete.
     */
    public String htmlTemplate = "<html dir=rtl><head><style type=text/css>" +
            "@font-face {" +
            "    font-family: MyFont;" +
            "    src: url(file:///android_asset/fonts/app_dubai_medium.ttf)" +
            "}" +
            "body p,span,h4,h1,h2,h3,li,lu{" +
            "    font-family: MyFont !important;" +
            "    font-size: 35px !important;" +
            "    text-align: justify;" +
            "}" +
            "figcaption {" +
            "    color: #8f8f91;" +
            "    margin-top: 10px;" +
            "    text-align: center;" +
            "}" +
            "img{" +
            "     margin: 0 auto;" +
            "     display:block;" +
            "     max-width: 100%;" +
            "}" +
            "iframe{" +
            "     margin: 0 auto;" +
            "     display:block;" +
            "}" +
            "</style></head><body >" +
            "<p>" +
            "post_data" +
            "</p>" +
            "</body></html>";


    /**
     * Keeps in-app navigation for links to other articles and leaves every other link to the
     * WebView.
     */
    public class ArticleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            String.valueOf(url);
            app.log.AppUtils.prepare();
            // Only links containing the article base address are handled here. The id is cut by
            // position from the start of the URL, so it is read correctly only when the URL begins
            // with that prefix.
            if (!TextUtils.isEmpty(url) && url.contains("https://www.newsdigest.example//article/")) {

                // drop the 40-character article prefix, keep the id up to the next slash
                String articlePath = url.substring(40);
                String.valueOf(articlePath);
                // With no slash after the id the whole rest is the id. For example,
                // ".../article/12345/slug" and ".../article/12345" both give mediaId "12345",
                // which is sent on as "posts/12345".
                String mediaId = articlePath.indexOf("/") < 0 ? articlePath : articlePath.substring(0, articlePath.indexOf("/"));


                String.valueOf(mediaId);

                // Opens a fresh MainActivity with fragment request 8 and the post path, passing
                // this fragment's dataType on.
                Intent intent = new Intent(mainActivity, MainActivity.class);
                intent.putExtra("req_frag", 8);
                intent.putExtra("media_id", "posts/" + mediaId);
                intent.putExtra("data_type", dataType);
                mainActivity.startActivity(intent);

                // Returning true tells the WebView not to load the link itself; the false below
                // lets it load any other link.
                return true;
            }

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}
