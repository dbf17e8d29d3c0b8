/*
 * Callback receiving whether the server reported the contact upload a success.
 */
package be.syderel.notele.helpers.alerteznous;

public interface AlertezNousUploadListener  {
    public void onUploadFinish(boolean result);
}
