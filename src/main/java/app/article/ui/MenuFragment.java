/*
 * Builds the app's menu screen from the cached config response and handles taps on five social
 * buttons. onCreate must run first because it stores the hosting MainActivity, which onCreateView
 * uses for the top bar, progress bar, error view and adapter. The Menus.m-full array of the config
 * becomes SectionModel entries with nested SectionItem lists. These are shown through a
 * HomeCategoryAdapter whose item clicks go to a MenuItemClickListener built on this fragment.
 * Social taps first try the matching installed app and otherwise hand the link to a new
 * MainActivity request.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;

import app.content.model.BaseModel;
import app.content.model.SectionModel;
import app.home.carousel.HomeCategoryAdapter;
import app.screen.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the click listener for its own social buttons, so a single onClick tells
 * them apart by view id.
 */
public class MenuFragment extends Fragment implements View.OnClickListener{
    public MainActivity activity;

    public NestedScrollView scrollView;
    public RecyclerView menuRecycler;
    public LinearLayout parentLayout;
    public ImageView instagramButton, facebookButton, twitterButton, youtubeButton, snapchatButton;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen's entry in the bottom navigation each time the fragment resumes.
        activity.bottomView.setSelected("القائمة");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        scrollView = view.findViewById(R.id.nested_scroll_view);
        menuRecycler = view.findViewById(R.id.recycler_main);
        parentLayout = view.findViewById(R.id.ll_parent);
        snapchatButton = view.findViewById(R.id.btn_snapchat);
        youtubeButton = view.findViewById(R.id.btn_youtube);
        twitterButton = view.findViewById(R.id.btn_twitter);
        facebookButton = view.findViewById(R.id.btn_facebook);
        instagramButton = view.findViewById(R.id.btn_insta);


        // All five buttons share this fragment as their listener. A new button needs both a
        // registration here and a case in onClick.
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        youtubeButton.setOnClickListener(this);
        snapchatButton.setOnClickListener(this);

        // Puts the top bar into its close state while this screen is shown: the cancel button is
        // visible and the menu button is hidden.
        activity.topView.cancelButton.setVisibility(View.VISIBLE);
        activity.topView.menuButton.setVisibility(View.GONE);

