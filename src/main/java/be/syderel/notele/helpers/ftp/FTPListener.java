/*
 * Callbacks for each file's progress label and percentage, and the overall outcome.
 */
package be.syderel.notele.helpers.ftp;

public interface FTPListener {
    void onFTPUploadProgress(String target, int percentage);
    void onFTPUploadFinished(boolean success);
}
