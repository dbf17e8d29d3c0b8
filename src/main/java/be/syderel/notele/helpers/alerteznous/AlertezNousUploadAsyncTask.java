/*
 * Sends a contact report, with an optional local image and video, to a fixed route as a multipart
 * form and tells a listener whether the server accepted it. doInBackground builds the form from
 * the model and runs the request synchronously on a worker thread. It returns the body text only
 * for a successful HTTP status and null otherwise. onPostExecute then runs on the main thread,
 * reads the JSON "result" flag from that text and passes it on; unparsable text or a missing flag
 * counts as false.
 */
package be.syderel.notele.helpers.alerteznous;

import android.os.AsyncTask;

import be.syderel.notele.models.AlertezNous;
import be.syderel.notele.models.reporter.ReporterFile;
import be.syderel.notele.models.reporter.ReporterFileType;
import be.syderel.notele.network.routers.NoteleRouter;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertezNousUploadAsyncTask extends AsyncTask<Void, Void, String> {

  /**
   * May be null, in which case the outcome is computed and then dropped.
   */
  private AlertezNousUploadListener listener;
  private AlertezNous alertezNous;

  public AlertezNousUploadAsyncTask(
      AlertezNous alertezNous,
      AlertezNousUploadListener listener
  ) {
    this.alertezNous = alertezNous;
    this.listener = listener;
  }

  @Override
  protected void onPostExecute(String response) {
    super.onPostExecute(response);

    boolean result = false;
    // A failed request yields no response and counts as a failed upload
    if (response != null) {
      try {
        JSONObject responseObject = new JSONObject(response);
        result = responseObject.getBoolean("result");
      } catch (JSONException e) {
        e.printStackTrace();
        result = false;
      }
    }

    if (this.listener != null) {
      this.listener.onUploadFinish(result);
    }
  }

  @Override
  protected String doInBackground(Void... voids) {
    OkHttpClient client = new OkHttpClient();
    ReporterFile bitmap = this.alertezNous.getFileOfType(ReporterFileType.LOCAL_IMAGE);
    ReporterFile video = this.alertezNous.getFileOfType(ReporterFileType.VIDEO);
    // The location is sent with every digit and every space removed, so "1000 Bruxelles" becomes
    // "Bruxelles".
    MultipartBody.Builder builder = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("firstName", this.alertezNous.getFirstName())
        .addFormDataPart("lastName", this.alertezNous.getLastName())
        .addFormDataPart("email", this.alertezNous.getEmail())
        .addFormDataPart("phone", this.alertezNous.getPhone())
        .addFormDataPart("location", this.alertezNous.getLocation().replaceAll("\\d", "").replaceAll(" ", ""))
        .addFormDataPart("subject", this.alertezNous.getSubject())
        .addFormDataPart("description", this.alertezNous.getMessage())
    ;

    if (bitmap != null) {
      // Each file part is named after the file and typed by guessing from the extension in its
      // URI, so a .jpg path is sent as image/jpeg.
      builder = builder.addFormDataPart("image", bitmap.getName(),
          RequestBody.create(MediaType.parse(URLConnection.guessContentTypeFromName(bitmap.getURI())),
              new File(bitmap.getURI())));
    }
    if (video != null) {
      builder = builder.addFormDataPart("video", video.getName(),
          RequestBody.create(MediaType.parse(URLConnection.guessContentTypeFromName(video.getURI())),
              new File(video.getURI())));
    }
    RequestBody body = builder.build();

    Request request = new Request.Builder()
        .url(NoteleRouter.ALERTEZ_NOUS.getUrl())
        .post(body)
        .build();
    try {
      Response response = client.newCall(request).execute();
      // A non-2xx status is treated like a network error: the response is closed and null signals
      // failure.
      if (!response.isSuccessful()) {
        response.close();
        return null;
      }
      return response.body().string();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
