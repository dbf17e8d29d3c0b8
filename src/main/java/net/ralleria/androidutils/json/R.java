package net.ralleria.androidutils.json;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886128;

        private string() {
        }
    }
}
