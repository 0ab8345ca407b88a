package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the content API ("v3") and its neighbour servers (page-view trackers, survey
 * engagement, Mangomolo analytics, image host), which can't be had here. One HTTPS server on
 * 127.0.0.1:443 answers for every host name; the setting (stubs/standin/setting.sh: a hosts file
 * for -Djdk.net.hosts.file and a trust store with this server's self-signed certificate) points
 * the app's unchanged URLs at it. Every answer is computed from the request and the one data
 * file, content.json: pages of blocks paged by the LoadMoreLink it hands out, tag and category
 * listings, search, config, survey, playback URLs, video records, generated PNG images. Views,
 * survey answers, online pings and completion reports are kept in memory: GET /_records shows
 * them, DELETE /_records clears them (and the answered devices). Anything else is a 404.
 * JSON is read and written with org.json (the copy in Robolectric's android-all jar).
 * Run: java -cp target/classes:ANDROID_ALL_JAR standin.StandInServer target/standin.jks stubs/standin/content.json
 */
public final class StandInServer {
    static final Set<String> CONTENT = Set.of("api.media-app.example", "api.magazine.example", "api.publisher.example",
            "api.mediaportal.example", "api.radio-app.example", "api.newsdigest.example");
    static final Set<String> TRACKERS = Set.of("tracker.example", "track.newsdigest.example");
    static final Set<String> ANALYTICS = Set.of("analytics.example", "admin.mangomolo.com");
    static final Set<String> MAGAZINE_TYPES = Set.of("magazine", "appendix", "digital");
    static final String MEDIA = "https://media.example/";
    static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    /** Written as the bare JSON literal null (the survey answer once a device has answered). */
    static final Object JSON_NULL = JSONObject.NULL;

    static Map<String, Object> data;
    static final Map<String, List<Object>> records = new LinkedHashMap<>();
    static final Set<String> answered = new LinkedHashSet<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        data = map(plain(new JSONObject(Files.readString(Path.of(args[1])))));
        clear();
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StandInServer::handle);
        server.start();
        // It ends with the process that started it (a test JVM or the start command).
        ProcessHandle.current().parent().ifPresent(parent -> parent.onExit().thenRun(() -> System.exit(0)));
        System.out.println("stand-in server listening on https://127.0.0.1:443");
    }

    static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object answer;
        try {
            answer = answer(ex);
            if (answer == null) {
                code = 404;
                answer = obj("Message", "Not found: " + ex.getRequestURI());
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException | ClassCastException | JSONException e) {
            code = 400;
            answer = obj("Message", "Bad request: " + e);
        } catch (RuntimeException e) {
            code = 500;
            answer = obj("Message", String.valueOf(e));
        }
        boolean image = answer instanceof byte[];
        String type = image ? "image/png" : "application/json; charset=utf-8";
        byte[] out = image ? (byte[]) answer : JSONObject.wrap(answer).toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static Object answer(HttpExchange ex) throws IOException, JSONException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        boolean post = ex.getRequestMethod().equals("POST");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.equals("/_records")) {
            if (ex.getRequestMethod().equals("DELETE")) clear();
            return snapshot();
        }
        if (host.equals("media.example")) {
            return path.matches(".*\\.(png|jpg)") ? png(path, q) : null;
        }
        if (CONTENT.contains(host) && !post && path.startsWith("/v3/")) {
            return content(path.substring(4), q);
        }
        if (TRACKERS.contains(host) && post && path.startsWith("/TrackView/")) {
            Map<String, Object> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            return record("views", obj("host", host, "id", path.substring(11), "headers", headers));
        }
        if (host.equals("engage.publisher.example") && post && path.equals("/survey/submit")) {
            Map<String, Object> answers = map(plain(new JSONObject(new String(body, UTF_8))));
            if (!String.valueOf(answers.get("surveyid")).equals(map(data.get("survey")).get("Id"))) return null;
            synchronized (StandInServer.class) {
                answered.add(String.valueOf(answers.get("deviceid")));
            }
            return record("surveys", answers);
        }
        if (ANALYTICS.contains(host) && path.startsWith("/analytics/index.php/")) {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            Map<String, Object> form = new LinkedHashMap<>(form(ex.getRequestHeaders().getFirst("Content-Type"), body));
            form.put("host", host);
            return analytics(path.substring(21).replaceFirst("/$", ""), q, post, form, ip);
        }
        return null;
    }

    // ---- content API

    static Object content(String path, Map<String, String> q) {
        if (path.equals("configs")) return data.get("config");
        if (path.equals("survey/active")) {
            synchronized (StandInServer.class) {
                return answered.contains(q.get("deviceid")) ? JSON_NULL : data.get("survey");
            }
        }
        if (path.equals("search")) return search(q);
        return path.startsWith("posts/") ? page(path.substring(6), q) : null;
    }

    /** A page: a section of the data, a tag or category listing, or one post with its related row. */
    static Object page(String ref, Map<String, String> q) {
        List<Map<String, Object>> blocks = new ArrayList<>();
        String title;
        String linkRef = ref;
        Map<String, Object> section = byId("sections", ref);
        Map<String, Object> single = byId("posts", ref);
        if (ref.startsWith("tags/")) {
            String tag = ref.substring(5);
            title = "#" + tag;
            linkRef = "tags/" + encode(tag);
            blocks.add(obj("id", "tag", "title", title, "style", "list", "posts", posts(p -> list(p, "tags").contains(tag))));
        } else if (ref.startsWith("category/")) {
            String cat = ref.substring(9);
            title = (String) map(data.get("categories")).get(cat);
            if (title == null) return null;
            blocks.add(obj("id", cat, "title", title, "style", "list", "posts", posts(p -> cat.equals(p.get("cat")))));
        } else if (section != null) {
            title = (String) section.get("title");
            for (Object o : list(section, "blocks")) {
                Map<String, Object> b = new LinkedHashMap<>(map(o));
                List<Object> ids = list(b, "posts");
                b.put("posts", ids.isEmpty() ? posts(p -> list(b, "types").contains(p.get("type")))
                        : ids.stream().map(id -> byId("posts", (String) id)).collect(Collectors.toList()));
                blocks.add(b);
            }
        } else if (single != null) {
            title = (String) single.get("title");
            Object style = single.getOrDefault("style", "details");
            blocks.add(obj("id", "post", "title", title, "style", style, "posts", List.of(single)));
            if (!single.get("type").equals("pages")) {
                blocks.add(obj("id", "related", "title", "مواضيع ذات صلة", "style", "list", "posts", posts(p -> p != single
                        && Set.of("article", "gallery", "video").contains(p.get("type"))
                        && (p.get("cat").equals(single.get("cat")) || list(p, "tags").stream().anyMatch(list(single, "tags")::contains)))));
            }
        } else {
            return null;
        }
        int size = ((Number) data.get("pageSize")).intValue();
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        String only = q.containsKey("page") ? q.getOrDefault("block", (String) blocks.get(0).get("id")) : null;
        List<Object> out = new ArrayList<>();
        String published = "";
        for (Map<String, Object> b : blocks) {
            if (only != null && !only.equals(b.get("id"))) continue;
            List<Object> all = list(b, "posts");
            int from = Math.min((page - 1) * size, all.size()), to = Math.min(from + size, all.size());
            List<Object> shown = all.subList(from, to).stream().map(p -> post(map(p))).collect(Collectors.toList());
            Map<String, Object> block = obj("Id", b.get("id"), "Title", b.get("title"), "Content", "", "Order", String.valueOf(out.size() + 1),
                    "Style", b.get("style"), "Ad", "", "Posts", shown);
            block.put("MoreLink", b.get("more") != null ? b.get("more") : "posts/" + linkRef); // the app shows "more" only with a MoreLink
            if (to < all.size()) block.put("LoadMoreLink", "posts/" + linkRef + "?block=" + b.get("id") + "&page=" + (page + 1));
            if (published.isEmpty() && !shown.isEmpty()) published = (String) map(shown.get(0)).get("PostDate");
            out.add(block);
        }
        if (out.isEmpty()) return null;
        String id = linkRef.replace('/', '-'); // ASCII: the app sends it back in a header (resourceid)
        return obj("PageInfo", obj("PublicUrl", "https://www.newsdigest.example/" + ref, "PublicId", id, "PageTitle", title, "Id", id),
                "JsonLD", obj("published_time", published), "Blocks", out);
    }

    /** Posts of the data that pass the test, newest first. */
    static List<Object> posts(Predicate<Map<String, Object>> test) {
        return list(data, "posts").stream().map(StandInServer::map).filter(test)
                .sorted((a, b) -> ((String) b.get("date")).compareTo((String) a.get("date"))).collect(Collectors.toList());
    }

    /** One post of the data in the API's shape. */
    static Map<String, Object> post(Map<String, Object> p) {
        String id = (String) p.get("id"), type = (String) p.get("type"), title = (String) p.get("title");
        String summary = (String) p.getOrDefault("summary", ""), date = (String) p.get("date");
        String image = MEDIA + "img/" + id + ".png";
        String publicUrl = MAGAZINE_TYPES.contains(type) ? "https://www.magazine.example/issue/" + id
                : "https://www.newsdigest.example/article/" + id;
        List<Object> medias = new ArrayList<>();
        if (MAGAZINE_TYPES.contains(type)) {
            medias.add(obj("Placement", "main", "Type", "link", "MediaUrl", publicUrl, "Caption", title));
            medias.add(obj("Placement", "cover", "Type", "image", "MediaUrl", image, "Thumbnail", image, "Caption", title));
        } else {
            boolean video = Set.of("video", "episode", "clip").contains(type) || "video".equals(p.get("cover"));
            List<String> placements = type.equals("video") ? List.of("cover", "main")
                    : List.of(type.equals("episode") || type.equals("clip") ? "main" : "cover");
            for (String placement : placements) {
                Map<String, Object> m = obj("Caption", title, "Placement", placement, "Description", summary,
                        "Type", video ? "video" : "image", "Thumbnail", image, "MediaUrl", image);
                if (p.get("mango") != null) {
                    String stream = MEDIA + "stream/" + p.get("mango") + ".m3u8";
                    m.put("MangomoloId", p.get("mango"));
                    m.put("MangomoloStream", stream);
                    if (video) m.put("MediaUrl", stream);
                }
                medias.add(m);
            }
            for (int k = 1; k <= ((Number) p.getOrDefault("gallery", 0L)).intValue(); k++) {
                String img = MEDIA + "img/" + id + "-" + k + ".png";
                medias.add(obj("Caption", title + " (" + k + ")", "Placement", "gallery", "Type", "image", "Thumbnail", img, "MediaUrl", img));
            }
        }
        List<Object> terms = new ArrayList<>();
        if (p.get("cat") != null) {
            terms.add(obj("Name", map(data.get("categories")).get(p.get("cat")), "Code", p.get("cat"), "Taxonomy", "category", "IsMain", "true"));
        }
        for (Object tag : list(p, "tags")) terms.add(obj("Name", tag, "Code", tag, "Taxonomy", "tags", "IsMain", "false"));
        List<Object> relatives = new ArrayList<>();
        if (p.get("author") != null) {
            relatives.add(obj("Type", "author", "Relation", "author", "Display", "author",
                    "Posts", List.of(obj("PublicId", "author-" + Integer.toHexString(p.get("author").hashCode()), "Title", p.get("author")))));
        }
        Map<String, Object> story = byId("posts", String.valueOf(p.get("story")));
        if (story != null) {
            relatives.add(obj("Type", story.get("type"), "Relation", "story-article", "Display", "link",
                    "Posts", List.of(obj("PublicId", story.get("id"), "Title", story.get("title")))));
        }
        List<Object> metas = new ArrayList<>();
        map(p.getOrDefault("metas", Map.of())).forEach((k, v) ->
                metas.add(obj("Key", k, "Title", k, "Value", v, "Order", String.valueOf(metas.size() + 1), "Role", "", "Icon", "")));
        Map<String, Object> out = obj("Guid", "g-" + id, "Views", "0", "PublicId", id, "Title", title, "ShortTitle", title, "Summary", summary,
                "PostDate", date, "DisplayDate", date.substring(0, 10), "PublicUrl", publicUrl, "ShortLink", "https://www.newsdigest.example/s/" + id,
                "Order", "0", "Content", p.getOrDefault("body", ""), "Shares", "0", "Label", "", "PostAds", "",
                "PostType", obj("Name", type, "Code", type), "Medias", medias, "Relatives", relatives, "Terms", terms, "Metas", metas);
        if (!list(p, "tags").isEmpty()) {
            String tag = (String) list(p, "tags").get(0);
            out.put("Tag", obj("Title", tag, "Style", "tag", "Url", "posts/tags/" + encode(tag), "Label", tag));
        }
        return out;
    }

    static Object search(Map<String, String> q) {
        String text = q.getOrDefault("q", "").trim().toLowerCase();
        String types = q.getOrDefault("type", "");
        int start = Math.max(1, Integer.parseInt(q.getOrDefault("start", "1")));
        int size = ((Number) data.get("searchPageSize")).intValue();
        List<Object> hits = posts(p -> !MAGAZINE_TYPES.contains(p.get("type")) && !"pages".equals(p.get("type"))
                && (types.isEmpty() || Arrays.asList(types.split(",")).contains(p.get("type")))
                && (p.get("title") + " " + p.get("summary") + " " + list(p, "tags")).toLowerCase().contains(text));
        List<Object> items = new ArrayList<>();
        for (Object o : hits.subList(Math.min(start - 1, hits.size()), Math.min(start - 1 + size, hits.size()))) {
            Map<String, Object> p = map(o);
            items.add(obj("APIUrl", "https://api.newsdigest.example/v3/posts/" + p.get("id"), "PostId", p.get("id"),
                    "ImageUrl", MEDIA + "img/" + p.get("id") + ".png", "Title", p.get("title"), "Content", p.getOrDefault("summary", ""),
                    "Date", ((String) p.get("date")).substring(0, 10), "Type", p.get("type")));
        }
        Map<String, Object> out = obj("Total", hits.size(), "SearchItems", items);
        if (start - 1 + size < hits.size()) {
            out.put("nextURL", "search?q=" + encode(text) + "&type=" + encode(types) + "&start=" + (start + size));
        }
        return out;
    }

    // ---- analytics (Mangomolo)

    static Object analytics(String path, Map<String, String> q, boolean post, Map<String, Object> form, String ip) {
        switch (path) {
            case "nand":
                if ("audio".equals(q.get("scope")) && "get_playback_url".equals(q.get("action"))) {
                    Object url = map(data.get("audio")).get(q.get("id"));
                    return url == null ? null : obj("status", "success", "playback_url", url);
                }
                return post && "player".equals(q.get("scope")) && "completionrate".equals(q.get("action")) ? record("completions", form) : null;
            case "nand/fullVideo":
                return video(q.get("id"), ip);
            case "plus/settings":
                return obj("geo", geo(ip));
            case "crosssitestats/UpdateOnline":
                return post ? record("online", form) : null;
            default:
                return null;
        }
    }

    static Object video(String id, String ip) {
        Map<String, Object> videos = map(data.get("videos"));
        if (id == null || !videos.containsKey(id)) return null;
        Map<String, Object> v = map(videos.get(id));
        Map<String, Object> p = byId("posts", (String) v.get("post"));
        String stream = MEDIA + "stream/" + id + ".m3u8", date = ((String) p.get("date")).replace('T', ' ');
        List<String> ids = new ArrayList<>(videos.keySet());
        int next = ids.indexOf(id) + 1;
        Map<String, Object> out = obj("id", id, "title", p.get("title"), "title_en", "", "title_ar", p.get("title"),
                "description_en", "", "description_ar", p.getOrDefault("summary", ""), "img_wide", MEDIA + "img/" + p.get("id") + ".png",
                "mediaURL", stream, "playbackURL", stream, "category_id", v.get("category"), "channel_id", v.get("channel"),
                "geo_status", "0", "geo_countries", "", "recorder_date", date, "publish_time", date, "cat_id", v.get("category"),
                "cat_en", "", "cat_ar", map(data.get("categories")).get(p.get("cat")), "all_fav_types", List.of(obj("fav_type", "1")),
                "tags", v.get("tags"), "next", next < ids.size() ? List.of(obj("id", ids.get(next))) : List.of(), "tracking", geo(ip));
        if (v.get("parent") != null) {
            out.put("parent", obj("geo_status", "0", "geo_countries", "", "id", v.get("parent"), "title_ar", map(data.get("categories")).get(p.get("cat")),
                    "parent_id", "0", "hide_dates", "0"));
        }
        if (v.get("ads") != null) out.put("ads", v.get("ads"));
        return out;
    }

    static Map<String, Object> geo(String ip) {
        Map<String, Object> g = map(data.get("geo"));
        return obj("ip", ip, "city", g.get("city"), "country", obj("code", g.get("code"), "name", g.get("name")));
    }

    // ---- records

    static synchronized Object record(String kind, Map<String, Object> entry) {
        records.get(kind).add(entry);
        return obj("status", "ok", "count", records.get(kind).size());
    }

    static synchronized Object snapshot() {
        Map<String, Object> copy = new LinkedHashMap<>();
        records.forEach((k, v) -> copy.put(k, new ArrayList<>(v)));
        copy.put("answeredDevices", new ArrayList<>(answered));
        return copy;
    }

    static synchronized void clear() {
        for (String kind : List.of("views", "surveys", "online", "completions")) records.put(kind, new ArrayList<>());
        answered.clear();
    }

    // ---- images

    /** A solid-colour PNG, its colour taken from the path, its size from width/height (default 320x180). */
    static byte[] png(String path, Map<String, String> q) throws IOException {
        int w = dimension(q.get("width"), 320), h = dimension(q.get("height"), 180);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), 0x404040 | (path.hashCode() & 0xbfbfbf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static int dimension(String value, int fallback) {
        try {
            return Math.max(1, Math.min(2000, Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- small helpers

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return q;
    }

    /** Fields of a multipart/form-data body (what OkHttp's MultipartBody sends), or of a urlencoded one. */
    static Map<String, String> form(String contentType, byte[] body) {
        String text = new String(body, UTF_8);
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return query(text);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : text.split(Pattern.quote("--" + contentType.substring(b + 9).replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            String value = part.substring(head + 4);
            fields.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return fields;
    }

    static String encode(String s) {
        return URLEncoder.encode(s, UTF_8).replace("+", "%20");
    }

    static Map<String, Object> byId(String kind, String id) {
        for (Object o : list(data, kind)) if (map(o).get("id").equals(id)) return map(o);
        return null;
    }

    /** org.json's objects and arrays as Map / List / String / Number / Boolean / null. */
    static Object plain(Object o) {
        if (o instanceof JSONObject) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) o).keys(); keys.hasNext(); ) {
                String k = keys.next();
                m.put(k, plain(((JSONObject) o).opt(k)));
            }
            return m;
        }
        if (o instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (int k = 0; k < ((JSONArray) o).length(); k++) l.add(plain(((JSONArray) o).opt(k)));
            return l;
        }
        return o == JSONObject.NULL ? null : o;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Object>) v : List.of();
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        return m;
    }
}
