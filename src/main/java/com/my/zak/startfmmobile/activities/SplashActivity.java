/*
 * Shows a fullscreen splash screen while two requests run one after the other, then opens
 * MainActivity. If the launch intent carries a "postid" extra, it opens MainActivity directly on
 * that post and finishes without fetching anything. Otherwise it clears the saved menu selections,
 * subscribes to the "default" messaging topic and starts the survey request. surveyListener stores
 * the survey JSON and then calls fetchConfig. configListener stores the config JSON and opens
 * MainActivity. The activity and progressBar fields are set in onCreate and read by these
 * callbacks, so no request may start before onCreate has assigned them.
 */
package com.my.zak.startfmmobile.activities;

import ae.admedia.zak.R;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.splash.SplashLoadCallback;
import app.log.AppUtils;
import app.screen.PreferenceStore;
import app.screen.UrlFetchTask;

import com.google.firebase.messaging.FirebaseMessaging;
import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;

import okhttp3.RequestBody;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class SplashActivity extends AppCompatActivity {

	/**
	 * Set only on the post deep-link path in onCreate. configListener checks it before opening
	 * MainActivity, so no second main screen is started.
	 */
	public boolean fromNotification = false;
	public static boolean firstLaunch = true;
	/**
	 * Self-reference assigned in onCreate. fetchConfig passes it as the task's activity and
	 * configListener uses it as the Intent context, so both depend on onCreate having run.
	 */
	public SplashActivity activity;
	public ProgressBar progressBar;

	/**
	 * The survey step of the chain: it shows the progress bar, saves the response under
	 * key_survey_dialog_json, and then starts the config request.
	 */
	public UrlFetchTask.FetchCallback surveyListener = new UrlFetchTask.FetchCallback() {
		@Override
		public void onLoading() {
			// The check guards against the callback running before onCreate has assigned the
			// fields it uses.
			if (activity != null && progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public RequestBody getRequestBody() {
			return null;
		}
		@Override
		public void onComplete() {
			fetchConfig(SplashActivity.this);
		}
		@Override
		public HashMap<String, String> getHeaders() {
			return null;
		}
		@Override
		public void onResponse(String response) {
			AppUtils.prepare();
			PreferenceStore preferenceStore = MyApplication.getInstance().getPreferenceStore();
			preferenceStore.editor.putString("key_survey_dialog_json", response);
			// commit writes synchronously, so the survey JSON is stored before the config request
			// starts.
			preferenceStore.editor.commit();
		}
		@Override
		public void onError(String error) {
			AppUtils.prepare();
			PreferenceStore preferenceStore = MyApplication.getInstance().getPreferenceStore();
			// Storing an empty string replaces any survey JSON saved on an earlier launch, so a
			// failed fetch does not leave the old one in place.
			preferenceStore.editor.putString("key_survey_dialog_json", "");
			preferenceStore.editor.commit();
			// onError also calls fetchConfig, so a survey failure still leads on to the config
			// request and then MainActivity.
			fetchConfig(SplashActivity.this);
		}
	};

	/**
	 * Final step of the chain: it saves the config JSON and replaces the splash with MainActivity
	 * once the request ends.
	 */
	public UrlFetchTask.FetchCallback configListener = new UrlFetchTask.FetchCallback() {
		@Override
		public void onLoading() {}
		@Override
		public RequestBody getRequestBody() {
			return null;
		}
		@Override
		public void onComplete() {
			if (!fromNotification) {
				startActivity(new Intent(activity, MainActivity.class));
				finish();
			}
		}
		@Override
		public HashMap<String, String> getHeaders() {
			return null;
		}
		@Override
		public void onResponse(String response) {
			AppUtils.prepare();
			PreferenceStore preferenceStore = MyApplication.getInstance().getPreferenceStore();
			preferenceStore.editor.putString("key_config_response", response);
			preferenceStore.editor.commit();
		}
		@Override
		public void onError(String error) {
			// On failure nothing is written, so any key_config_response from an earlier launch
			// stays stored, and the app still moves on to MainActivity.
			AppUtils.prepare();
			if (!fromNotification) {
				startActivity(new Intent(activity, MainActivity.class));
				finish();
			}
		}
	};

	/**
	 * Static and given the activity explicitly, so the anonymous survey callback can call it with
	 * SplashActivity.this. It reads activity.activity and activity.configListener, which must both
	 * be set.
	 */
	public static void fetchConfig(SplashActivity activity) {
		AppUtils.prepare();
		UrlFetchTask configTask = new UrlFetchTask(activity.activity, 11011, "https://api.media-app.example/v3/configs", null, activity.configListener);
		configTask.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fullscreen flag is added before setContentView, so the layout is inflated into a
		// window that already has no status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash_screen);

		activity = this;
		progressBar = findViewById(R.id.progressBar);

		Intent intent = getIntent();
		String.valueOf(intent);
		AppUtils.prepare();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			String.valueOf(extras);
			if (extras != null) {
				for (String key : extras.keySet()) {
					new StringBuilder(key).append(" = \"").append(extras.get(key)).append("\"").toString();
				}
				// A non-null "postid" means the launch came from a notification. For example,
				// postid "42" opens MainActivity with media_id "posts/42", req_frag 8 and
				// data_type 7, the same extras MyFirebaseMessagingService puts on its notification
				// intent.
				String postId = extras.getString("postid");
				if (postId != null) {
					fromNotification = true;
					Intent articleIntent = new Intent (SplashActivity.this, MainActivity.class);
					articleIntent.putExtra("media_id", "posts/" + postId);
					articleIntent.putExtra("req_frag", 8);
					articleIntent.putExtra("data_type", 7);
					articleIntent.putExtra("from_notification", true);
					articleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(articleIntent);
					finish();
					// Returning here skips the menu reset, topic subscription, survey/config chain
					// and key-hash logging for this launch.
					return;
				}
			}
		}

		// making sure we don't get any saved selected menus in shared preference
		MyApplication.getInstance().getPreferenceStore().setSelectedMainMenu(null);
		// The sub-menu key is cleared as well, so MainActivity starts with no sub-menu selection
		// either.
		PreferenceStore preferenceStore = MyApplication.getInstance().getPreferenceStore();
		preferenceStore.editor.putString("key_selected_sub_menu", null);
		preferenceStore.editor.commit();

		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Completion of the subscription is handled by SplashLoadCallback, which receives this
		// activity.
		FirebaseMessaging.getInstance().subscribeToTopic("default")
				.addOnCompleteListener(new SplashLoadCallback(this));

		// The device's ANDROID_ID is appended as the deviceid query parameter, so the survey
		// lookup is made per device.
		String surveyUrl = "https://api.media-app.example/v3/survey/active?platform=mobile&target=android&deviceid=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		UrlFetchTask surveyTask = new UrlFetchTask(activity, 11011, surveyUrl, null, surveyListener);
		surveyTask.execute();

		// logs the key hash of each signing certificate
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// "SHA" is the standard Java alias for SHA-1. Base64.DEFAULT output ends with a
				// line break. Both exceptions are swallowed, so a failure here does not interrupt
				// the splash flow.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}
}
