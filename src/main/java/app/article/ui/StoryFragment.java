/*
 * Shows a story page. On every resume it resolves the page path from the cached menu config and
 * fetches the page with UrlFetchTask; loadCallback then switches between the activity's progress
 * bar, its error view and the StoryView. onCreate must run first to store the MainActivity and the
 * initial path, and onCreateView must bind storyView before the callback touches it. onPause
 * cancels a running fetch. While SplashActivity.firstLaunch is true, a resume also builds a survey
 * dialog from stored JSON, whose rows and consent checkbox feed a SurveySubmitListener.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;
import com.my.zak.startfmmobile.activities.SplashActivity;
import com.my.zak.startfmmobile.views.StoryView;

import app.content.model.BaseModel;
import app.content.model.ListingModel;
import app.content.model.SectionModel;
import app.screen.DismissClickListener;
import app.screen.PrivacyPollClickListener;
import app.screen.SurveyPopupListener;
import app.screen.SurveySubmitListener;
import app.screen.ToggleClickListener;
import app.screen.UrlFetchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content is fetched from the server.
 */
public class StoryFragment extends Fragment {
    /**
     * Cast from getActivity() in onCreate. The callback, the fetch and the survey dialog all go
     * through it.
     */
    public MainActivity activity;
    /**
     * Holds the most recent fetch so onPause can cancel it.
     */
    public AsyncTask<Void, Void, Integer> loadTask;
    public StoryView storyView;
    /**
     * The path segment appended to the API base. It starts as the param1 argument and may be
     * replaced on each fetch.
     */
    public String pagePath;

