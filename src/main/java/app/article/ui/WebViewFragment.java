/*
 * Shows a URL from the fragment arguments in a WebView with JavaScript, DOM storage and cookies,
 * third-party ones included, enabled; the activity's shared progressBar follows page loads. An
 * empty URL leaves the web view hidden and the progress bar showing. PageWebViewClient keeps links
 * that contain the site's domain inside the view and sends every other link to an external app.
 * contentType, read from "data_type", only chooses which bottom-bar tab is highlighted on resume.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.zak.startfmmobile.MainActivity;

/**
 * Shows the page given by the "req_url" argument in a web view.
 */
public class WebViewFragment extends Fragment {

    public WebView webView;
    public MainActivity mainActivity;
    public TextView errorText;

    private static final String ARG_URL = "req_url";
    private static final String DATA_TYPE = "data_type";

    public String url;
    /**
     * A value of 1 or 10 selects a bottom-bar tab in onResume; any other value, including 0 when
     * the argument is missing, leaves the selection as it is.
     */
    public int contentType;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.contentType == 1) {
            mainActivity.bottomView.setSelected("المجلة");
        } else if (this.contentType == 10) {
            mainActivity.bottomView.setSelected("القائمة");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        webView = rootView.findViewById(R.id.webView);
        errorText = rootView.findViewById(R.id.text_error);
        String preparedUrl = url;
        String.valueOf(preparedUrl);
        if (!preparedUrl.equalsIgnoreCase("")) {
            webView.setVisibility(View.VISIBLE);
            mainActivity.progressBar.setVisibility(View.GONE);
            // With setMediaPlaybackRequiresUserGesture(false), page media can play without a tap.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setHorizontalScrollBarEnabled(false);
            // Set web view settings
            WebSettings settings = webView.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings.setAllowContentAccess(true);
            settings.setUseWideViewPort(true);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);

            // CookieManager is a process-wide singleton, so accepting cookies here applies to
            // every WebView; flush writes the current cookies to storage.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.flush();

            webView.loadUrl(preparedUrl);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new PageWebViewClient());
        } else {
            webView.setVisibility(View.GONE);
            mainActivity.progressBar.setVisibility(View.VISIBLE);
        }
        // Return the View for the fragment's UI
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity or this cast throws.
        this.mainActivity = (MainActivity) getActivity();

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            url = arguments.getString(ARG_URL);
            // getInt returns 0 when "data_type" is absent.
            contentType = this.getArguments().getInt(DATA_TYPE);
        }
    }

    public class PageWebViewClient extends WebViewClient {
        // Links of the site stay in the web view, all others open in an external app
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String.valueOf(url);
            if (url.contains("magazine.example")) {
                view.loadUrl(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    WebViewFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link, so it is not followed.
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each navigation shows the activity spinner, and onPageFinished hides it again.
            mainActivity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mainActivity.progressBar.setVisibility(View.GONE);
        }
    }
}
