/*
 * Stand-in for the station's Alertez-nous routes (NoteleRouter ALERTEZ_NOUS, LOCAL_AREA): the
 * multipart tip the app posts (its fields and its "image" and "video" file parts), kept with its
 * files for the tests to read and refused without its mandatory fields; and the local areas the
 * form suggests, from "localAreas" in station.json.
 */
package be.syderel.notele.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertezNousRoutes {
    private static final Pattern DISPOSITION = Pattern.compile("\\b(name|filename)=\"([^\"]*)\"");
    private static final String[] MANDATORY = {"firstName", "lastName", "email", "location", "subject", "description"};

    /** A file part of a tip. */
    public static class TipFile {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        TipFile(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A tip as received: its text fields and its files by part name. */
    public static class Tip {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, TipFile> files = new LinkedHashMap<>();
    }

    private final StationServer server;
    private final List<Tip> tips = new ArrayList<>();

    AlertezNousRoutes(StationServer server) {
        this.server = server;
        server.route("/appMobile/alertezNous", this::alertezNous);
        server.route("/appMobile/localarea", request -> localAreas());
    }

    /** The tips kept so far, oldest first. */
    public synchronized List<Tip> tips() {
        return new ArrayList<>(tips);
    }

    /** Keeps a tip holding every mandatory field; the answer tells which fields and files arrived. */
    private synchronized Object alertezNous(StationServer.Request request) throws Exception {
        Tip tip = new Tip();
        String boundary = MediaType.get(request.exchange.getRequestHeaders().getFirst("Content-Type")).parameter("boundary");
        try (MultipartReader reader = new MultipartReader(new Buffer().write(request.body), boundary)) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                Map<String, String> disposition = new LinkedHashMap<>();
                Matcher matcher = DISPOSITION.matcher(part.headers().get("Content-Disposition"));
                while (matcher.find()) {
                    disposition.put(matcher.group(1), matcher.group(2));
                }
                if (disposition.containsKey("filename")) {
                    tip.files.put(disposition.get("name"), new TipFile(disposition.get("filename"),
                            part.headers().get("Content-Type"), part.body().readByteArray()));
                } else {
                    tip.fields.put(disposition.get("name"), part.body().readUtf8());
                }
            }
        }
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

    /** The local areas, in the shape of the app's Locality. */
    private Object localAreas() throws JSONException {
        JSONArray places = server.data.getJSONArray("localAreas");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            answer.put(new JSONObject().put("loc", place.getString("name")).put("data", place.getString("zip"))
                    .put("value", place.getString("zip") + " " + place.getString("name")));
        }
        return new JSONObject().put("localities", answer);
    }
}
