package be.syderel.notele.network.routers;

public enum GestcomRouter {
    ADD_DETAILS("/json", 1);

    public static final String BASE_URL = "https://billing.example/w/app";

    private int method;
    private String url;

    GestcomRouter(String url, int method) {
        this.method = method;
        this.url = BASE_URL + url;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
}
