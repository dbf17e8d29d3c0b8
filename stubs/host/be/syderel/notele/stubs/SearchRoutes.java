/*
 * Stand-in for the station's article search (NoteleRouter.SEARCH, /appMobile/toSearch). It finds
 * the articles whose title and chapo hold every word searched (case and accents aside), newest
 * first; navName limits them to a section: a menu entry by its label, holding the articles of the
 * lists under it; period=dd-MM-yyyy_dd-MM-yyyy limits them to the days between (an article's day is
 * now minus its hoursAgo; "null" is no bound); max and offset give one page. At start it adds the
 * archive articles that "archives" in station.json describes to the articles.
 */
package be.syderel.notele.stubs;

import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchRoutes {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private SearchRoutes() {
    }

    static void register(StationServer server) {
        try {
            addArchives(server.data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.route("/appMobile/toSearch", request -> search(server, request));
    }

    /** One article per archive number: its title from the pattern, each one everyHours older. */
    private static void addArchives(JSONObject data) throws JSONException {
        JSONObject archives = data.getJSONObject("archives");
        for (int i = 0; i < archives.getInt("count"); i++) {
            int id = archives.getInt("firstId") + i;
            data.getJSONArray("articles").put(StationServer.pick(archives, "chapo", "location", "displayType")
                    .put("id", id).put("title", String.format(archives.getString("title"), i + 1))
                    .put("hoursAgo", archives.getInt("hoursAgo") + i * archives.getInt("everyHours"))
                    .put("picture", "article-" + id).put("onlySubscriber", false).put("tags", new JSONArray())
                    .put("text", "<p>" + archives.getString("chapo") + "</p>"));
        }
    }

    private static Object search(StationServer server, StationServer.Request request) throws JSONException {
        String text = request.param("search") == null ? "" : request.param("search");
        Set<Integer> section = request.param("navName") == null || request.param("navName").isEmpty()
                ? null : sectionArticles(server.data, server.data.getJSONArray("menus"), request.param("navName"), false);
        String[] period = request.param("period") == null ? new String[] {"null", "null"} : request.param("period").split("_", 2);
        List<JSONObject> found = new ArrayList<>();
        JSONArray articles = server.data.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            LocalDate day = LocalDateTime.now().minusHours(article.getInt("hoursAgo")).toLocalDate();
            if (holdsWords(article, text) && (section == null || section.contains(article.getInt("id")))
                    && (period[0].equals("null") || !day.isBefore(LocalDate.parse(period[0], DAY)))
                    && (period[1].equals("null") || !day.isAfter(LocalDate.parse(period[1], DAY)))) {
                found.add(article);
            }
        }
        found.sort(Comparator.comparingInt(article -> article.optInt("hoursAgo")));
        int offset = Integer.parseInt(request.param("offset"));
        JSONArray result = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + Integer.parseInt(request.param("max"))); i++) {
            result.put(server.articleInList(found.get(i)));
        }
        return new JSONObject().put("result", result).put("total", found.size()).put("search", text);
    }

    private static boolean holdsWords(JSONObject article, String text) {
        String where = plain(article.optString("title") + " " + article.optString("chapo"));
        for (String word : plain(text).split("\\s+")) {
            if (!where.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }

    /**
     * The articles of the lists under the menu entries labelled navName (inside: under one already);
     * an entry whose list the data lacks adds none.
     */
    static Set<Integer> sectionArticles(JSONObject data, JSONArray entries, String navName, boolean inside) throws JSONException {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            boolean in = inside || navName.equals(entry.optString("label"));
            JSONObject list = data.getJSONObject("lists").optJSONObject(entry.optString("list"));
            if (entry.has("content")) {
                ids.addAll(sectionArticles(data, entry.getJSONArray("content"), navName, in));
            } else if (in && list != null) {
                addIds(list.getJSONArray("articles"), ids);
                for (int s = 0; list.has("sections") && s < list.getJSONArray("sections").length(); s++) {
                    addIds(list.getJSONArray("sections").getJSONObject(s).getJSONArray("articles"), ids);
                }
            }
        }
        return ids;
    }

    private static void addIds(JSONArray articles, Set<Integer> ids) {
        for (int i = 0; i < articles.length(); i++) {
            if (articles.optJSONObject(i) == null) {
                ids.add(articles.optInt(i));
            }
        }
    }
}
