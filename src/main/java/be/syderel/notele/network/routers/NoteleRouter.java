/*
 * Lists the main server's endpoints as pairs of path and Volley HTTP method. The webservices build
 * request URLs from getUrl and pass getMethod to Volley request constructors. Most entries use
 * GET; SIGN_UP and ALERTEZ_NOUS use POST.
 */
package be.syderel.notele.network.routers;

import com.android.volley.Request;

public enum NoteleRouter {
    SIGN_IN("/signin", Request.Method.GET),
    SIGN_UP("/signup", Request.Method.POST),
    SIGN_UP_CODE("/signUpCode", Request.Method.GET),
    MENU("/nav", Request.Method.GET),
    LOCALITIES("/localities", Request.Method.GET),
    LOCAL_AREA("/localarea", Request.Method.GET),
    MY_NOTELE("/monNoteleNewPage", Request.Method.GET),
    CONTEST_ANSWER("/playGame", Request.Method.GET),
    LOGOUT("/security/logout", Request.Method.GET),
    REPORTER_TOPIC("/reporterTopic", Request.Method.GET),
    REPORTER_PICTURE_LIB("/picturesLib", Request.Method.GET),
    REPORTER_TAGS_LIST("/tagsList", Request.Method.GET),
    NEW_PUBLICATION("/newPublication", Request.Method.GET),
    SEARCH("/toSearch", Request.Method.GET),
    ROUTE("/urlRoute", Request.Method.GET),
    ALERTEZ_NOUS("/alertezNous", Request.Method.POST),
    MON_NOTELE_BADGE("/monNoteleBadge", Request.Method.GET);

    // The system property notele.baseUrl points the app at another server.
    public static final String BASE_URL = System.getProperty("notele.baseUrl", "https://www.tvnews.example/appMobile");

    /**
     * Holds a Volley Request.Method constant, an int such as Request.Method.GET.
     */
    private int method;
    private String url;

    NoteleRouter(String url, int method) {
        this.method = method;
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    /**
     * Joins BASE_URL, which is fixed at class load, with the path; SEARCH gives the base followed
     * by /toSearch.
     */
    public String getUrl() {
        return BASE_URL + url;
    }
}
