/*
 * Stand-in for the station's web API (NoteleRouter, under /appMobile) and, under /gestcom, a plain
 * stand-in for the ad server (GestcomRouter): a small HTTP server on a free localhost port. It loads
 * its data from stubs/data/station.json and keeps its state (sessions, users and what the app sends)
 * while it runs. Every answer is computed from the request and that state; the URLs it hands out are
 * absolute URLs on its own address. start() points the app's base URL properties at it.
 */
package be.syderel.notele.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationServer {

    /** One request: its query and form parameters, its body, its session. */
    public static class Request {
        public final HttpExchange exchange;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        public Session session;

        Request(HttpExchange exchange, String path) throws IOException {
            this.exchange = exchange;
            this.path = path;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            parse(exchange.getRequestURI().getRawQuery(), params);
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The body read as multipart/form-data. */
        public Multipart multipart() throws IOException {
            Multipart multipart = new Multipart();
            String boundary = MediaType.get(exchange.getRequestHeaders().getFirst("Content-Type")).parameter("boundary");
            try (MultipartReader reader = new MultipartReader(new Buffer().write(body), boundary)) {
                for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                    Map<String, String> disposition = new HashMap<>();
                    Matcher matcher = DISPOSITION.matcher(part.headers().get("Content-Disposition"));
                    while (matcher.find()) {
                        disposition.put(matcher.group(1), matcher.group(2));
                    }
                    if (disposition.containsKey("filename")) {
                        multipart.files.put(disposition.get("name"), new FilePart(disposition.get("filename"),
                                part.headers().get("Content-Type"), part.body().readByteArray()));
                    } else {
                        multipart.fields.put(disposition.get("name"), part.body().readUtf8());
                    }
                }
            }
            return multipart;
        }

        /** A query parameter the app sends base64-encoded. */
        public String base64Param(String name) {
            String value = params.get(name);
            return value == null ? null : new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
        }
    }

    /** A multipart body: its text fields and its file parts, by part name. */
    public static class Multipart {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, FilePart> files = new LinkedHashMap<>();
    }

    /** A file part of a multipart body. */
    public static class FilePart {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Pattern DISPOSITION = Pattern.compile("\\b(name|filename)=\"([^\"]*)\"");

    public static class Session {
        public final String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        public JSONObject user;
    }

    /** Answers one route: a JSONObject, a JSONArray, bytes (PNG unless the route set a Content-Type) or null for 404. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    private static StationServer running;

    public final JSONObject data;
    public final AccountRoutes accounts;
    public final AlertezNousRoutes alertezNous;
    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> adPageByUniqId = new ConcurrentHashMap<>();
    private int uniqIdCounter;

    /** Starts the server once per run and points NoteleRouter and GestcomRouter at it. */
    public static synchronized StationServer start() throws IOException {
        if (running == null) {
            running = new StationServer(new File("stubs/data/station.json"));
            System.setProperty("notele.baseUrl", running.base() + "/appMobile");
            System.setProperty("gestcom.baseUrl", running.base() + "/gestcom");
        }
        return running;
    }

    public StationServer(File dataFile) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        routes.put("/appMobile/nav", this::nav);
        routes.put("/appMobile/urlRoute", this::urlRoute);
        routes.put("/appMobile/signin", this::signIn);
        routes.put("/appMobile/monNoteleBadge", this::monNoteleBadge);
        routes.put("/appMobile/pubZone/", this::pubZone);
        routes.put("/gestcom/json", this::ads);
        routes.put("/appMobile/list/", this::list);
        routes.put("/img/", this::image);
        SearchRoutes.register(this);
        accounts = new AccountRoutes(this);
        ContestRoutes.register(this);
        LiveRoutes.register(this);
        ArticleRoutes.register(this);
        alertezNous = new AlertezNousRoutes(this);
        ReporterRoutes.register(this);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Replaces a route (a test's own call, e.g. to make one fail) and returns the one it replaced. */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Route route = routes.get(path);
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            if (route == null && entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) {
                route = entry.getValue();
            }
        }
        int status = 404;
        byte[] body = new byte[0];
        try {
            Request request = new Request(exchange, path);
            String sessionId = cookie(exchange, "JSESSIONID");
            request.session = sessionId == null ? null : sessions.get(sessionId);
            Object answer = route == null ? null : route.answer(request);
            if (answer instanceof byte[]) {
                status = 200;
                body = (byte[]) answer;
                if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
                    exchange.getResponseHeaders().add("Content-Type", "image/png");
                }
            } else if (answer != null) {
                status = 200;
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- sessions and users

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /** The request's session, or a new one whose cookie goes with the answer. */
    public Session session(Request request) {
        if (request.session == null) {
            request.session = new Session();
            sessions.put(request.session.id, request.session);
            request.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + request.session.id + "; Path=/");
        }
        return request.session;
    }

    public JSONObject user(String email) {
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optJSONObject(i).optString("email").equalsIgnoreCase(email)) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    /** A test's own call: gives the user the subscriber role. */
    public synchronized void addSubscriber(String email) {
        user(email).optJSONArray("autorities").put("subscriber");
    }

    /** The ctrl the app derives from the session id and the user's password (Utilities.createCtrl). */
    public boolean validCtrl(Request request) {
        if (request.session == null || request.session.user == null || request.param("ctrl") == null) {
            return false;
        }
        String id = request.session.id;
        String password = request.session.user.optString("password");
        String expected = id.substring(0, 2) + password.charAt(0) + id.charAt(id.length() - 1) + password.charAt(password.length() - 1);
        return expected.equals(request.base64Param("ctrl"));
    }

    // ---- helpers

    static void parse(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            // A '+' is a space, as in any form-encoded query: the app encodes the values it sends.
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    static String decode(String value) {
        // The JDK server reads the request line as ISO-8859-1; the app sends non-ASCII raw, in UTF-8.
        value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /** Copies the given keys of a data record into an answer. */
    public static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.put(key, from.get(key));
            }
        }
        return to;
    }

    // ---- start: menu, deeplinks, sign-in, badge, ads

    /** The menu, with each entry's content URL on this server; sets the session cookie. */
    private Object nav(Request request) throws JSONException {
        session(request);
        JSONArray nav = new JSONArray();
        JSONArray menus = data.getJSONArray("menus");
        for (int i = 0; i < menus.length(); i++) {
            JSONObject menu = menus.getJSONObject(i);
            JSONObject entry = pick(menu, "label", "backgroundColor", "textColor", "badge");
            entry.put("type", "level2");
            entry.put("content", menuContents(menu.getJSONArray("content"), menu));
            nav.put(entry);
        }
        return new JSONObject().put("nav", nav).put("onBootpubZonePage", base() + "/appMobile/pubZone/" + data.getInt("startAdPage"));
    }

    private JSONArray menuContents(JSONArray contents, JSONObject menu) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < contents.length(); i++) {
            result.put(menuContent(contents.getJSONObject(i), menu));
        }
        return result;
    }

    private JSONObject menuContent(JSONObject content, JSONObject menu) throws JSONException {
        JSONObject entry = pick(content, "label", "type");
        entry.put("backgroundColor", content.optString("backgroundColor", menu.getString("backgroundColor")));
        entry.put("textColor", content.optString("textColor", menu.getString("textColor")));
        entry.put("content", content.has("content") ? menuContents(content.getJSONArray("content"), menu) : contentUrl(content));
        return entry;
    }

    /** Where the app loads a menu entry from. */
    public String contentUrl(JSONObject content) {
        switch (content.optString("type")) {
            case "games":
                return base() + "/appMobile/contests";
            case "progtv":
                return base() + "/appMobile/programme";
            case "live":
                return base() + "/appMobile/live/" + content.optString("live");
            case "live_event":
                return base() + "/appMobile/liveEvent/" + content.optString("live");
            default:
                return base() + "/appMobile/list/" + content.optString("list");
        }
    }

    public String articleUrl(int id) {
        return base() + "/appMobile/article/" + id;
    }

    public JSONObject article(int id) {
        JSONArray articles = data.optJSONArray("articles");
        for (int i = 0; articles != null && i < articles.length(); i++) {
            if (articles.optJSONObject(i).optInt("id") == id) {
                return articles.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A web address of the station's site resolved to an in-app route: a menu entry by its path or
     * an article by /article/<id>; any other address is to be opened in the browser.
     */
    private Object urlRoute(Request request) throws JSONException {
        String target = request.param("target");
        URI uri = URI.create(target);
        JSONObject route = new JSONObject().put("isMobile", false).put("redirectUrl", target);
        if (!data.getString("siteHost").equals(uri.getHost()) || uri.getPath() == null) {
            return route;
        }
        JSONArray menus = data.getJSONArray("menus");
        for (int i = 0; i < menus.length(); i++) {
            JSONObject found = contentByPath(menus.getJSONObject(i).getJSONArray("content"), uri.getPath());
            if (found != null) {
                JSONObject routeTarget = menuContent(found, menus.getJSONObject(i));
                return mobileRoute(found.getString("type"), routeTarget);
            }
        }
        if (uri.getPath().matches("/article/\\d+") && article(Integer.parseInt(uri.getPath().substring(9))) != null) {
            JSONObject article = article(Integer.parseInt(uri.getPath().substring(9)));
            JSONObject routeTarget = new JSONObject().put("label", article.optString("section"))
                    .put("type", "article").put("content", articleUrl(article.getInt("id")));
            return mobileRoute("article", routeTarget);
        }
        return route;
    }

    private static JSONObject mobileRoute(String type, JSONObject target) throws JSONException {
        return new JSONObject().put("isMobile", true).put("targetType", type).put("target", target);
    }

    private static JSONObject contentByPath(JSONArray contents, String path) throws JSONException {
        for (int i = 0; i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            if (path.equals(content.optString("path", null))) {
                return content;
            }
            if (content.has("content")) {
                JSONObject child = contentByPath(content.getJSONArray("content"), path);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Login and password arrive base64-encoded; a right pair signs the session in. */
    private Object signIn(Request request) throws JSONException {
        JSONObject user = user(request.base64Param("login"));
        if (user == null || !user.getString("password").equals(request.base64Param("password"))) {
            return new JSONObject().put("result", false);
        }
        session(request).user = user;
        return pick(user, "firstName", "lastName", "autorities").put("result", true);
    }

    /** The number of new items in the session user's My Notele. */
    private Object monNoteleBadge(Request request) throws JSONException {
        int badge = 0;
        JSONArray items = request.session == null || request.session.user == null ? null : request.session.user.optJSONArray("myNotele");
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).optBoolean("new")) {
                badge++;
            }
        }
        return new JSONObject().put("badge", badge);
    }

    /** The unique id of an ad page (/pubZone/<page>), which the ad server then asks for. */
    private synchronized Object pubZone(Request request) throws JSONException {
        int page = Integer.parseInt(request.path.substring(request.path.lastIndexOf('/') + 1));
        String uniqId = page + "-" + (++uniqIdCounter);
        adPageByUniqId.put(uniqId, page);
        return new JSONObject().put("uniqId", uniqId);
    }

    /** Ad server stand-in: the ads stored for the page the unique id was given for, no targeting. */
    private Object ads(Request request) throws JSONException {
        JSONObject query = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
        Integer page = adPageByUniqId.get(query.optString("uniqId"));
        if (page == null || page != query.optInt("page")) {
            return new JSONArray();
        }
        JSONArray ads = data.getJSONObject("ads").optJSONArray(String.valueOf(page));
        JSONArray answer = new JSONArray();
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            JSONObject content = new JSONObject().put("picture", base() + ad.optString("picture")).put("link", ad.optString("link"));
            answer.put(new JSONObject().put("adsPicture", ad.has("picture") ? 1 : 0).put("adsVideo", ad.has("vast") ? 1 : 0)
                    .put("content", ad.has("vast") ? ad.getString("vast") : content.toString()));
        }
        return answer;
    }

    // ---- article lists

    /** A list: its direct articles, its "more" button and its sections, as the app parses them. */
    private Object list(Request request) throws JSONException {
        JSONObject list = data.getJSONObject("lists").optJSONObject(request.path.substring("/appMobile/list/".length()));
        if (list == null) {
            return null;
        }
        JSONObject answer = new JSONObject().put("articles", articlesInList(list.getJSONArray("articles")));
        if (list.has("morebutton")) {
            answer.put("morebutton", moreButton(list.getJSONObject("morebutton"), "#C8102E"));
        }
        JSONArray sections = new JSONArray();
        for (int i = 0; list.has("sections") && i < list.getJSONArray("sections").length(); i++) {
            JSONObject section = list.getJSONArray("sections").getJSONObject(i);
            JSONObject entry = pick(section, "label", "textColor").put("articles", articlesInList(section.getJSONArray("articles")));
            if (section.has("moreButton")) {
                entry.put("moreButton", moreButton(section.getJSONObject("moreButton"), section.getString("textColor")));
            }
            sections.put(entry);
        }
        return answer.put("sections", sections);
    }

    private JSONArray articlesInList(JSONArray ids) throws JSONException {
        JSONArray articles = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject ad = ids.optJSONObject(i);
            articles.put(ad != null
                    ? new JSONObject().put("id", -ad.getInt("ad")).put("displayType", "ad").put("content", base() + "/appMobile/pubZone/" + ad.getInt("ad"))
                    : articleInList(article(ids.getInt(i))));
        }
        return articles;
    }

    /** An article as a list cell. */
    public JSONObject articleInList(JSONObject article) throws JSONException {
        JSONObject entry = pick(article, "id", "title", "chapo", "displayType");
        entry.put("diffDateTime", diffDateTime(article.getInt("hoursAgo")));
        entry.put("picture_width_266", base() + "/img/" + article.getString("picture") + "-266.png");
        entry.put("picture_width_750", base() + "/img/" + article.getString("picture") + "-750.png");
        entry.put("isOnlySubscriber", article.optBoolean("onlySubscriber"));
        entry.put("isVideo", article.has("video"));
        entry.put("isLiveEvent", article.has("liveEvent"));
        entry.put("content", article.has("liveEvent") ? "https://" + data.getString("siteHost") + article.getString("liveEvent") : articleUrl(article.getInt("id")));
        JSONArray tags = new JSONArray();
        for (int i = 0; i < article.getJSONArray("tags").length(); i++) {
            JSONObject tag = data.getJSONObject("tags").getJSONObject(article.getJSONArray("tags").getString(i));
            tags.put(pick(tag, "label", "backgroundColor", "textColor").put("target", "articles")
                    .put("content", base() + "/appMobile/list/" + tag.getString("list")).put("navName", tag.getString("label")));
        }
        return entry.put("tags", tags);
    }

    private JSONObject moreButton(JSONObject button, String color) throws JSONException {
        String content = button.getString("target").equals("search")
                ? base() + "/appMobile/toSearch?navName=" + button.getString("navName")
                : base() + "/appMobile/list/" + button.getString("list");
        return pick(button, "label", "target").put("backgroundColor", color).put("textColor", "#FFFFFF").put("content", content);
    }

    static String diffDateTime(int hoursAgo) {
        return hoursAgo < 24 ? "Il y a " + hoursAgo + " h" : "Il y a " + hoursAgo / 24 + " j";
    }

    /** A plain picture for any image name: one solid colour taken from the name. */
    private Object image(Request request) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(Color.HSBtoRGB((request.path.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        graphics.fillRect(0, 0, 160, 90);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
