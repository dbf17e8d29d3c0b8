/*
 * Stand-in routes of the station's TV programme ("progtv" menu entry), live stream ("live") and
 * live event ("live_event"), from station.json's "programme" and "lives": the programme's days
 * from today on, the live objects with their player, ads and sections, and what the players load
 * (an HLS live playlist for the native player, a small page for the web player and the discussion).
 */
package be.syderel.notele.stubs;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LiveRoutes {
    private LiveRoutes() {
    }

    static void register(StationServer server) {
        server.route("/appMobile/programme", request -> programme(server));
        server.route("/appMobile/live/", request -> live(server, request, false));
        server.route("/appMobile/liveEvent/", request -> live(server, request, true));
        server.route("/appMobile/stream/", request -> stream(server, request));
        server.route("/appMobile/embed/", request -> embed(server, request));
    }

    /** One day per entry of the data, the first one today, each with its programmes. */
    private static Object programme(StationServer server) throws JSONException {
        JSONObject programme = server.data.getJSONObject("programme");
        JSONArray days = new JSONArray();
        for (int i = 0; i < programme.getJSONArray("days").length(); i++) {
            LocalDate date = LocalDate.now().plusDays(i);
            JSONArray diffusions = new JSONArray();
            for (int j = 0; j < programme.getJSONArray("days").getJSONArray(i).length(); j++) {
                JSONObject diffusion = programme.getJSONArray("days").getJSONArray(i).getJSONObject(j);
                diffusions.put(new JSONObject()
                        .put("diffusionDate", date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " " + diffusion.getString("time") + ":00")
                        .put("diffusionTitre", diffusion.getString("title")).put("emissionFormatGenre", diffusion.getString("genre"))
                        .put("emissionTexte", diffusion.getString("text"))
                        .put("diffusionImage", server.base() + "/img/" + diffusion.getString("picture") + ".png"));
            }
            days.put(new JSONObject().put("diffusionsTv", diffusions)
                    .put("grilleDate", date.format(DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.FRENCH))));
        }
        return new JSONObject().put("diffusionsTv", days).put("tagsType", programme.getString("tagsType"))
                .put("pubZonesPage", server.base() + "/appMobile/pubZone/" + programme.getInt("adPage"));
    }

    /** A live (or live event): its player by type, its ads and sections, and the event's parts. */
    private static Object live(StationServer server, StationServer.Request request, boolean event) throws JSONException {
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        JSONObject live = server.data.getJSONObject("lives").optJSONObject(id);
        if (live == null) {
            return null;
        }
        JSONObject answer = StationServer.pick(live, "title", "playerType", "tagsType");
        answer.put("playerContent", server.base() + (live.getString("playerType").equals("stream") ? "/appMobile/stream/" + id + ".m3u8" : "/appMobile/embed/player/" + id));
        answer.put("pubZonesPage", server.base() + "/appMobile/pubZone/" + live.getInt("adPage"));
        JSONArray sections = new JSONArray();
        for (int i = 0; i < live.getJSONArray("sections").length(); i++) {
            JSONObject section = live.getJSONArray("sections").getJSONObject(i);
            JSONArray articles = new JSONArray();
            for (int j = 0; j < section.getJSONArray("articles").length(); j++) {
                articles.put(server.articleInList(server.article(section.getJSONArray("articles").getInt(j))));
            }
            sections.put(StationServer.pick(section, "label", "textColor").put("articles", articles));
        }
        answer.put("sections", sections);
        if (event) {
            answer.put("isOpen", live.getBoolean("open")).put("showText", live.has("text")).put("text", live.optString("text"))
                    .put("showPicture", live.has("picture")).put("useDiscussion", live.optBoolean("discussion"));
            answer.put("picture", live.has("picture") ? server.base() + "/img/" + live.getString("picture") + ".png" : null);
            answer.put("discussionIframeSrc", live.optBoolean("discussion") ? server.base() + "/appMobile/embed/discussion/" + id : null);
        }
        return answer;
    }

    /** The HLS live playlist of a live, for the native player, still waiting for its first segment. */
    private static Object stream(StationServer server, StationServer.Request request) throws JSONException {
        if (!server.data.getJSONObject("lives").has(request.path.replaceAll(".*/|\\.m3u8$", ""))) {
            return null;
        }
        request.exchange.getResponseHeaders().add("Content-Type", "application/vnd.apple.mpegurl");
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3600\n#EXT-X-MEDIA-SEQUENCE:0\n".getBytes(StandardCharsets.UTF_8);
    }

    /** The web player or the discussion of a live, as a small page. */
    private static Object embed(StationServer server, StationServer.Request request) throws JSONException {
        String[] parts = request.path.split("/");
        JSONObject live = server.data.getJSONObject("lives").optJSONObject(parts[parts.length - 1]);
        if (live == null) {
            return null;
        }
        request.exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        String body = parts[parts.length - 2].equals("player")
                ? "<video controls autoplay src=\"" + server.base() + "/appMobile/stream/" + parts[parts.length - 1] + ".m3u8\"></video>"
                : "<p>Discussion : " + live.getString("title") + "</p>";
        return ("<!DOCTYPE html><html><head><title>" + live.getString("title") + "</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }
}
