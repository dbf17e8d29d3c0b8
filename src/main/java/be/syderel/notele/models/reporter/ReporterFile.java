package be.syderel.notele.models.reporter;

/**
 * A file attached to a report or a tip: its type, its name and its path or URL.
 */
public class ReporterFile {
    private ReporterFileType type;
    private String name;
    /**
     * Kept exactly as given: a local path or a remote URL, depending on the file.
     */
    private String uri;

    public ReporterFile(ReporterFileType type, String name, String uri) {
        this.type = type;
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public ReporterFileType getType() {
        return type;
    }

    public String getURI() {
        return uri;
    }
}
