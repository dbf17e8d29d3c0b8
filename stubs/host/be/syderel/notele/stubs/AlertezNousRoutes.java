/*
 * Stand-in for the station's Alertez-nous route (NoteleRouter ALERTEZ_NOUS): the multipart tip
 * the app posts (its fields and its "image" and "video" file parts), kept with its files for the
 * tests to read and refused without its mandatory fields. The local areas the form suggests come
 * from AccountRoutes.
 */
package be.syderel.notele.stubs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertezNousRoutes {
    private static final String[] MANDATORY = {"firstName", "lastName", "email", "location", "subject", "description"};

    private final StationServer server;
    private final List<StationServer.Multipart> tips = new ArrayList<>();

    AlertezNousRoutes(StationServer server) {
        this.server = server;
        server.route("/appMobile/alertezNous", this::alertezNous);
    }

    /** The tips kept so far, oldest first. */
    public synchronized List<StationServer.Multipart> tips() {
        return new ArrayList<>(tips);
    }

    /** Keeps a tip holding every mandatory field; the answer tells which fields and files arrived. */
    private synchronized Object alertezNous(StationServer.Request request) throws Exception {
        StationServer.Multipart tip = request.multipart();
        JSONArray missing = new JSONArray();
        for (String field : MANDATORY) {
            if (tip.fields.getOrDefault(field, "").trim().isEmpty()) {
                missing.put(field);
            }
        }
        if (missing.length() > 0) {
            return new JSONObject().put("result", false).put("missing", missing);
        }
        tips.add(tip);
        return new JSONObject().put("result", true).put("id", tips.size()).put("files", new JSONArray(tip.files.keySet()));
    }
}
