/*
 * Loads and shows one magazine issue page inside the host MainActivity, whose fragmentType picks
 * between two menu sections. onCreate keeps the activity; onCreateView binds the views and scans
 * the cached config menus for the matching section, and for type 1 it stores that section's url as
 * magazineCode and calls fetchMagazine. fetchMagazine builds the request URL and hands the shared
 * callback to a UrlFetchTask. The callback's onResponse parses the JSON Blocks into a
 * MagazineModel, and its onComplete copies that model into the views and the URL fields. Errors
 * and parse failures go to the activity's error view, whose retry button calls fetchMagazine
 * again.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.content.model.BaseModel;
import app.content.model.MagazineModel;
import app.content.model.PageModel;
import app.content.model.SectionModel;
import app.log.AppUtils;
import app.screen.UrlFetchTask;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows either the magazine section (section 1) or "The Edit" (section 15) of the host activity.
 * Which one is decided by activity.fragmentType, and the content code is looked up in the cached menus.
 */
public class MagazineFragment extends Fragment {

    /**
     * Bundle keys for the fragment arguments looked up in onCreate.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Host activity cast in onCreate; onCreateView, onResume and every callback read fragmentType,
     * progressBar, errorView or bottomView from it, so it must be set before they run.
     */
    public MainActivity activity;
    public TextView magazineButton;
    public TextView appendixButton;
    public TextView titleText;
    public TextView digitalMagazineButton;
    public TextView digitalAppendixButton;
    /**
     * Wrapper of the main issue content; it is hidden while loading or on error and shown by
     * onComplete only when a model was parsed.
     */
    public LinearLayout contentLayout;
    /**
     * Block for the digital edition, shown only when the parsed response contained a post with
     * type code digital.
     */
    public LinearLayout digitalAppendixLayout;
    public ImageView magazineImage;
    public ImageView digitalAppendixImage;
    public TextView digitalAppendixTitle;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // section 1 is the magazine, section 15 is "The Edit"
        if (activity.fragmentType == 1) {
            // Marks this tab by its label in the activity's bottom bar each time the fragment
            // resumes; fragmentType values other than 1 and 15 leave the selection unchanged.
            activity.bottomView.setSelected("المجلة");
        } else if (activity.fragmentType == 15) {
            activity.bottomView.setSelected("The Edit");

        }
    }

    /**
     * Load callback. onResponse parses into a model, and onComplete then pushes that model into the
     * views, so onComplete must run after onResponse to see the data.
     */
    public UrlFetchTask.FetchCallback callback = new UrlFetchTask.FetchCallback() {
        // Stays null until a response has been parsed, and onComplete treats null as a load error.
        // It is not reset between loads.
        MagazineModel magazine;

        // Called when the fetch starts: hides both the content and any earlier error, so only the
        // activity's shared progress bar is visible.
        @Override
        public void onLoading() {
            contentLayout.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.errorView.setVisibility(View.GONE);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onResponse(String response) {
            // Builds into a fresh local model and stores it only at the end, so onComplete never
            // sees a model mixed from two responses.
            MagazineModel magazine = new MagazineModel();
            // Any JSONException from here on, such as an array entry that is not an object, jumps
            // to the catch and discards everything parsed so far.
            try {

                // parse main - JSON
                JSONObject obj = new JSONObject(response);

                // parse Blocks - JsonArray
                if (obj.has("Blocks") && obj.get("Blocks") instanceof JSONArray) {
                    JSONArray list = obj.getJSONArray("Blocks");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject subItem = list.getJSONObject(i);

                        // Each block that has a Title overwrites pageTitle, so with blocks titled
                        // A and then B the page shows B.
                        if (subItem.has("Title"))
                            magazine.pageTitle = subItem.getString("Title");

                        // parse Posts - JsonArray
                        if (subItem.has("Posts") && subItem.get("Posts") instanceof JSONArray) {
                            JSONArray array = subItem.getJSONArray("Posts");
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject item = array.getJSONObject(j);
                                PageModel page = new PageModel();

                                // parse Terms - JsonArray
                                if (item.has("Terms") && item.get("Terms") instanceof JSONArray) {
                                    ArrayList<PageModel.GalleryModel> galleries = new ArrayList<>();
                                    JSONArray terms = item.getJSONArray("Terms");
                                    for (int k = 0; k < terms.length(); k++) {
                                        JSONObject it = terms.getJSONObject(k);
                                        PageModel.GalleryModel gallery = new PageModel.GalleryModel();
                                        if (it.has("Name"))
                                            gallery.name = it.getString("Name");

                                        if (it.has("Code"))
                                            gallery.code = it.getString("Code");

                                        if (it.has("Taxonomy"))
                                            gallery.taxonomy = it.getString("Taxonomy");

                                        if (it.has("IsMain"))
                                            gallery.isMain = it.getString("IsMain");
                                    }
                                    page.terms = galleries;
                                }

                                // The type branches below run only when PostType is a JSON object;
                                // a post without it adds nothing to the model.
                                if (item.has("PostType") && item.get("PostType") instanceof JSONObject) {
                                    JSONObject postType = item.getJSONObject("PostType");
                                    if (postType.has("Name"))
                                        page.typeName = postType.getString("Name");

                                    if (postType.has("Code"))
                                        page.type = postType.getString("Code");


                                    // The three branches follow one pattern. Medias give the main
                                    // and cover URLs, the Metas entry whose Key is read-label
                                    // gives the button text, and PublicUrl, if present, replaces
                                    // the main URL.
                                    if (page.type.equals("digital")) {

                                        // Set as soon as a digital post appears, even one with no
                                        // media, so the digital block shows with whatever links
                                        // were found.
                                        magazine.digitalAppendixAvailable = true;

                                        if (item.has("Medias") && item.get("Medias") instanceof JSONArray) {
                                            JSONArray medias = item.getJSONArray("Medias");
                                            for (int k = 0; k < medias.length(); k++) {
                                                JSONObject it = medias.getJSONObject(k);
                                                PageModel.DetailModel detail = new PageModel.DetailModel();
                                                // Only the placements main and cover are used. Other
                                                // placements and entries without MediaUrl are
                                                // skipped, and the last match of each placement
                                                // wins.
                                                if (it.has("Placement")) {
                                                    detail.placement = it.getString("Placement");
                                                    if (detail.placement.equals("main")) {
                                                        if (it.has("MediaUrl"))
                                                            magazine.digitalAppendixWebLink = it.getString("MediaUrl");
                                                    } else if (detail.placement.equals("cover")) {
                                                        if (it.has("MediaUrl"))
                                                            magazine.digitalAppendixThumbnailLink = it.getString("MediaUrl");
                                                    }
                                                }
                                            }
                                        }


                                        if (item.has("Metas") && item.get("Metas") instanceof JSONArray) {
                                            JSONArray metas = item.getJSONArray("Metas");
                                            for (int k = 0; k < metas.length(); k++) {
                                                JSONObject it = metas.getJSONObject(k);
                                                PageModel.CardModel card = new PageModel.CardModel();

                                                if (it.has("Key")) {
                                                    card.key = it.getString("Key");

                                                    // Only the read-label meta sets the button text;
                                                    // other keys are ignored.
                                                    if (card.key.equals("read-label")) {
                                                        if (it.has("Value")) {
                                                            magazine.digitalAppendixButtonName = it.getString("Value");
                                                        }
                                                    }
                                                }

                                            }
                                        }

                                        // Runs after the Medias loop, so PublicUrl takes priority
                                        // over a main media URL: a PublicUrl of p becomes
                                        // p/?platform=mobile&target=android.
                                        if (item.has("PublicUrl")) {
                                            String weblink = item.getString("PublicUrl");
                                            AppUtils.prepare();
                                            magazine.digitalAppendixWebLink = weblink + "/?platform=mobile&target=android";
                                        }

                                    } else if (page.type.equals("appendix")) {

                                        // Same steps as the digital branch, filling the appendix
                                        // fields that onComplete uses for appendixButton.
                                        if (item.has("Medias") && item.get("Medias") instanceof JSONArray) {
                                            JSONArray medias = item.getJSONArray("Medias");
                                            for (int k = 0; k < medias.length(); k++) {
                                                JSONObject it = medias.getJSONObject(k);
                                                PageModel.DetailModel detail = new PageModel.DetailModel();
                                                if (it.has("Placement")) {
                                                    detail.placement = it.getString("Placement");
                                                    if (detail.placement.equals("main")) {
                                                        if (it.has("MediaUrl"))
                                                            magazine.appendixWebLink = it.getString("MediaUrl");
                                                    } else if (detail.placement.equals("cover")) {
                                                        if (it.has("MediaUrl"))
                                                            magazine.appendixThumbnailLink = it.getString("MediaUrl");
                                                    }
                                                }
                                            }
                                        }


                                        if (item.has("Metas") && item.get("Metas") instanceof JSONArray) {
                                            JSONArray metas = item.getJSONArray("Metas");
                                            for (int k = 0; k < metas.length(); k++) {
                                                JSONObject it = metas.getJSONObject(k);
                                                PageModel.CardModel card = new PageModel.CardModel();

                                                if (it.has("Key")) {
                                                    card.key = it.getString("Key");

                                                    if (card.key.equals("read-label")) {
                                                        if (it.has("Value")) {
                                                            magazine.appendixButtonName = it.getString("Value");
                                                        }
                                                    }
                                                }

                                            }
                                        }

                                        // As in the digital branch, PublicUrl overrides the
                                        // appendixWebLink taken from Medias.
                                        if (item.has("PublicUrl")) {
                                            String weblink = item.getString("PublicUrl");
                                            AppUtils.prepare();
                                            magazine.appendixWebLink = weblink + "/?platform=mobile&target=android";
                                        }
                                    } else if (page.type.equals("magazine")) {
                                        // Magazine posts fill the main slot: the cover image, the
                                        // web link and the text of magazineButton.
                                        if (item.has("Medias") && item.get("Medias") instanceof JSONArray) {
                                            JSONArray medias = item.getJSONArray("Medias");
                                            for (int k = 0; k < medias.length(); k++) {
                                                JSONObject it = medias.getJSONObject(k);
                                                PageModel.DetailModel detail = new PageModel.DetailModel();
                                                if (it.has("Placement")) {
                                                    detail.placement = it.getString("Placement");
                                                    if (detail.placement.equals("main")) {
                                                        if (it.has("MediaUrl"))
                                                            magazine.webLink = it.getString("MediaUrl");
                                                    } else if (detail.placement.equals("cover")) {
                                                        if (it.has("MediaUrl"))
                                                            magazine.thumbnailLink = it.getString("MediaUrl");
                                                    }
                                                }
                                            }
                                        }


                                        if (item.has("Metas") && item.get("Metas") instanceof JSONArray) {
                                            JSONArray metas = item.getJSONArray("Metas");
                                            for (int k = 0; k < metas.length(); k++) {
                                                JSONObject it = metas.getJSONObject(k);
                                                PageModel.CardModel card = new PageModel.CardModel();

                                                if (it.has("Key")) {
                                                    card.key = it.getString("Key");

                                                    if (card.key.equals("read-label")) {
                                                        if (it.has("Value")) {
                                                            magazine.buttonName = it.getString("Value");
                                                        }
                                                    }
                                                }

                                            }
                                        }

                                        // PublicUrl again replaces the main media link, using the
                                        // same suffix as the other branches.
                                        if (item.has("PublicUrl")) {
                                            String weblink = item.getString("PublicUrl");
                                            AppUtils.prepare();
                                            magazine.webLink = weblink + "/?platform=mobile&target=android";
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                // A parse error drops the partly filled model, so onComplete shows the retry view.
                e.printStackTrace();
                magazine = null;
            }


            // Published to the field only after parsing, so a failed parse also clears the result
            // of any earlier successful load.
            this.magazine = magazine;

            // Runs whether or not the model parse succeeded; it passes the raw response to the
            // shared parser and stores the page info on the activity.
            activity.linkInfo = app.util.ResponseParser.parsePageInfo(response);
        }

        // Shows the activity's error view with the given message and wires retry to a new fetch,
        // while the content stays hidden.
        @Override
        public void onError(String message) {
            activity.progressBar.setVisibility(View.GONE);
            activity.errorView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            activity.errorView.messageView.setText(message);
            activity.errorView.retryButton.setVisibility(View.VISIBLE);
            // The listener is replaced on each error, so the shared retry button always reloads
            // this fragment.
            activity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryLoad(MagazineFragment.this);
                }
            });
        }

        @Override
        public void onComplete() {
            // Hides the progress bar first so that it is cleared whichever branch follows.
            activity.progressBar.setVisibility(View.GONE);
            AppUtils.prepare();

            // This is null when no response has been parsed yet or the last one failed to parse.
            if (magazine != null) {
                contentLayout.setVisibility(View.VISIBLE);


                // A JSON null read through getString comes back as the text null, so both an empty
                // name and that text hide the appendix button. In that case appendixUrl keeps its
                // earlier value.
                if (!TextUtils.isEmpty(magazine.appendixButtonName) && !magazine.appendixButtonName.equals("null")) {
                    appendixUrl = magazine.appendixWebLink;

                    appendixButton.setVisibility(View.VISIBLE);
                    appendixButton.setText(magazine.appendixButtonName);
                } else {
                    appendixButton.setVisibility(View.GONE);
                }


                // Glide loads the cover asynchronously into magazineImage, using the options
                // AppUtils.createOptions builds around the placeholder drawable.
                com.bumptech.glide.Glide.with(activity).load(magazine.thumbnailLink)
                        .apply(AppUtils.createOptions(R.drawable.placeholder))
                        .into(magazineImage);

                // magazineUrl, appendixUrl and digitalMagazineUrl hold the link targets, and the
                // click listeners can reach them through this fragment.
                magazineUrl = magazine.webLink;
                magazineButton.setText(magazine.buttonName);
                titleText.setText(magazine.pageTitle);


                // The digital block is driven only by the flag set during parsing, not by whether
                // any of its links are non-empty.
                if (magazine.digitalAppendixAvailable) {
                    digitalAppendixLayout.setVisibility(View.VISIBLE);

                    com.bumptech.glide.Glide.with(activity).load(magazine.digitalAppendixThumbnailLink)
                            .apply(AppUtils.createOptions(R.drawable.placeholder))
                            .into(digitalAppendixImage);
                    digitalMagazineUrl = magazine.digitalAppendixWebLink;
                    digitalAppendixButton.setText(magazine.digitalAppendixButtonName);
                } else {
                    digitalAppendixLayout.setVisibility(View.GONE);
                }

            } else {
                // With no usable model, shows the generic retry text instead of a server message
                // and wires the same retry as onError.
                activity.errorView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                activity.errorView.messageView.setText(activity.getString(R.string.str_retry));
                activity.errorView.retryButton.setVisibility(View.VISIBLE);
                activity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryLoad(MagazineFragment.this);
                    }
                });
            }
            // Sent after every completion, on both success and parse failure.
            activity.sendTrackingRequest();
        }
    };

    /**
     * Content codes taken from the matching menu section's url; only magazineCode feeds
     * fetchMagazine.
     */
    public String theEditCode = "";
    public String magazineCode = "";
    /**
     * Link targets filled by onComplete from the parsed model; they stay empty until a load
     * succeeds.
     */
    public String magazineUrl = "";
    public String appendixUrl = "";
    public String digitalMagazineUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container, as Fragment.onCreateView requires; the
        // fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_magazine, container, false);
        magazineButton = view.findViewById(R.id.btn_magazine);
        contentLayout = view.findViewById(R.id.ll_parent);
        magazineImage = view.findViewById(R.id.image_magazine);
        titleText = view.findViewById(R.id.text_title);

        appendixButton = view.findViewById(R.id.btn_appendix);
        digitalAppendixLayout = view.findViewById(R.id.ll_parent_digital_appendix);
        digitalAppendixImage = view.findViewById(R.id.image_digital_appendix);
        digitalAppendixTitle = view.findViewById(R.id.text_title_digital_appendix);
        digitalMagazineButton = view.findViewById(R.id.btn_digital_magazine);
        digitalAppendixButton = view.findViewById(R.id.btn_digital_appendix);

        // Initial visibility only. onComplete shows or hides the button again from the response.
        if (activity.fragmentType == 1) {
            appendixButton.setVisibility(View.VISIBLE);
        } else {
            appendixButton.setVisibility(View.GONE);
        }

        // The title starts hidden; onComplete sets its text but does not change its visibility.
        titleText.setVisibility(View.GONE);

        // Each listener gets this fragment rather than a URL, so it can read the URL fields at
        // click time instead of the empty values present now.
        magazineButton.setOnClickListener(new MagazineButtonClickListener(this));
        appendixButton.setOnClickListener(new AppendixButtonClickListener(this));
        digitalAppendixButton.setOnClickListener(new DigitalAppendixClickListener(this));


        // Menus come from the stored config response. With none stored, no code is set and no
        // fetch starts.
        String menus = MyApplication.getInstance().getPreferenceStore().getConfigResponse();
        AppUtils.prepare();
        if (menus != null) {
            List<BaseModel> menuList = app.util.ResponseParser.parseMenus(menus);
            // Stops at the first SectionModel whose title matches, ignoring case; entries of other
            // types are skipped.
            for (int i = 0; i < menuList.size(); i++) {
                BaseModel obj = menuList.get(i);
                if (obj instanceof SectionModel) {
                    SectionModel section = (SectionModel) obj;
                    // Section 1 matches the menu entry by its Arabic title, takes the content code
                    // from url and starts the fetch.
                    if (activity.fragmentType == 1) {
                        if ("المجلة".equalsIgnoreCase(section.title)) {
                            this.magazineCode = section.url;
                            fetchMagazine();
                            break;
                        }
                    } else if (activity.fragmentType == 15) {
                        // For type 15 the code and the section icon are stored and the icon is
                        // shown; no fetch is started here.
                        if ("The Edit".equalsIgnoreCase(section.title)) {
                            theEditCode = section.url;
                            com.bumptech.glide.Glide.with(activity).load(section.icon)
                                    .apply(AppUtils.createOptions(R.drawable.placeholder))
                                    .into(magazineImage);
                            break;
                        }
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because onCreateView and onResume read it; the cast throws
        // ClassCastException if the host is not a MainActivity.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Retry entry point for both error paths. It reuses the same callback object, so the stored
     * model is replaced on the next response.
     */
    public static void retryLoad(MagazineFragment fragment) {
        fragment.fetchMagazine();
    }

    /**
     * Does nothing when magazineCode is empty or the text null, which is the state for type 15 or
     * when no menu entry matched.
     */
    public final void fetchMagazine() {
        AppUtils.prepare();
        MyApplication.getInstance().getPreferenceStore().getConfigResponse();

        if (!TextUtils.isEmpty(magazineCode) && !magazineCode.equals("null")) {
            // Example: code abc gives the base URL plus
            // abc?platform=mobile&target=android&t=12345, where t is the current time in
            // milliseconds, so each request URL differs.
            String url = new StringBuilder("https://api.magazine.example/v3/")
                    .append(magazineCode)
                    .append("?platform=mobile&target=android")
                    .append("&t=" + System.currentTimeMillis())
                    .toString();
            String.valueOf(url);

            // The task reports back through callback, whose onLoading, onResponse, onError and
            // onComplete update this fragment's views.
            UrlFetchTask request = new UrlFetchTask(activity, 11011, url, null, callback);
            request.execute();
        }
    }
}
