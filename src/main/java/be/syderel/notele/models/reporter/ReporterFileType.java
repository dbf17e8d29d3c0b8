package be.syderel.notele.models.reporter;

import be.syderel.notele.R;

/**
 * The kinds of file a report sends, each with the text shown while it uploads.
 */
public enum ReporterFileType {
    LOCAL_IMAGE(R.string.reporter_upload_image),
    /**
     * Both image types share the same upload text. They differ only in where the file comes from.
     */
    REMOTE_IMAGE(R.string.reporter_upload_image),
    VIDEO(R.string.reporter_upload_video),
    XML(R.string.reporter_upload_xml);

    private int progressResource;

    ReporterFileType(int progressResource) {
        this.progressResource = progressResource;
    }

    public int getProgressResource() {
        return progressResource;
    }
}
