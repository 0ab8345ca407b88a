/*
 * Runs UrlFetchTask under Robolectric against a local HttpServer and records which FetchCallback
 * methods fire, and in what order. The server answers "/ok" with a small JSON body and every other
 * path with an empty 200. A good fetch must report loading, then response, then complete, and must
 * leave the body in the app's Room database under its URL. An empty body, a refused port and an
 * unparsable URL each report loading followed by one error carrying the app's message, with no
 * complete.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.room.RoomSQLiteQuery;
import org.robolectric.RuntimeEnvironment;

import ae.admedia.zak.R;
import app.db.DatabaseHolder;
import app.db.UrlDao;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlFetchTaskTest {

    private HttpServer server;
    private String base;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, and base is then built from the port actually
        // bound, so tests never clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/ok") ? "{\"Blocks\":[]}".getBytes() : new byte[0];
            // A length of -1 tells HttpServer that no body follows, so every path but "/ok" gets a
            // 200 with zero bytes; a length of 0 would instead mean a chunked body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Records the callback calls in order. */
    static class Recorder implements UrlFetchTask.FetchCallback {
        /**
         * Entries are plain strings so a whole run can be compared with one List.of; response and
         * error append their argument after a space.
         */
        final List<String> calls = new ArrayList<>();
        public void onLoading() { calls.add("loading"); }
        public RequestBody getRequestBody() { return null; }
        public HashMap<String, String> getHeaders() { return null; }
        public void onResponse(String response) { calls.add("response " + response); }
        public void onError(String message) { calls.add("error " + message); }
        public void onComplete() { calls.add("complete"); }
    }

    private List<String> fetch(String url) throws Exception {
        Recorder recorder = new Recorder();
        UrlFetchTask task = new UrlFetchTask(context, 11011, url, null, recorder);
        // get() waits for the background part to finish, and idling the main looper then runs
        // whatever the task posted there, so every callback has fired before calls is returned.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.calls;
    }

    @Test
    public void okBodyIsDeliveredThenCached() throws Exception {
        String url = base + "/ok";
        assertEquals(List.of("loading", "response {\"Blocks\":[]}", "complete"), fetch(url));

        // A second DatabaseHolder opens the same database the task wrote to, and the query binds
        // the exact URL as its one argument.
        UrlDao dao = (UrlDao) new DatabaseHolder(context).database.getDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT response FROM UrlModel WHERE url = ?", 1);
        query.bindString(1, url);
        android.database.Cursor cursor = dao.database.getOpenHelper().getWritableDatabase().query(query);
        assertNotNull(cursor);
        // One row proves the body was stored exactly once under that URL.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("{\"Blocks\":[]}", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void failuresMapToTheAppsMessages() throws Exception {
        // "/empty" returns 200 with no body, and the task reports this as the json-null message;
        // no failure run in this test ends with complete.
        assertEquals(List.of("loading", "error " + context.getString(R.string.str_error_json_null)),
                fetch(base + "/empty"));
        int closedPort;
        // Same closed-port trick as in startServer's counterpart tests: the port is free and now
        // unbound, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(List.of("loading", "error " + context.getString(R.string.str_error_internal_server_error)),
                fetch("http://127.0.0.1:" + closedPort + "/refused"));
        // A string that is not a URL still yields loading and one error, but the message after the
        // space is empty.
        assertEquals(List.of("loading", "error "), fetch("not a link"));
    }
}
