/*
 * Stand-in for the station's reporter API (NoteleRouter.REPORTER_TOPIC, REPORTER_TAGS_LIST,
 * REPORTER_PICTURE_LIB, NEW_PUBLICATION), with its data in "reporter" of station.json: the topics an
 * article can be published in, the tag suggestions, the picture library (searched by the words of
 * its descriptions, case and accents aside; the pictures are served by /img/) and, for a session
 * signed in as an editor only, a new publication: a fresh sequence id on each call and the two FTP
 * servers' accounts on this machine (the served FTP server of FtpHost).
 */
package be.syderel.notele.stubs;

import java.net.URI;
import java.text.Normalizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReporterRoutes {
    private final StationServer server;
    private final JSONObject data;
    private int lastSeqId;

    private ReporterRoutes(StationServer server) throws JSONException {
        this.server = server;
        data = server.data.getJSONObject("reporter");
        lastSeqId = data.getInt("firstSeqId") - 1;
    }

    static void register(StationServer server) {
        ReporterRoutes routes;
        try {
            routes = new ReporterRoutes(server);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.route("/appMobile/reporterTopic", request -> routes.topics());
        server.route("/appMobile/tagsList", request -> routes.tags());
        server.route("/appMobile/picturesLib", routes::pictures);
        server.route("/appMobile/newPublication", routes::newPublication);
    }

    private Object topics() throws JSONException {
        JSONArray topics = new JSONArray();
        for (int i = 0; i < data.getJSONArray("topics").length(); i++) {
            topics.put(StationServer.pick(data.getJSONArray("topics").getJSONObject(i), "name", "defaultSelect", "prefix",
                    "titreEmission", "webFilter", "webFilter2", "rubrique", "webPublishRtbf"));
        }
        return new JSONObject().put("topics", topics);
    }

    private Object tags() throws JSONException {
        JSONArray tags = new JSONArray();
        for (int i = 0; i < data.getJSONArray("tags").length(); i++) {
            tags.put(new JSONObject().put("name", data.getJSONArray("tags").getString(i)));
        }
        return new JSONObject().put("tags", tags);
    }

    /** The library's pictures whose description holds every word searched (all without a search). */
    private Object pictures(StationServer.Request request) throws JSONException {
        String[] words = plain(request.param("search") == null ? "" : request.param("search")).split("\\s+");
        JSONArray pictures = new JSONArray();
        for (int i = 0; i < data.getJSONArray("pictures").length(); i++) {
            JSONObject picture = data.getJSONArray("pictures").getJSONObject(i);
            boolean found = true;
            for (String word : words) {
                found &= plain(picture.getString("description")).contains(word);
            }
            if (found) {
                pictures.put(StationServer.pick(picture, "id", "description")
                        .put("picture", server.base() + "/img/" + picture.getString("picture") + ".png"));
            }
        }
        return new JSONObject().put("pictures", pictures);
    }

    /** A new sequence id and where to send the article's files; refused (404) unless an editor asks. */
    private synchronized Object newPublication(StationServer.Request request) throws JSONException {
        JSONArray roles = request.session == null || request.session.user == null ? null : request.session.user.optJSONArray("autorities");
        boolean editor = false;
        for (int i = 0; roles != null && i < roles.length(); i++) {
            editor |= "editor".equals(roles.optString(i));
        }
        if (!editor) {
            return null;
        }
        String host = URI.create(server.base()).getHost();
        JSONObject ftp = data.getJSONObject("ftp");
        return new JSONObject().put("Seq_ID", String.valueOf(++lastSeqId))
                .put("toFtpVideo", StationServer.pick(ftp.getJSONObject("video"), "login", "password", "directory").put("host", host))
                .put("toFtpXmlAndPicture", StationServer.pick(ftp.getJSONObject("xmlAndPicture"), "login", "password", "directory").put("host", host));
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }
}
