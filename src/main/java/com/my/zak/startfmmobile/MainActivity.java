/*
 * Picks one content fragment from the launching Intent, adds it, reports the screen to Firebase
 * Analytics and handles back navigation. onCreate reads req_frag (defaulting to 7), media_id,
 * parcebleModel, parcebleList, data_type and is_radio. It builds the matching fragment with its
 * argument Bundle and adds it under its class name as tag, unless the activity is being restored.
 * sendTrackingRequest starts a UrlFetchTask with fetchCallback: onLoading copies linkInfo into the
 * callback's own fields, which getHeaders later reads. onBackPressed chooses its action from the
 * type of currentFragment.
 */
package com.my.zak.startfmmobile;

import ae.admedia.zak.R;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.content.model.BaseModel;
import app.content.model.LinkInfo;
import app.content.model.SectionModel;
import app.screen.ScreenUtils;
import app.screen.UrlFetchTask;
import app.article.ui.ArticleDetailFragment;
import app.article.ui.ImageViewerFragment;
import app.article.ui.LoadMoreFragment;
import app.article.ui.MagazineFragment;
import app.article.ui.MenuFragment;
import app.article.ui.MultimediaFragment;
import app.article.ui.PodcastFragment;
import app.article.ui.SearchFragment;
import app.article.ui.SectionFragment;
import app.article.ui.StoryFragment;
import app.article.ui.TagFragment;
import app.article.ui.TvFragment;
import app.article.ui.VideoPlayerFragment;
import app.article.ui.WebViewFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.zak.startfmmobile.views.ErrorView;
import com.my.zak.startfmmobile.views.PageBottomView;
import com.my.zak.startfmmobile.views.PageTopView;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {
    public PageTopView topView;
    public PageBottomView bottomView;
    /**
     * Set in onCreate to the fragment chosen by req_frag and tested by type in onBackPressed; it
     * stays null for a req_frag value that has no case.
     */
    public Fragment currentFragment;
    public ErrorView errorView;
    /**
     * Screen kind from the req_frag extra; a missing extra gives -1, which becomes 7, the case
     * that builds SectionFragment.
     */
    public int fragmentType ;
    public MainActivity activityRef;

    /**
     * True when launched with the from_notification extra; onBackPressed reads it through
     * ArticleDetailFragment.mainActivity.
     */
    public boolean fromNotification = false;
    /**
     * sendTrackingRequest and fetchCallback.onLoading skip their work while this is null.
     */
    public LinkInfo linkInfo;
    public FrameLayout fullScreenContainer;
    public ProgressBar progressBar;
    /**
     * The data_type extra, -1 when absent; passed on only to the fragments of cases 8, 9, 12 and
     * 14.
     */
    public int dataType;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app.log.AppUtils.prepare();

        setContentView(R.layout.activity_main);
        activityRef = this;

        //initialize firebase analytics
        FirebaseAnalytics.getInstance(this);

        errorView = findViewById(R.id.error_view);
        topView = findViewById(R.id.page_top_view);
        bottomView = findViewById(R.id.page_bottom_view);
        progressBar = findViewById(R.id.progressBar);
        fullScreenContainer = findViewById(R.id.fl_full_screen_video);

        fromNotification = getIntent().getBooleanExtra("from_notification",false);
        String.valueOf(fromNotification);
        app.log.AppUtils.prepare();

        fragmentType = getIntent().getIntExtra("req_frag", -1);

        if(fragmentType == -1){
            fragmentType = 7;
            /*
                searches the saved menu for the top stories section; the default stays 7
             */
            final String homeSections = MyApplication.getInstance().getPreferenceStore().getConfigResponse();
            // getConfigResponse may return null before any menu is saved. The search is then skipped.
            if (homeSections != null) {
                // parseMenus turns the saved config string into BaseModel items; only SectionModel
                // entries are compared, by title and ignoring case.
                final List<BaseModel> sections = app.util.ResponseParser.parseMenus(homeSections);
                for(int i = 0 ; i < sections.size() ; i++){
                    final BaseModel base = sections.get(i);
                    if((base instanceof SectionModel)
                            && "أبرز القصص".equalsIgnoreCase(((SectionModel)base).title)){
                        break;
                    }
                }
            }

        }


        // Any of these extras may be absent: the strings and parcelables are then null and
        // data_type is -1. Those nulls go into the fragment Bundles as they are, except media_id,
        // which each case replaces with a fixed default id.
        final String mediaId = getIntent().getStringExtra("media_id");
        final Parcelable parcelableData = getIntent().getParcelableExtra("parcebleModel");
        final ArrayList<Parcelable> parcelableList = getIntent().getParcelableArrayListExtra("parcebleList");
        dataType = getIntent().getIntExtra("data_type", -1);
        final String fromRadioPage = getIntent().getStringExtra("is_radio");
        String page_title = "";

        // Each case makes a new fragment and Bundle; most use param1 for the media id and param2
        // for is_radio, while some add param3, data_type or array_list. page_title set here
        // decides whether analytics run below. A value with no case, such as 4, leaves
        // currentFragment null, so nothing is logged or added.
        switch (fragmentType) {
            case 1:
                currentFragment = new MagazineFragment();
                Bundle magazineArgs = new Bundle();
                magazineArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                magazineArgs.putString("param2", fromRadioPage);
                currentFragment.setArguments(magazineArgs);
                page_title = "Magazine Fragment";

                break;

            case 7:
                currentFragment = new SectionFragment();
                Bundle sectionArgs = new Bundle();
                sectionArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                sectionArgs.putString("param2", fromRadioPage);
                currentFragment.setArguments(sectionArgs);
                page_title = "Home";

                break;

            case 5:
                currentFragment = new TagFragment();
                Bundle tagArgs = new Bundle();
                tagArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                tagArgs.putString("param2", fromRadioPage);
                currentFragment.setArguments(tagArgs);
                page_title = "Schedule";

                break;

            case 10:
                currentFragment = new MenuFragment();
                Bundle menuArgs = new Bundle();
                menuArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                menuArgs.putString("param2", fromRadioPage);
                currentFragment.setArguments(menuArgs);
                page_title = "menu";

                break;


            case 11:
                currentFragment = new MultimediaFragment();
                Bundle multimediaArgs = new Bundle();
                multimediaArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                multimediaArgs.putString("param2", fromRadioPage);
                currentFragment.setArguments(multimediaArgs);
                page_title = "Programs";
                break;


            // Builds the same MagazineFragment with the same arguments as case 1; only the
            // analytics title differs.
            case 15:
                currentFragment = new MagazineFragment();
                Bundle editArgs = new Bundle();
                editArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                editArgs.putString("param2", fromRadioPage);
                currentFragment.setArguments(editArgs);
                page_title = "Edit Fragment";

                break;

            case 8:
                currentFragment = new ArticleDetailFragment();
                Bundle articleArgs = new Bundle();
                articleArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                articleArgs.putString("param2", fromRadioPage);
                articleArgs.putParcelable("param3", parcelableData);
                articleArgs.putInt("data_type", dataType);

                currentFragment.setArguments(articleArgs);
                page_title = "Catchup page";

                break;

            case 3:
                currentFragment = new PodcastFragment();
                Bundle podcastArgs = new Bundle();
                podcastArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                podcastArgs.putString("param2", fromRadioPage);
                podcastArgs.putParcelable("param3", parcelableData);

                currentFragment.setArguments(podcastArgs);
                page_title = "Catchup page";

                break;

            case 13:
                currentFragment = new StoryFragment();
                Bundle storyArgs = new Bundle();
                storyArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                storyArgs.putString("param2", fromRadioPage);

                currentFragment.setArguments(storyArgs);
                page_title = "Story";

                break;

            case 14:
                currentFragment = new ImageViewerFragment();
                Bundle imageViewerArgs = new Bundle();
                imageViewerArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                imageViewerArgs.putString("param2", fromRadioPage);
                imageViewerArgs.putParcelable("param3", parcelableData);
                imageViewerArgs.putInt("data_type", dataType);
                imageViewerArgs.putParcelableArrayList("array_list", parcelableList);

                currentFragment.setArguments(imageViewerArgs);
                page_title = "";

                break;


            // No page_title is set, so the analytics block is skipped, as it is for the empty
            // titles of cases 14 and 16.
            case 6:
                currentFragment = new SearchFragment();
                Bundle searchArgs = new Bundle();
                searchArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                searchArgs.putString("param2", fromRadioPage);
                currentFragment.setArguments(searchArgs);

                break;

            // VideoPlayerFragment reads other keys: the media id goes under id and the is_radio
            // value under url.
            case 9:
                currentFragment = new VideoPlayerFragment();
                Bundle videoArgs = new Bundle();
                videoArgs.putString("id", (mediaId == null)?"posts/3990454":mediaId);
                videoArgs.putString("url", fromRadioPage);
                videoArgs.putInt("data_type", dataType);
                currentFragment.setArguments(videoArgs);
                page_title = "Video";
                break;

            case 2:
                currentFragment = new TvFragment();
                Bundle tvArgs = new Bundle();
                tvArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                tvArgs.putString("param2", fromRadioPage);
                tvArgs.putParcelable("param3", parcelableData);
                currentFragment.setArguments(tvArgs);
                page_title = "Home page";
                break;

            // Only the media id, as req_url, and data_type reach the web view; is_radio is not
            // passed.
            case 12:
                currentFragment = new WebViewFragment();
                Bundle webViewArgs = new Bundle();
                webViewArgs.putString("req_url", (mediaId == null)?"posts/3990454":mediaId);
                webViewArgs.putInt("data_type", dataType);
                currentFragment.setArguments(webViewArgs);
                page_title = "Web_view";

                break;

            case 16:
                currentFragment = new LoadMoreFragment();
                Bundle loadMoreArgs = new Bundle();
                loadMoreArgs.putString("param1", (mediaId == null)?"posts/3990454":mediaId);
                loadMoreArgs.putString("param2", fromRadioPage);
                currentFragment.setArguments(loadMoreArgs);
                page_title = "";

                break;


        }

        if(this.currentFragment != null) {
            // Worked example: case 7 gives "Home", so screenTitle is "Home - " followed by the
            // app_name string. The application context is used when there is one, otherwise
            // MyApplication.context itself.
            if (!TextUtils.isEmpty(page_title)) {
                String screenTitle = page_title + " - " + (MyApplication.context.getApplicationContext() != null
                        ? MyApplication.context.getApplicationContext() : MyApplication.context).getString(R.string.app_name);

                String.valueOf(screenTitle);
                app.log.AppUtils.prepare();
                FirebaseAnalytics.getInstance(activityRef).setCurrentScreen(activityRef, screenTitle, null /* class override */);


                // The same title is reported twice: once as the current screen and once as a
                // view_item event whose item category is screen.
                Bundle screenEvent = new Bundle();
                screenEvent.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                screenEvent.putString(FirebaseAnalytics.Param.ITEM_NAME,screenTitle);
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activityRef);
                firebaseAnalytics.logEvent("view_item", screenEvent);

            }

            final FragmentManager fragmentManager = getSupportFragmentManager();
            // A recreated activity (after a rotation, say) gets its screen back from the fragment
            // manager; that one is kept rather than a second one added over it.
            if (savedInstanceState != null) {
                // On restore, the fragment just built is dropped and the one the manager restored
                // under the class-name tag takes its place; findFragmentByTag returns null when no
                // fragment has that tag, which leaves currentFragment null.
                currentFragment = fragmentManager.findFragmentByTag(currentFragment.getClass().getName());
            } else {
                //noinspection ConstantConditions
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The class name is used as the tag because the restore path above looks the
                // fragment up by that name; both sides must change together.
                fragmentTransaction.add(R.id.fragment_container,  currentFragment, currentFragment.getClass().getName());

                fragmentTransaction.commit();
            }
        }

        String.valueOf(fragmentType);
        String.valueOf(parcelableData);
    }

    /**
     * Keeps per-request values in its own fields: onLoading fills them from linkInfo and
     * getHeaders reads them, so headers built before onLoading carry empty strings. Each onLoading
     * call with a non-null linkInfo overwrites the values stored by the one before.
     */
    public UrlFetchTask.FetchCallback fetchCallback = new UrlFetchTask.FetchCallback() {
        /**
         * Headers
         */
        String resourceId = "";
        String postTitle = "";
        String postLink = "";
        String postDate = "";

        @Override
        public void onLoading() {
            String.valueOf(linkInfo);
            app.log.AppUtils.prepare();
            if(linkInfo!=null){
                resourceId = linkInfo.id;
                String title = linkInfo.pageTitle;
                String link = linkInfo.publicUrl;
                postDate = linkInfo.publishedTime;
                // Link and title pass through ScreenUtils.encodeBase64 before becoming headers,
                // while publishedTime is used as it is.
                postLink = ScreenUtils.encodeBase64(link);
                postTitle = ScreenUtils.encodeBase64(title);
                // Both an empty date and the literal text "null" become empty, so the postdate
                // header never carries the word null.
                if (TextUtils.isEmpty(postDate) || postDate.equals("null"))
                    postDate = "";

                String.valueOf(resourceId);
                String.valueOf(postDate);
                String.valueOf(postLink);
                String.valueOf(postTitle);
            }
        }

        @Override
        public void onComplete() {
        }

        @Override
        public RequestBody getRequestBody() {
            // The body is a multipart form with one empty field named dummy; it carries no other
            // data.
            final MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("dummy", "");
            return builder.build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // Headers are returned only when key_advanced_tracking is set in preferences (false by
            // default), otherwise null. Among them, thumbnail, userid, postterms, posttags and
            // referral are always empty.
            if (MyApplication.getInstance().getPreferenceStore().prefs.getBoolean("key_advanced_tracking", false)) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("resourceid", resourceId);
                headers.put("platform", "mobile");
                headers.put("target", "android");
                headers.put("posttitle", postTitle);
                headers.put("posttype", "page");
                headers.put("postlink", postLink);
                headers.put("postdate", postDate);
                headers.put("thumbnail", "");
                headers.put("userid", "");
                headers.put("postterms", "");
                headers.put("posttags", "");
                headers.put("referral", "");
                return headers;
            }
            return null;
        }

        @Override
        public void onResponse(String response) {
            String.valueOf(response);
            app.log.AppUtils.prepare();
        }

        @Override
        public void onError(String error) {
        }

    };

    /**
     * Does nothing when linkInfo is null. linkInfo.publicId is appended to the tracker path unencoded.
     */
    public void sendTrackingRequest(){
        if(linkInfo!=null){
            String url;
            url = "https://tracker.example/TrackView/" + linkInfo.publicId;
            String.valueOf(url);
            app.log.AppUtils.prepare();
            // Runs on THREAD_POOL_EXECUTOR, so several tracking requests can be in flight at once,
            // all sharing the single fetchCallback and its fields.
            new UrlFetchTask(activityRef, 11111, url, null, fetchCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    @Override
    public void onBackPressed() {

        // For an article opened from a notification, back starts a fresh MainActivity on the home
        // section (req_frag 7) and finishes the activity reached through mainActivity. Control
        // then still reaches the check below, which calls super.onBackPressed because the fragment
        // is not a SectionFragment.
        if(currentFragment instanceof  ArticleDetailFragment){
            if(((ArticleDetailFragment)currentFragment).mainActivity.fromNotification){
                Intent intent = new Intent(((ArticleDetailFragment)currentFragment).mainActivity, MainActivity.class);
                intent.putExtra("req_frag", 7);
                ((ArticleDetailFragment)currentFragment).mainActivity.startActivity(intent);
                ((ArticleDetailFragment)currentFragment).mainActivity.finish();
            }

        }
        // On the home section, finishAffinity closes this activity and those below it in the task
        // that share its affinity, instead of taking a single back step.
        if(currentFragment instanceof SectionFragment){
            finishAffinity();
        }else {
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app.log.AppUtils.prepare();
    }

}
