/*
 * Sends a filled-in survey when the submit view is clicked. It reads each question's answer from
 * answersLayout, matching rows to questions by index. It builds JSON of the form {surveyid,
 * deviceid, answers:{code:text}} and posts it from an AsyncTask. The dialog is dismissed at once,
 * without waiting for the server. A 200 reply clears the survey JSON stored in the preference
 * store.
 */
package app.screen;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.zak.startfmmobile.MyApplication;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.content.model.ListingModel;
import app.log.AppUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SurveySubmitListener implements View.OnClickListener {
    public final Context context;
    public final ListingModel survey;
    public final LinearLayout answersLayout;
    public final Dialog dialog;

    public SurveySubmitListener(Context context, ListingModel survey, LinearLayout answersLayout, Dialog dialog) {
        this.context = context;
        this.survey = survey;
        this.answersLayout = answersLayout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // The device's ANDROID_ID is sent as deviceid.
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        AppUtils.prepare();

        try {
            final JSONObject jsonObject = new JSONObject();

            jsonObject.put("surveyid", survey.id);
            jsonObject.put("deviceid", android_id);

            JSONObject answersJson = new JSONObject();
            // Child i of answersLayout must be the row for question i. If there are fewer rows,
            // getChildAt returns null and reading its child count throws.
            for (int i = 0; i < survey.questions.size(); i++) {

                ListingModel.ArticleSection articleSection = survey.questions.get(i);
                ViewGroup questionRow = (ViewGroup) answersLayout.getChildAt(i);


                if (questionRow.getChildCount() > 0) {

                    // Type is compared without case. A Dropdown answer is the TextView that is the
                    // first child of the row's second child.
                    if (articleSection.type.equalsIgnoreCase("Dropdown") && questionRow.getChildAt(1) instanceof ViewGroup) {

                        ViewGroup dropdownLayout = (ViewGroup) questionRow.getChildAt(1);

                        if (dropdownLayout.getChildAt(0) instanceof TextView) {
                            TextView selectionAnswer = (TextView) dropdownLayout.getChildAt(0);
                            // JSONObject.put replaces values, so two questions with code "q1" keep
                            // only the later answer, for example {"q1":"Yes"}.
                            answersJson.put(articleSection.code, selectionAnswer.getText().toString());
                        }

                    } else if (articleSection.type.equalsIgnoreCase("field")
                            && questionRow.getChildAt(0) instanceof EditText) {

                        // For a field question, the answer is the EditText at the row's first
                        // child. Rows whose type or layout match neither case are left out of
                        // answers.
                        EditText answerField = (EditText) questionRow.getChildAt(0);
                        answersJson.put(articleSection.code, answerField.getText().toString());
                    }
                }
            }

            jsonObject.put("answers", answersJson);

            if (jsonObject.toString() != null) {
                // send answeres to server
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {

                        // A new OkHttpClient is made for each submission.
                        OkHttpClient client = new OkHttpClient();
                        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
                        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
                        Request.Builder builder = new Request.Builder();
                        String url = "https://engage.publisher.example/survey/submit?platform=mobile&target=android";
                        builder.url(url);
                        builder.method("POST", body);
                        Request request = builder.build();
                        final Call call = client.newCall(request);

                        try {
                            // execute blocks until the reply arrives, which the background thread
                            // of doInBackground allows.
                            Response response = call.execute();
                            int statusCode = response.code();

                            AppUtils.prepare();

                            // Any other status leaves the stored survey JSON in place.
                            if (statusCode == 200) {
                                MyApplication.getInstance().getPreferenceStore().setSurveyDialogJson(null);
                            }
                            // string() reads the whole body and closes it. The text itself is not
                            // used.
                            response.body().string();

                        } catch (IOException e) {
                            // On a network failure the error is only logged, and the stored survey
                            // is kept.
                            e.printStackTrace();
                            AppUtils.prepare();
                        }
                        return null;
                    }
                }.execute();
            }


        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent, but the dialog below is still
            // dismissed.
            e.printStackTrace();
        }
        // Runs right after the task is started, while the request may still be running.
        dialog.dismiss();
    }
}
