/*
 * Shows a full-screen, swipeable pager over the images passed in the fragment arguments, with a
 * close button and a current/total counter. onCreate must run first: it stores the activity and
 * reads the start page and image list that onCreateView later uses. onCreateView binds the views,
 * hides the activity's top and bottom bars, attaches the adapter and picks the opening page. When
 * the fragment stops, the hosting activity is finished.
 */
package app.article.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ae.admedia.zak.R;

import app.content.model.BaseModel;
import app.home.carousel.TouchImagePagerAdapter;
import app.log.AppUtils;

import com.my.zak.startfmmobile.MainActivity;

import java.util.ArrayList;

public class ImageViewerFragment extends Fragment {

    public MainActivity activity;
    /**
     * Kept as text; it is parsed as a page index only when it holds digits alone.
     */
    public String startPosition;
    /**
     * Null or empty leaves the pager without an adapter and the counter untouched.
     */
    public ArrayList<BaseModel> images;
    public ViewPager viewPager;
    public ImageView closeButton;
    public LinearLayout countLayout;
    public TextView currentCountText, totalCountText;

    /**
     * finish() runs on every stop, including when the app only goes to the background, so the
     * whole activity closes and not just this viewer.
     */
    @Override
    public void onStop() {
        super.onStop();
        activity.finish();
    }

    /**
     * The bottom-bar tab is selected by its literal label text, so it must match that tab's label
     * exactly.
     */
    @Override
    public void onStart() {
        super.onStart();
        activity.bottomView.setSelected("مواضيع");
    }

    public ImageViewerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is MainActivity, whose bars and views are used throughout.
        activity = (MainActivity) getActivity();
        Bundle args = getArguments();
        if (args != null) {
            args.getString("param1");
            // The other argument reads keep no value; only the start page and the image list are
            // stored.
            startPosition = args.getString("param2");
            args.getParcelable("param3");
            args.getInt("data_type");
            images = args.getParcelableArrayList("array_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // Every view lookup below assumes the inflated layout contains these ids, since the
        // results are used without null checks.
        View view = inflater.inflate(R.layout.fragment_touch_image, container, false);
        viewPager = view.findViewById(R.id.viewPager);
        closeButton = view.findViewById(R.id.img_cancel);
        countLayout = view.findViewById(R.id.ll_image_count);
        currentCountText = view.findViewById(R.id.current_image_count);
        totalCountText = view.findViewById(R.id.total_image_count);

        closeButton.setOnClickListener(new ImageViewerCloseListener(this));
        // This listener keeps the counter in step with later swipes.
        viewPager.addOnPageChangeListener(new GalleryIndicatorListener(this));
        // The activity's own bars are hidden so the pager fills the screen, and this fragment's
        // close button takes over.
        activity.topView.setVisibility(View.GONE);

        activity.bottomView.setVisibility(View.GONE);
        activity.topView.cancelButton.setVisibility(View.VISIBLE);
        activity.topView.menuButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        AppUtils.prepare();

        if (images != null && images.size() > 0) {
            TouchImagePagerAdapter adapter = new TouchImagePagerAdapter(activity, images, new ImagePageListener(this));
            viewPager.setAdapter(adapter);
            // The counter shows only when there is more than one image to count.
            countLayout.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
            // A start of "3" opens page 3. Null, empty or any text with a non-digit, such as "-1",
            // opens the last page instead, e.g. page 4 of 5 images.
            if (!TextUtils.isEmpty(startPosition) && TextUtils.isDigitsOnly(startPosition)) {
                viewPager.setCurrentItem(Integer.parseInt(startPosition));
            } else {
                viewPager.setCurrentItem(images.size() - 1);
            }
            // Opening on page 0 selects no new page, so the counter is filled here as well.
            new GalleryIndicatorListener(this).onPageSelected(viewPager.getCurrentItem());
        }

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
