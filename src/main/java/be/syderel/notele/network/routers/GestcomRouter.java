/*
 * Names one remote endpoint together with its Volley HTTP method; getUrl puts BASE_URL in front of
 * the path.
 */
package be.syderel.notele.network.routers;

import com.android.volley.Request;

public enum GestcomRouter {
    ADD_DETAILS("/json", Request.Method.POST);

    // The system property gestcom.baseUrl points the app at another server.
    public static final String BASE_URL = System.getProperty("gestcom.baseUrl", "https://billing.example/w/app");

    private int method;
    private String url;

    GestcomRouter(String url, int method) {
        this.method = method;
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    /**
     * BASE_URL is fixed when the enum class loads, so ADD_DETAILS always gives that base followed
     * by /json.
     */
    public String getUrl() {
        return BASE_URL + url;
    }
}
