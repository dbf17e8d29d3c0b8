/*
 * Gathers app-wide compile-time settings: test-mode switches, search paging sizes, a default
 * section color and the subscription address.
 */
package be.syderel.notele.helpers;

public class Constants {

    public static final boolean USE_TEST_API = false;

     public static final int SEARCH_MAX_RESULT = 30;
    public static final int  SEARCH_PREFETCH_DISTANCE = 5;

    public static final String DEFAULT_SECTION_COLOR = "#ffffff";

    public static final String SUBSCRIPTION_URL = "https://www.tvchannel.example";

    public static final boolean TEST_LIVE_STREAM = false;
}
