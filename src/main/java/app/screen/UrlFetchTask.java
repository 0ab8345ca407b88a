/*
 * Runs one HTTP request off the main thread and reports through a FetchCallback. onPreExecute
 * shows the progress view and signals loading. doInBackground looks up a cached row for the URL,
 * builds a GET or POST with OkHttp, and on success hands the body to the callback and stores it in
 * the Room cache. onPostExecute hides the progress view and reports completion or an error. The
 * two phases share state through the status and errorMessage fields, where 1 means success and 0
 * means failure.
 */
package app.screen;

import ae.admedia.zak.R;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import app.content.model.UrlModel;
import app.db.DatabaseHolder;
import app.db.UrlDao;
import app.log.AppUtils;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class UrlFetchTask extends AsyncTask<Void, Void, Integer> {

    public WeakReference<Context> contextRef;
    public final Context context;
    public final View progressView;
    public final String url;
    public final FetchCallback callback;
    /**
     * Starts at 0, so a task that skips the request still ends in onError.
     */
    public int status;
    public String errorMessage = "";
    public RequestBody requestBody;
    public HashMap<String, String> headers;
    public final int requestType;

    public UrlFetchTask(Context context, int requestType, String url, View progressView,
                        FetchCallback callback) {
        this.context = context;
        this.requestType = requestType;
        this.url = url;
        this.progressView = progressView;
        this.callback = callback;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            callback.onLoading();
        }
    }

    @Override
    public Integer doInBackground(Void... voids) {
        Integer result = -1;
        // A null url, a requestType of -1 or a url without "http" skips all work; the method
        // returns -1 and, with status still 0 and errorMessage empty, onPostExecute calls onError
        // with an empty message.
        if (url != null && requestType != -1 && url.contains("http")) {
            AppUtils.prepare();
            // fetch cache data from db
            DatabaseHolder holder = DatabaseHolder.instance = new DatabaseHolder(context);
            // Each run builds a new holder and stores it in DatabaseHolder.instance, but the
            // database inside is the one already kept in AppDatabase.instance.
            UrlDao dao = (UrlDao) holder.database.getDao();
            // The pooled query takes one argument and goes back to the pool in the finally block,
            // together with the closed cursor.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From UrlModel WHERE url = ?", 1);
            if (url == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, url);
            }
            RoomDatabase database = dao.database;
            // Throws on the main thread; doInBackground runs on an AsyncTask worker thread.
            database.assertNotMainThread();
            Cursor cursor = database.getOpenHelper().getWritableDatabase().query(query);
            UrlModel model;
            try {
                int uidIndex = cursor.getColumnIndexOrThrow("uid");
                int urlIndex = cursor.getColumnIndexOrThrow("url");
                int responseIndex = cursor.getColumnIndexOrThrow("response");
                int lastUpdatedTimeIndex = cursor.getColumnIndexOrThrow("last_updated_time");
                // Only the first matching row is read, and the response column lands in
                // model.response.
                if (cursor.moveToFirst()) {
                    model = new UrlModel();
                    model.uid = cursor.getLong(uidIndex);
                    model.url = cursor.getString(urlIndex);
                    model.response = cursor.getString(responseIndex);
                    model.lastUpdatedTime = cursor.getLong(lastUpdatedTimeIndex);
                } else {
                    model = null;
                }
            } finally {
                cursor.close();
                query.release();
            }
            // cached requests may be answered from the stored response
            if (model != null && requestType == 11011) {
                // these endpoints are always fetched from the network
                if (!url.contains("search_result") &&
                        !url.contains("plus / getchanneldetails") &&
                        !url.contains("survey/active") &&
                        !url.contains("configs") &&
                        !url.contains("endpoint/shorten_url/generate")) {
                    // Reached only for requestType 11011 with a stored row; if the check below
                    // passes, the cached text goes to onResponse, status becomes 1 and the network
                    // call is skipped.
                    long lastUpdatedTime = model.lastUpdatedTime;
                    String cachedResponse = model.response;
                    if (lastUpdatedTime != -1 && (System.currentTimeMillis() - lastUpdatedTime)
                            < 0L && cachedResponse != null) {
                        if (callback != null) {
                            callback.onResponse(cachedResponse);
                        }
                        status = 1;
                        return null;
                    }
                }
            }
            if (callback != null) {
                // The callback supplies the body and headers; the body is used only for POST.
                requestBody = callback.getRequestBody();
            }
            // fetch headers
            if (callback != null)
                headers = callback.getHeaders();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            // requestType 11111 is sent as POST with the callback's body; every other type is a
            // GET.
            if (requestType == 11111) {
                builder.method("POST", requestBody);
            } else {
                builder.method("GET", null);
            }
            if (headers != null) {
                // header replaces any earlier value with the same name, and entries with a null
                // value are skipped.
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    if (value != null)
                        builder.header(key, value);
                }
            }
            Request request = builder.build();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.callTimeout(3L, TimeUnit.MINUTES);
            clientBuilder.connectTimeout(3L, TimeUnit.MINUTES);
            clientBuilder.readTimeout(3L, TimeUnit.MINUTES);
            OkHttpClient client = clientBuilder.build();
            try {
                Call call = client.newCall(request);
                Response response = call.execute();
                // A response without a network response or without a body counts as an unknown
                // error.
                if (response.networkResponse() != null && response.body() != null) {
                    int responseCode = response.networkResponse().code();

                    // 403 is treated like 200: its body goes to onResponse and into the cache.
                    if (responseCode == HttpURLConnection.HTTP_OK ||
                            responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        String responseData = response.body().string();
                        // An empty body is reported as a null-JSON error and is not cached.
                        if (!responseData.equalsIgnoreCase("")) {
                            if (callback != null) {
                                callback.onResponse(responseData);
                            }
                            // cache response
                            cacheResponse(url, responseData);
                            status = 1;
                            // result is still -1 here; onPostExecute decides by status, not by
                            // this value.
                            return result;
                        } else {
                            status = 0;
                            errorMessage = context.getString(R.string.str_error_json_null);
                        }
                    } else {
                        status = 0;
                        errorMessage = context.getString(R.string.str_error_no_internet);
                    }
                } else {
                    status = 0;
                    errorMessage = context.getString(R.string.str_error_unknown);
                }
            } catch (Exception e) {
                // Any exception from the call, from reading the body or from caching lands here,
                // so a caching failure can follow an onResponse with an onError.
                status = 0;
                e.printStackTrace();
                errorMessage = context.getString(R.string.str_error_internal_server_error);
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // Views and the callback are touched only while the referenced context is still reachable.
        if (contextRef.get() != null) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (callback != null) {
                // status 1 means success and 0 means failure with errorMessage already set; any
                // other value reports an unknown error.
                if (status == 1) {
                    callback.onComplete();
                } else if (status == 0) {
                    callback.onError(errorMessage);
                } else {
                    errorMessage = context.getString(R.string.str_error_unknown);
                    callback.onError(errorMessage);
                }
            }
        }
    }

    /**
     * Caching the data locally using room database
     *
     * @param url  link
     * @param data json
     */
    public final void cacheResponse(String url, String data) {

        // URLs containing "1000" are never cached.
        if (!url.contains("1000")) {
            // replaceUrl removes the earlier row for this url before inserting, and the current
            // time is stored as last_updated_time.
            UrlModel model = new UrlModel();
            model.url = url;
            model.response = data;
            model.lastUpdatedTime = System.currentTimeMillis();
            (DatabaseHolder.instance = new DatabaseHolder(context)).database.getDao().replaceUrl(model);
        }
    }

    /**
     * onLoading, onComplete and onError are called on the main thread, while getRequestBody,
     * getHeaders and onResponse are called on the background thread.
     */
    public interface FetchCallback {
        void onLoading();

        RequestBody getRequestBody();

        HashMap<String, String> getHeaders();

        void onResponse(String response);

        void onError(String message);

        void onComplete();
    }
}
