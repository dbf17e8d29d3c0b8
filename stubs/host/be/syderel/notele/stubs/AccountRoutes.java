/*
 * Stand-in for the station's account routes (NoteleRouter LOGOUT, SIGN_UP_CODE, SIGN_UP, LOCALITIES,
 * LOCAL_AREA, MY_NOTELE): logging the session out, the e-mail code of a sign-up (kept here for the
 * tests to read: no mail is sent), the multipart registration creating a real account in the
 * server's users, the localities and local areas of the form, and the session user's My Notele.
 */
package be.syderel.notele.stubs;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRoutes {

    private final StationServer server;
    private final Random random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    AccountRoutes(StationServer server) {
        this.server = server;
        server.route("/appMobile/security/logout", this::logout);
        server.route("/appMobile/signUpCode", this::signUpCode);
        server.route("/appMobile/signup", this::signUp);
        server.route("/appMobile/localities", request -> localities("localities"));
        server.route("/appMobile/localarea", request -> localities("localAreas"));
        server.route("/appMobile/monNoteleNewPage", this::myNotele);
    }

    /** The code last sent to an address (the mail the user would read), or null. */
    public String signUpCode(String email) {
        return codes.get(email.toLowerCase());
    }

    /** The profile picture an account was registered with, or null. */
    public byte[] picture(String email) {
        return pictures.get(email.toLowerCase());
    }

    /** Ends the login of the session; tells whether there was one. */
    private Object logout(StationServer.Request request) throws JSONException {
        boolean signedIn = request.session != null && request.session.user != null;
        if (signedIn) {
            request.session.user = null;
        }
        return new JSONObject().put("result", signedIn);
    }

    /** A new six-digit code for the address, in the array the app reads "sent" from. */
    private Object signUpCode(StationServer.Request request) throws JSONException {
        String to = request.param("to");
        boolean sent = to != null && to.contains("@");
        if (sent) {
            codes.put(to.toLowerCase(), String.format("%06d", random.nextInt(1000000)));
        }
        return new JSONArray().put(new JSONObject().put("sent", sent));
    }

    /** The multipart registration: accepted with the code sent to that address, for a new address. */
    private synchronized Object signUp(StationServer.Request request) throws Exception {
        StationServer.Multipart multipart = request.multipart();
        Map<String, String> fields = multipart.fields;
        String email = fields.getOrDefault("newlogin", "").toLowerCase();
        String code = codes.get(email);
        if (code == null || !code.equals(fields.get("code")) || server.user(email) != null) {
            return new JSONObject().put("signup", false);
        }
        codes.remove(email);
        JSONObject user = new JSONObject().put("email", email).put("password", fields.get("newpassword"))
                .put("firstName", fields.get("firstName")).put("lastName", fields.get("lastName"))
                .put("gender", fields.get("genre")).put("localArea", fields.get("localarea").trim())
                .put("acceptNotify", "on".equals(fields.get("acceptNotify")))
                .put("birthday", fields.get("birthday")).put("phoneNumber", fields.get("phoneNumber"))
                .put("postalAddress", fields.get("postalAddress")).put("zipCode", fields.get("cp"))
                .put("city", fields.getOrDefault("locality", "").trim())
                .put("autorities", new JSONArray().put("user")).put("myNotele", new JSONArray());
        server.data.getJSONArray("users").put(user);
        if (multipart.files.containsKey("picture")) {
            pictures.put(email, multipart.files.get("picture").bytes);
        }
        return new JSONObject().put("signup", true);
    }

    /** Localities or local areas of the data, in the shape of the app's Locality. */
    private Object localities(String key) throws JSONException {
        JSONArray places = server.data.getJSONArray(key);
        JSONArray answer = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            answer.put(new JSONObject().put("loc", place.getString("name")).put("data", place.getString("zip"))
                    .put("value", place.getString("zip") + " " + place.getString("name")));
        }
        return new JSONObject().put("localities", answer);
    }

    /** The session user's My Notele items (with the right ctrl); an event leads to its page on the site. */
    private Object myNotele(StationServer.Request request) throws JSONException {
        if (!server.validCtrl(request)) {
            return null;
        }
        JSONArray items = request.session.user.getJSONArray("myNotele");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject article = item.has("article") ? server.article(item.getInt("article")) : null;
            answer.put(StationServer.pick(item, "socialType", "text")
                    .put("content", article != null ? server.articleUrl(article.getInt("id")) : "https://" + server.data.getString("siteHost") + item.getString("event"))
                    .put("picture", server.base() + "/img/" + (article != null ? article.getString("picture") : item.getString("picture")) + "-750.png")
                    .put("userPicture", server.base() + "/img/" + item.getString("userPicture") + ".png"));
        }
        return answer;
    }
}