        // With no cached config, the method returns the inflated view without touching the list,
        // progress bar or error view.
        String menuJson = MyApplication.getInstance().getPreferenceStore().getConfigResponse();
        app.log.AppUtils.prepare();
        if (menuJson != null) {
            // Sections are appended one at a time. A JSONException part-way keeps the sections
            // already built and drops the failing entry and every later one, and the catch then
            // falls through to normal display. Example: an exception inside the third entry leaves
            // two sections on screen.
            List<BaseModel> menuSections = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(menuJson);
                // Each entry of Menus.m-full becomes a SectionModel: Title to title, Url to
                // url, Icon to icon, Style to style. Order, IsSpecial and Target are read but
                // not stored.
                if (jsonObject.has("Menus")){
                    JSONObject menusObject = jsonObject.getJSONObject("Menus");
                    // A missing or non-array m-full leaves the list empty, which leads to the
                    // no-data branch below.
                    if (menusObject.has("m-full") && menusObject.get("m-full") instanceof JSONArray){
                        JSONArray jsonArray = menusObject.getJSONArray("m-full");
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);

                            SectionModel sectionModel = new SectionModel();
                            if (object.has("Title")){
                                sectionModel.title = object.getString("Title");
                            }
                            if (object.has("Url")){
                                sectionModel.url = object.getString("Url");
                            }

                            if (object.has("Order")){
                                object.getString("Order");
                            }

                            if (object.has("IsSpecial")){
                                object.getString("IsSpecial");
                            }
                            if (object.has("Icon")){
                                sectionModel.icon = object.getString("Icon");
                            }
                            if (object.has("Style")){
                                sectionModel.style = object.getString("Style");
                            }
                            if (object.has("Target")){
                                object.getString("Target");
                            }

                            // Each SubMenus entry becomes a SectionItem with only title and url
                            // (from Url) filled.
                            if (object.has("SubMenus") && object.get("SubMenus") instanceof JSONArray) {

                                ArrayList<BaseModel> subMenuItems = new ArrayList<>();
                                JSONArray array = object.getJSONArray("SubMenus");
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject subMenuObject = array.getJSONObject(j);
                                    SectionModel.SectionItem sectionItem = new SectionModel.SectionItem();

                                    if (subMenuObject.has("Title")) {
                                        sectionItem.title = subMenuObject.getString("Title");
                                    }
                                    if (subMenuObject.has("Url")) {
                                        sectionItem.url = subMenuObject.getString("Url");

                                    }
                                    if (subMenuObject.has("Order")) {
                                        subMenuObject.getString("Order");
                                    }
                                    if (subMenuObject.has("IsSpecial")) {
                                        subMenuObject.getString("IsSpecial");
                                    }
                                    if (subMenuObject.has("Icon")) {
                                        subMenuObject.getString("Icon");
                                    }
                                    if (subMenuObject.has("Style")) {
                                        subMenuObject.getString("Style");
                                    }
                                    if (subMenuObject.has("Target")) {
                                        subMenuObject.getString("Target");
                                    }

                                    subMenuItems.add(sectionItem);
                                }
                                // items is assigned only when SubMenus is an array; otherwise the
                                // model's items field is left untouched.
                                sectionModel.items = subMenuItems;
                            }
                            menuSections.add(sectionModel);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The progress bar is hidden once parsing ends, whether or not any section was found.
            activity.progressBar.setVisibility(View.GONE);


            // Any parsed section counts as data here, even one with no title or url.
            if (menuSections.size() > 0){
                parentLayout.setVisibility(View.VISIBLE);
                menuRecycler.setVisibility(View.VISIBLE);

                final HomeCategoryAdapter categoryAdapter = new HomeCategoryAdapter(activity, menuSections, new MenuItemClickListener(this));
                menuRecycler.setLayoutManager(new LinearLayoutManager(activity));
                menuRecycler.setAdapter(categoryAdapter);

            }else {
                // An empty result shows the activity's shared error view with the no-data text and
                // no retry button, then returns early without setting up the list.
                menuRecycler.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.GONE);
                activity.errorView.setVisibility(View.VISIBLE);
                activity.errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
                activity.errorView.retryButton.setVisibility(View.GONE);
                return view;
            }

        }

        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is cast from getActivity(), so this fragment only works inside MainActivity.
        // Every other method reads this field, so this must run before onCreateView and onClick.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View v) {
        // subtype acts as a flag. It starts at 12, and each case sets it to -1 once the link has
        // been handled, so only unhandled links reach the fallback at the end.
        Intent intent; String url; int id = v.getId();int subtype = 12;

        switch (id) {
            case R.id.btn_insta:
                url = activity.getString(R.string.link_instagram);

                // For Instagram, Twitter and YouTube, the web link is passed to openUrlInApp with
                // the app's package name. A true result clears url and marks the tap as handled; a
                // false result keeps url as the plain link for the fallback.
                if (ScreenUtils.openUrlInApp(activity, "com.instagram.android", activity.getString(R.string.link_instagram))) {
                    url = null;
                    subtype = -1;
                }
                break;

            case R.id.btn_facebook:
                url = activity.getString(R.string.link_facebook);

                PackageManager packageManager = activity.getPackageManager();
                try {
                    int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
                    if (versionCode >= 3002850) { //newer versions of fb app
                        url = "fb://facewebmodal/f?href=" + url;
                    } else { //older versions of fb app
                        url = "fb://page/" + url.substring(url.lastIndexOf("/") + 1);
                    }

                } catch (PackageManager.NameNotFoundException e) {
                }

                String.valueOf(url);
                app.log.AppUtils.prepare();

                if (ScreenUtils.openUrlInApp(activity, "com.facebook.katana", url)) {
                    url = null;
                    subtype = -1;
                } else {
                    url = activity.getString(R.string.link_facebook);
                }
                break;

            case R.id.btn_twitter:
                url = activity.getString(R.string.link_twitter);
                if (ScreenUtils.openUrlInApp(activity, "com.twitter.android", activity.getString(R.string.link_twitter))) {
                    url = null;
                    subtype = -1;
                }
                break;

            case R.id.btn_youtube:
                url = activity.getString(R.string.link_youtube);
                if (ScreenUtils.openUrlInApp(activity, "com.google.android.youtube", activity.getString(R.string.link_youtube))) {
                    url = null;
                    subtype = -1;
                }
                break;

            case R.id.btn_snapchat:
                // Snapchat is opened with a plain ACTION_VIEW intent and is treated as handled
                // without any check.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.link_snapchat)));
                url = activity.getString(R.string.link_snapchat);
                startActivity(intent);
                subtype = -1;
                break;

            default:
                // Views with any other id do nothing.
                url = null;
                subtype = -1;
                break;

        }

        // If enter in this block, it means that the app is failed to open.
        // In this case, we are going to redirect the URL to MainActivity.
        if (subtype != -1) {
            // The link travels as the media_id extra next to req_frag 12; the MainActivity that
            // starts decides how to show it.
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("req_frag", 12);
            intent.putExtra("media_id", url);

            activity.startActivity(intent);
        }
    }
}