    /**
     * Interface for call back from async fetch task.
     */
    public UrlFetchTask.FetchCallback loadCallback = new UrlFetchTask.FetchCallback() {

        // Written by onResponse and read by onComplete, so onComplete relies on onResponse having
        // run first for the same request. The field is shared across requests and replaced by each
        // response.
        public List<BaseModel> blocks;

        @Override
        public void onLoading() {
            // Show loading view and hide both content and error container.
            storyView.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.errorView.setVisibility(View.GONE);
        }

        @Override
        public void onError(String message) {
            // Show error message and hide both content and loading view.
            storyView.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            activity.errorView.setVisibility(View.VISIBLE);
            activity.errorView.messageView.setText(message);
            activity.errorView.retryButton.setVisibility(View.VISIBLE);
            // Retry goes through reload, which reruns fetchContent and so resolves the path again
            // from the cached menu.
            activity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload(StoryFragment.this);
                }
            });
        }

        @Override
        public void onComplete() {
            // Hide loading view.
            activity.progressBar.setVisibility(View.GONE);

            // Finish rendering contents.
            if (blocks.size() > 0) {

                storyView.setVisibility(View.VISIBLE);
                storyView.setStoryBlockList(blocks);
                storyView.setupViewPager(blocks);

            } else {
                // Show error message.
                activity.errorView.setVisibility(View.VISIBLE);
                activity.errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
                activity.errorView.retryButton.setVisibility(View.GONE);
                activity.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload(StoryFragment.this);
                    }
                });
            }

            // The tracking request is sent from onComplete whether or not any blocks arrived, but
            // it is not sent from onError.
            activity.sendTrackingRequest();
        }

        @Override
        public void onResponse(String response) {

            // Both values are parsed from the same response body, so blocks and linkInfo always
            // come from one request.
            blocks = app.util.ResponseParser.parseBlocks(response);
            // linkInfo on the activity is replaced by every response, so it reflects the page this
            // fragment loaded most recently.
            activity.linkInfo = app.util.ResponseParser.parsePageInfo(response);
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            return null;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    @Override
    public void onPause() {
        // Only a task in RUNNING state is cancelled. Passing true also allows the worker thread to
        // be interrupted.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen's tab in the bottom navigation.
        activity.bottomView.setSelected("أبرز القصص");
        activity.bottomView.setSelected("أبرز القصص");
        // Every call to onResume() starts a new request.
        fetchContent();

        // The survey JSON comes from preferences under key_survey_dialog_json. A null value, an
        // empty string or the literal text null all skip the survey.
        String json = MyApplication.getInstance().getPreferenceStore().prefs.getString("key_survey_dialog_json", null);
        app.log.AppUtils.prepare();
        if (SplashActivity.firstLaunch && json != null && !TextUtils.isEmpty(json) && !json.equalsIgnoreCase("null")) {
            // The flag is cleared before parsing. So the survey is tried at most once while this
            // static value lasts, even when parsing fails or yields no questions.
            SplashActivity.firstLaunch = false;


            ListingModel listingModel = new ListingModel();

            // A JSONException ends parsing. Because questions is assigned only after the whole loop,
            // one bad question leaves listingModel.questions unset and no dialog is shown.
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("Id")) {
                    // The survey Id is kept in listingModel.id.
                    listingModel.id = jsonObject.getString("Id");
                }
                if (jsonObject.has("Title")) {
                    // The survey title is read but not stored.
                    jsonObject.getString("Title");
                }
                if (jsonObject.has("Questions") && jsonObject.get("Questions") instanceof JSONArray) {
                    List<ListingModel.ArticleSection> items = new ArrayList<>();

                    JSONArray jsonArray = jsonObject.getJSONArray("Questions");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        ListingModel.ArticleSection item = new ListingModel.ArticleSection();
                        if (object.has("Title")) {
                            item.title = object.getString("Title");
                        }

                        if (object.has("Hint")) {
                            object.getString("Hint");

                        }
                        if (object.has("Code")) {
                            // The question Code is kept in item.code. Only questions that have a
                            // Code get a visible input in the dialog below.
                            item.code = object.getString("Code");
                        }
                        if (object.has("Type")) {
                            item.type = object.getString("Type");
                        }
                        // If Options is missing or is not an array, item.options stays unset.
                        if (object.has("Options") && object.get("Options") instanceof JSONArray) {

                            List<ListingModel.TagItem> options = new ArrayList<>();

                            JSONArray array = object.getJSONArray("Options");
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject optionObject = array.getJSONObject(j);
                                ListingModel.TagItem tagItem = new ListingModel.TagItem();
                                if (optionObject.has("Title")) {
                                    tagItem.name = optionObject.getString("Title");
                                }

                                if (optionObject.has("Hint")) {
                                    optionObject.getString("Hint");
                                }
                                if (optionObject.has("Thumbnail")) {
                                    optionObject.getString("Thumbnail");
                                }
                                options.add(tagItem);
                            }
                            item.options = options;

                        }

                        items.add(item);

                    }
                    listingModel.questions = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



            // The dialog is built only when at least one question was parsed.
            if (listingModel.questions != null && listingModel.questions.size() > 0) {

                final Dialog dialog = new Dialog(activity, R.style.ThemeDialog);
                dialog.setContentView(R.layout.dialog_price_draw);
                TextView title = dialog.findViewById(R.id.text_ins);
                TextView btnSubmit = dialog.findViewById(R.id.btn_submit);
                ImageView cancel = dialog.findViewById(R.id.img_cancel);
                LinearLayout dropDownList = dialog.findViewById(R.id.ll_drop_down);
                TextView termsText = dialog.findViewById(R.id.terms_condition);
                CheckBox checkbox = dialog.findViewById(R.id.checkbox);

                // Submit starts disabled and inactive. consentChecked is a one-element array so
                // the toggle listener and this code share one mutable flag.
                btnSubmit.setEnabled(false);
                btnSubmit.setActivated(false);
                final boolean[] consentChecked = new boolean[1];
                consentChecked[0] = false;

                // Rows are cleared first so child indexes start at zero and line up with the
                // question list.
                dropDownList.removeAllViews();
                dropDownList.setVisibility(View.VISIBLE);
                for (int i = 0; i < listingModel.questions.size(); i++) {
                    final ListingModel.ArticleSection article = listingModel.questions.get(i);
                    final View spinnerView = activity.getLayoutInflater().inflate(R.layout.cardview_survay_dialog, null);

                    EditText editText = spinnerView.findViewById(R.id.et_field);
                    RelativeLayout rlSpinner = spinnerView.findViewById(R.id.rl_spinner);
                    TextView textSpinner = spinnerView.findViewById(R.id.text_spinner);

                    // A row whose question has a Code picks its input by Type, compared ignoring
                    // case. Dropdown shows the spinner row with the title as its text, and field
                    // shows the edit text with the title as its hint. Any other type leaves the
                    // row as inflated.
                    if (article.code != null){
                        if (article.type.equalsIgnoreCase("Dropdown")){
                            rlSpinner.setVisibility(View.VISIBLE);
                            editText.setVisibility(View.GONE);

                            textSpinner.setText(article.title);

                            // SurveyPopupListener receives the question along with the spinner row
                            // and its label view.
                            rlSpinner.setOnClickListener(new SurveyPopupListener(article, activity, rlSpinner, textSpinner));

                        }else if (article.type.equalsIgnoreCase("field")){
                            rlSpinner.setVisibility(View.GONE);
                            editText.setVisibility(View.VISIBLE);

                            editText.setHint(article.title);

                        }
                    }




                    // Every question adds exactly one row, in order, so child i of dropDownList
                    // matches listingModel.questions index i.
                    dropDownList.addView(spinnerView);
                }

                // The submit listener gets the dialog, the row container and the parsed model,
                // including listingModel.id.
                btnSubmit.setOnClickListener(new SurveySubmitListener(activity, listingModel, dropDownList, dialog));
                cancel.setOnClickListener(new DismissClickListener(dialog));
                checkbox.setOnClickListener(new ToggleClickListener(consentChecked, checkbox, btnSubmit));
                termsText.setOnClickListener(new PrivacyPollClickListener(activity));

                // The window is sized to fill the screen before show() is called.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.show();


            }
        }


    }

    /**
     * Fetch content from the server.
     */
    public final void fetchContent() {

        // pagePath starts as the "param1" argument. It is replaced by the url of the first
        // section titled like this tab. With no cached menu or no match, the argument value is
        // kept.
        String menuJson = MyApplication.getInstance().getPreferenceStore().getConfigResponse();
        app.log.AppUtils.prepare();
        if (menuJson != null) {
            List<BaseModel> sectionModels = app.util.ResponseParser.parseMenus(menuJson);
            for (int i = 0; i < sectionModels.size(); i++) {
                BaseModel item = sectionModels.get(i);
                if (item instanceof SectionModel) {
                    SectionModel sectionModel = (SectionModel) item;

                    // The title comparison ignores case and stops at the first match. Items from
                    // parseMenus that are not SectionModel are skipped.
                    if ("أبرز القصص".equalsIgnoreCase(sectionModel.title)) {
                        pagePath = sectionModel.url;
                        break;
                    }
                }
            }
        }


        String requestUrl = new StringBuilder("https://api.magazine.example/v3/")
                .append(pagePath)
                .append("?platform=mobile")
                .append("&target=android")
                .toString();

        String.valueOf(requestUrl);

        // The handle is kept so onPause() can cancel it. A new call overwrites it without cancelling the
        // earlier task.
        loadTask = new UrlFetchTask(activity, 11011, requestUrl, null, loadCallback).execute();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_story_tab, container, false);
        // storyView is bound here, and the fetch only starts in onResume, which runs after the
        // view exists.
        storyView = view.findViewById(R.id.storyView);

        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity and pagePath are set here, before onCreateView and onResume use them.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            pagePath = getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    /**
     * Reload article content.
     */
    public static void reload(StoryFragment fragment) {
        // Static entry point used by the retry buttons; it reruns fetchContent on the given
        // fragment.
        fragment.fetchContent();
    }
}
