package be.syderel.notele.models.reporter;

/**
 * A tag offered to the reporter; filled by Gson.
 */
public class ReporterTag {
    /**
     * Null when the JSON item has no name key.
     */
    private String name;

    public String getName() {
        return name;
    }
}
