/*
 * Runs the splash screen until it starts its next activity, so its startup work is done. It then
 * opens the stories tab twice, setting SplashActivity.firstLaunch each time, because the survey
 * dialog is shown only on a launch flagged that way. The first dialog is cancelled. The second is
 * filled in through a dropdown popup and a text field, consented to, and submitted. The answers
 * are then read back from StandIn.records(), and the saved survey JSON is expected to be cleared
 * from preferences. The test also checks that the question list is capped by the height offered,
 * while a MaxHeightNestedScrollView built in code is not.
 */
package app.article.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.zak.R;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;
import com.my.zak.startfmmobile.StartAppTest;
import com.my.zak.startfmmobile.activities.SplashActivity;
import com.my.zak.startfmmobile.views.MaxHeightNestedScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** The top-stories tab after the splash: the stories of the menu "أبرز القصص" and the one-time survey dialog. */
@RunWith(RobolectricTestRunner.class)
public class StoryFragmentTest {

    @Test
    public void surveyDialogPostsTheAnswersOnceConsentIsGiven() throws Exception {
        StandIn.ensureStarted();
        // Empties the records so that the surveys array read at the end holds only this test's
        // submission.
        StandIn.clearRecords();
        StartAppTest.signPackage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] home = new Intent[1];
        // The one-element array lets the lambda store the intent it polls for, since a lambda can
        // only capture effectively final locals.
        StandIn.await(() -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null);

        // Cancel dismisses it; it shows once per launch of the app.
        SplashActivity.firstLaunch = true;
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("req_frag", 13)).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The flag is set again because the previous launch used it up; without this, the second
        // screen would show no dialog.
        SplashActivity.firstLaunch = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("req_frag", 13)).setup().get();
        StoryFragment tab = (StoryFragment) main.currentFragment;
        assertEquals("posts/story", tab.pagePath);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView submit = dialog.findViewById(R.id.btn_submit);
        // Submit stays disabled until the consent checkbox is ticked.
        assertFalse(submit.isEnabled());
        LinearLayout rows = dialog.findViewById(R.id.ll_drop_down);
        assertEquals(3, rows.getChildCount());
        // The questions keep within the height offered; a list built in code has no limit.
        View list = (View) rows.getParent();
        list.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.AT_MOST));
        assertEquals(40, list.getMeasuredHeight());
        MaxHeightNestedScrollView plain = new MaxHeightNestedScrollView(main);
        View content = new View(main);
        content.setMinimumHeight(100);
        plain.addView(content);
        plain.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        // The same view type built in code measures to its 100 px content under a 500 px limit,
        // showing that no maximum applies to it.
        assertEquals(100, plain.getMeasuredHeight());

        // Opening row 0's spinner shows a popup, and idle lays out its list so holder 1 exists.
        // Picking that option closes the popup and supplies the age answer checked at the end.
        rows.getChildAt(0).findViewById(R.id.rl_spinner).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView options = popup.getContentView().findViewById(R.id.recycler_popup);
        shadowOf(Looper.getMainLooper()).idle();
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(popup.isShowing());
        ((EditText) rows.getChildAt(2).findViewById(R.id.et_field)).setText("reader@mail.example");

        // The terms link opens the privacy poll page with req_frag 12 before consent is given, and
        // the dialog stays open.
        dialog.findViewById(R.id.terms_condition).performClick();
        Intent poll = shadowOf(main).getNextStartedActivity();
        assertEquals(12, poll.getIntExtra("req_frag", -1));
        assertTrue(poll.getStringExtra("media_id").contains("privacy-poll"));

        dialog.findViewById(R.id.checkbox).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertFalse(dialog.isShowing());
        JSONObject[] answer = new JSONObject[1];
        // Until the submission is recorded, parsing or the surveys lookup can throw, so any
        // exception counts as not ready and the await keeps polling.
        StandIn.await(() -> {
            try {
                return (answer[0] = new JSONObject(StandIn.records()).getJSONArray("surveys").optJSONObject(0)) != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("301", answer[0].getString("surveyid"));
        JSONObject answers = answer[0].getJSONObject("answers");
        assertEquals("18 - 30", answers.getString("age"));
        assertEquals("reader@mail.example", answers.getString("email"));
        // After a successful post, the saved survey JSON is removed from preferences, so the
        // dialog has nothing left to show.
        StandIn.await(() -> MyApplication.getInstance().getPreferenceStore().prefs.getString("key_survey_dialog_json", null) == null);
    }
}
