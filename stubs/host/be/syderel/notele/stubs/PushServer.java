/*
 * Stand-in for the SmartPush push server (the dev/prod URLs given to SmartPushUtils.setAllDatas,
 * which LaunchActivity takes from the system property smartpush.baseUrl). It takes the registration
 * POST that SmartPushHttpDownloadUtility.registerToServer sends, checks its Basic account against
 * the one given to start(), and keeps each registration in memory for the test to read.
 */
package be.syderel.notele.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralleria.smartpush.smartpushlibrary.utils.SmartPushHttpDownloadUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServer {
    private static final String BASE_PATH = "/rest/secure/v1/";

    /** One registration: the Firebase token and the device data sent with it. */
    public static class Registration {
        public final String token;
        public final Map<String, String> device;

        Registration(String token, Map<String, String> device) {
            this.token = token;
            this.device = device;
        }
    }

    private final HttpServer server;
    private final String expectedAuthorization;
    private final List<Registration> registrations = Collections.synchronizedList(new ArrayList<Registration>());

    private PushServer(String login, String password) throws IOException {
        expectedAuthorization = "Basic " + Base64.getEncoder()
                .encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH + SmartPushHttpDownloadUtility.REGISTER_PATH, this::handleRegister);
    }

    /** Starts a server on a free 127.0.0.1 port that accepts only the given account. */
    public static PushServer start(String login, String password) throws IOException {
        PushServer pushServer = new PushServer(login, password);
        pushServer.server.start();
        return pushServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base URL to give setAllDatas as server URL, ends with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /** The registrations received so far, oldest first. */
    public List<Registration> registrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    private void handleRegister(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals(BASE_PATH + SmartPushHttpDownloadUtility.REGISTER_PATH)) {
                reply(exchange, 404, JSONObject.quote("no such path: " + path));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, JSONObject.quote(exchange.getRequestMethod() + " not allowed"));
                return;
            }
            if (!expectedAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"smartpush\"");
                reply(exchange, 401, JSONObject.quote("unauthorized"));
                return;
            }
            JSONObject body;
            try {
                body = new JSONObject(readBody(exchange.getRequestBody()));
            } catch (JSONException e) {
                reply(exchange, 400, JSONObject.quote("bad JSON: " + e.getMessage()));
                return;
            }
            String token = body.optString("token", null);
            if (token == null) {
                reply(exchange, 400, JSONObject.quote("no token"));
                return;
            }
            Map<String, String> device = new HashMap<>();
            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!key.equals("token")) {
                    device.put(key, body.optString(key));
                }
            }
            registrations.add(new Registration(token, device));
            JSONObject answer = new JSONObject();
            answer.put("token", token);
            answer.put("deviceId", device.get("deviceId"));
            answer.put("registrations", registrations.size());
            reply(exchange, 201, answer.toString());
        } catch (JSONException e) {
            reply(exchange, 500, JSONObject.quote(e.getMessage()));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
