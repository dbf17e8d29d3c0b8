/*
 * Stand-in for the station API's article detail routes (the detail URL the lists hand out) and the
 * URLs a detail hands out: like/unlike, comment, follow/unfollow/is-followed of comment authors, and
 * the video stream. Comments are kept in the data ("comments", per article id, newest first), likes
 * and follows per user in this object. Actions need the session's ctrl (StationServer.validCtrl).
 */
package be.syderel.notele.stubs;

import be.syderel.notele.stubs.StationServer.Request;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleRoutes {
    private final StationServer server;
    /** Article id -> emails of the users who like it. */
    private final Map<Integer, Set<String>> likes = new HashMap<>();
    /** Email -> ids of the users they follow. */
    private final Map<String, Set<Integer>> follows = new HashMap<>();

    private ArticleRoutes(StationServer server) {
        this.server = server;
    }

    static void register(StationServer server) {
        ArticleRoutes routes = new ArticleRoutes(server);
        server.route("/appMobile/article/", routes::detail);
        server.route("/appMobile/noteleLike", request -> routes.like(request, true));
        server.route("/appMobile/noteleUnlike", request -> routes.like(request, false));
        server.route("/appMobile/addComment", routes::addComment);
        server.route("/appMobile/followUser", request -> routes.follow(request, true));
        server.route("/appMobile/notFollowUser", request -> routes.follow(request, false));
        server.route("/appMobile/isFollowed", routes::isFollowed);
        server.route("/media/video/", routes::stream);
    }

    /** The detail of /appMobile/article/<id>, as ArticleDetail parses it. */
    private synchronized Object detail(Request request) throws JSONException {
        JSONObject article = server.article(Integer.parseInt(request.path.substring("/appMobile/article/".length())));
        if (article == null) {
            return null;
        }
        int id = article.getInt("id");
        JSONObject detail = server.articleInList(article);
        detail.put("content_enhanced", article.getString("text"));
        detail.put("shareLink", "https://" + server.data.getString("siteHost") + "/article/" + id);
        detail.put("navigation", navigation(id));
        detail.put("location", article.getJSONArray("location"));
        JSONArray tags = article.getJSONArray("tags");
        StringBuilder tagLabels = new StringBuilder();
        for (int i = 0; i < tags.length(); i++) {
            tagLabels.append(i == 0 ? "" : ",").append(server.data.getJSONObject("tags").getJSONObject(tags.getString(i)).getString("label"));
        }
        detail.put("tags", tagLabels.toString());
        // The app plays the first entry: an article without a video has one with an empty link.
        String stream = article.has("video") ? server.base() + "/media/video/" + id + ".m3u8" : "";
        detail.put("video", new JSONArray().put(new JSONObject().put("link", stream)));
        if (article.has("subtitles")) {
            detail.put("subtitles", article.getString("subtitles"));
        }
        detail.put("pubZonesPage", server.base() + "/appMobile/pubZone/" + server.data.getInt("articleAdPage"));
        // Related (same location) and other articles come from the articles the lists show.
        JSONArray related = new JSONArray();
        JSONArray others = new JSONArray();
        Set<Integer> listed = SearchRoutes.sectionArticles(server.data, server.data.getJSONArray("menus"), "", true);
        JSONArray articles = server.data.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject other = articles.getJSONObject(i);
            if (other.getInt("id") != id && !other.has("liveEvent") && listed.contains(other.getInt("id"))) {
                boolean sameLocation = other.getJSONArray("location").toString().equals(article.getJSONArray("location").toString());
                (sameLocation ? related : others).put(server.articleInList(other));
            }
        }
        detail.put("related", related).put("articles", others);
        Set<String> liked = likes.computeIfAbsent(id, key -> new HashSet<>());
        JSONObject user = request.session == null ? null : request.session.user;
        detail.put("isCurrentUserLike", user != null && liked.contains(user.getString("email")));
        detail.put("counterLikes", liked.size());
        detail.put("noteleLike", server.base() + "/appMobile/noteleLike?article=" + id);
        detail.put("noteleUnlike", server.base() + "/appMobile/noteleUnlike?article=" + id);
        detail.put("addComment", server.base() + "/appMobile/addComment?article=" + id);
        JSONArray comments = new JSONArray();
        JSONArray stored = server.data.getJSONObject("comments").optJSONArray(String.valueOf(id));
        for (int i = 0; stored != null && i < stored.length(); i++) {
            comments.put(comment(stored.getJSONObject(i)));
        }
        return detail.put("comments", comments).put("counterComments", comments.length());
    }

    /** The colours of the menu and the label of the first menu entry whose list holds the article. */
    private JSONObject navigation(int id) throws JSONException {
        JSONArray menus = server.data.getJSONArray("menus");
        for (int i = 0; i < menus.length(); i++) {
            JSONObject entry = entryListing(menus.getJSONObject(i).getJSONArray("content"), id);
            if (entry != null) {
                return StationServer.pick(menus.getJSONObject(i), "backgroundColor", "textColor").put("label", entry.getString("label"));
            }
        }
        return new JSONObject();
    }

    private JSONObject entryListing(JSONArray contents, int id) throws JSONException {
        for (int i = 0; i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            JSONObject list = server.data.getJSONObject("lists").optJSONObject(content.optString("list"));
            // An id in the list's own or its sections' articles.
            if (list != null && list.toString().matches(".*[\\[,]" + id + "[\\],].*")) {
                return content;
            }
            JSONObject child = content.has("content") && content.get("content") instanceof JSONArray
                    ? entryListing(content.getJSONArray("content"), id) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private JSONObject comment(JSONObject stored) throws JSONException {
        JSONObject author = server.user(stored.getString("author"));
        int userId = userId(author);
        String user = "?user=" + userId;
        return new JSONObject().put("idUser", userId)
                .put("userName", author.getString("firstName") + " " + author.getString("lastName"))
                .put("userPicture", server.base() + "/img/user-" + userId + ".png")
                .put("content", stored.getString("text"))
                .put("commentDateTime", StationServer.diffDateTime(stored.getInt("hoursAgo")))
                .put("isFollowed", server.base() + "/appMobile/isFollowed" + user)
                .put("followUser", server.base() + "/appMobile/followUser" + user)
                .put("notFollowUser", server.base() + "/appMobile/notFollowUser" + user);
    }

    /** A user's id: their place in the data's users, from 1. */
    private int userId(JSONObject user) {
        JSONArray users = server.data.optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i) == user) {
                return i + 1;
            }
        }
        return 0;
    }

    /** Like or unlike for the session user; result true only with a valid ctrl. */
    private synchronized Object like(Request request, boolean like) throws JSONException {
        JSONObject article = request.param("article") == null ? null : server.article(Integer.parseInt(request.param("article")));
        if (article == null || !server.validCtrl(request)) {
            return new JSONObject().put("result", false);
        }
        Set<String> liked = likes.computeIfAbsent(article.getInt("id"), key -> new HashSet<>());
        String email = request.session.user.getString("email");
        if (like) {
            liked.add(email);
        } else {
            liked.remove(email);
        }
        return new JSONObject().put("result", true);
    }

    /** Stores the session user's comment first in the article's comments. */
    private synchronized Object addComment(Request request) throws JSONException {
        JSONObject article = request.param("article") == null ? null : server.article(Integer.parseInt(request.param("article")));
        String text = request.param("comment") == null ? "" : request.param("comment").trim();
        if (article == null || text.isEmpty() || !server.validCtrl(request)) {
            return new JSONObject().put("result", false);
        }
        JSONObject comments = server.data.getJSONObject("comments");
        JSONArray stored = comments.optJSONArray(String.valueOf(article.getInt("id")));
        JSONArray updated = new JSONArray().put(new JSONObject().put("author", request.session.user.getString("email")).put("text", text).put("hoursAgo", 0));
        for (int i = 0; stored != null && i < stored.length(); i++) {
            updated.put(stored.get(i));
        }
        comments.put(String.valueOf(article.getInt("id")), updated);
        return new JSONObject().put("result", true);
    }

    /** Follow or unfollow a comment author for the session user; result true only with a valid ctrl. */
    private synchronized Object follow(Request request, boolean follow) throws JSONException {
        int user = parseUser(request);
        if (user == 0 || !server.validCtrl(request)) {
            return new JSONObject().put("result", false);
        }
        Set<Integer> followed = follows.computeIfAbsent(request.session.user.getString("email"), key -> new HashSet<>());
        if (follow) {
            followed.add(user);
        } else {
            followed.remove(user);
        }
        return new JSONObject().put("result", true);
    }

    private synchronized Object isFollowed(Request request) throws JSONException {
        int user = parseUser(request);
        boolean followed = user != 0 && server.validCtrl(request)
                && follows.getOrDefault(request.session.user.getString("email"), Set.of()).contains(user);
        return new JSONObject().put("result", followed);
    }

    private int parseUser(Request request) {
        String user = request.param("user");
        JSONArray users = server.data.optJSONArray("users");
        return user != null && user.matches("\\d+") && Integer.parseInt(user) <= users.length() ? Integer.parseInt(user) : 0;
    }

    /**
     * The video of an article that has one, as HLS (the app plays every video link as HLS): a
     * playlist (/media/video/<id>.m3u8) of one 3 s segment (/media/video/<id>.aac) of ADTS frames.
     * Nothing decodes media under Robolectric; ExoPlayer only parses both to get ready.
     */
    private Object stream(Request request) {
        Matcher name = Pattern.compile("/media/video/(\\d+)\\.(m3u8|aac)").matcher(request.path);
        JSONObject article = name.matches() ? server.article(Integer.parseInt(name.group(1))) : null;
        if (article == null || !article.has("video")) {
            return null;
        }
        if (name.group(2).equals("m3u8")) {
            request.exchange.getResponseHeaders().add("Content-Type", "application/vnd.apple.mpegurl");
            return ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:3.0,\n"
                    + name.group(1) + ".aac\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
        }
        request.exchange.getResponseHeaders().add("Content-Type", "audio/aac");
        // AAC LC, 44.1 kHz, mono, 13 bytes a frame of 1024 samples.
        byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, (byte) 0xBF, (byte) 0xFC, 0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C};
        ByteArrayOutputStream segment = new ByteArrayOutputStream();
        for (int i = 0; i < 3 * 44100 / 1024; i++) {
            segment.write(frame, 0, frame.length);
        }
        return segment.toByteArray();
    }
}
