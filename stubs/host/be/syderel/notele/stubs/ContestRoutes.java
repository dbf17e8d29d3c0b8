/*
 * Stand-in routes of the station's contests (NoteleRouter.CONTEST_ANSWER and the "games" menu
 * entry): the contest list, with each contest's userCanPlay computed for the session's user, and
 * /playGame, which gives its verdict from the contest, the user and the answers already recorded
 * (kept in each contest's "entries" in station.json's "contests").
 */
package be.syderel.notele.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ContestRoutes {
    private ContestRoutes() {
    }

    static void register(StationServer server) {
        server.route("/appMobile/contests", request -> contests(server, request));
        server.route("/appMobile/playGame", request -> playGame(server, request));
    }

    /** The contests with their questions and, for the session's user, whether they may play. */
    private static Object contests(StationServer server, StationServer.Request request) throws JSONException {
        JSONObject contests = server.data.getJSONObject("contests");
        JSONArray games = new JSONArray();
        for (int i = 0; i < contests.getJSONArray("games").length(); i++) {
            JSONObject game = contests.getJSONArray("games").getJSONObject(i);
            JSONObject entry = StationServer.pick(game, "id", "title", "description", "validTo");
            entry.put("picture", server.base() + "/img/" + game.getString("picture") + ".png");
            entry.put("userCanPlay", game.getBoolean("open") ? verdict(server, game, request, "ready") : "not-ready");
            entry.put("question_1", game.getString("question1"));
            proposals(entry, 1, game.getJSONArray("proposals1"));
            entry.put("useQuestion_2", game.has("question2"));
            if (game.has("question2")) {
                entry.put("question_2", game.getString("question2"));
                proposals(entry, 2, game.getJSONArray("proposals2"));
            }
            entry.put("useQuestion_3", game.has("question3"));
            games.put(game.has("question3") ? entry.put("question_3", game.getString("question3")) : entry);
        }
        return new JSONObject().put("games", games).put("tagsType", contests.getString("tagsType"))
                .put("pubZonesPage", server.base() + "/appMobile/pubZone/" + contests.getInt("adPage"));
    }

    private static void proposals(JSONObject entry, int question, JSONArray proposals) throws JSONException {
        for (int i = 0; i < proposals.length(); i++) {
            entry.put("proposal_" + question + "_" + (i + 1), proposals.getString(i));
        }
        entry.put("useProposal_" + question + "_3", proposals.length() > 2);
        entry.put("useProposal_" + question + "_4", proposals.length() > 3);
    }

    /** What keeps the session's user from playing, or the given answer when nothing does. */
    private static String verdict(StationServer server, JSONObject game, StationServer.Request request, String ok) throws JSONException {
        JSONObject user = request.session == null ? null : request.session.user;
        if (user == null) {
            return "not-auth";
        }
        if (game.getJSONObject("entries").has(user.getString("email"))) {
            return "already-played";
        }
        JSONArray fields = server.data.getJSONObject("contests").getJSONArray("profileFields");
        for (int i = 0; i < fields.length(); i++) {
            if (user.optString(fields.getString(i)).isEmpty()) {
                return "complete-profile";
            }
        }
        return ok;
    }

    /** Records the session user's answers to an open contest, if nothing keeps them from playing. */
    private static synchronized Object playGame(StationServer server, StationServer.Request request) throws JSONException {
        JSONObject game = null;
        JSONArray games = server.data.getJSONObject("contests").getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            if (String.valueOf(games.getJSONObject(i).getInt("id")).equals(request.param("game"))) {
                game = games.getJSONObject(i);
            }
        }
        int answer1 = Integer.parseInt(request.param("answer1"));
        int answer2 = Integer.parseInt(request.param("answer2"));
        boolean answered = game != null && answer1 >= 1 && answer1 <= game.getJSONArray("proposals1").length()
                && (game.has("question2") ? answer2 >= 1 && answer2 <= game.getJSONArray("proposals2").length() : answer2 == 0);
        if (!answered || !game.getBoolean("open")) {
            return new JSONObject().put("result", "error");
        }
        String result = verdict(server, game, request, "ok");
        if (result.equals("ok")) {
            game.getJSONObject("entries").put(request.session.user.getString("email"),
                    new JSONArray().put(answer1).put(answer2).put(Integer.parseInt(request.param("answer3"))));
        }
        return new JSONObject().put("result", result);
    }
}
