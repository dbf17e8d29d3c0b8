/*
 * Registers a user by posting their details as a multipart form to the sign-up route on a
 * background thread, then reports the outcome on the main thread. doInBackground builds the form
 * from the User given to the constructor and attaches the picture file when it exists on disk. It
 * runs the request synchronously with OkHttp and returns the raw response body, or null when the
 * call throws or the status is not successful. onPostExecute reads the boolean "signup" field from
 * that body and passes it to the listener, so null or unreadable data counts as not signed up.
 */
package be.syderel.notele.helpers.register;

import android.os.AsyncTask;

import be.syderel.notele.models.user.User;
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

/**
 * Takes no input and reports no progress; the String returned by doInBackground becomes the
 * argument of onPostExecute.
 */
public class RegisterAsyncTask extends AsyncTask<Void, Void, String> {

    private User userToRegister;
    private RegisterListener listener;

    public RegisterAsyncTask(User userToRegister, RegisterListener listener) {
        this.userToRegister = userToRegister;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String responseData) {
        super.onPostExecute(responseData);

        // Starts as false, so a null body, a JSON parse error or a missing key all report a failed
        // sign-up.
        boolean isSignedUp = false;

        // a failed request gives no response data
        if (responseData != null) {
            try {
                JSONObject obJSON = new JSONObject(responseData);
                // getBoolean throws JSONException when the key is absent or its value is not a
                // boolean, which leaves isSignedUp false.
                isSignedUp = obJSON.getBoolean("signup");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Without a listener the result is dropped, but the account request has still been sent.
        if ( listener != null ){
            listener.onRegisterFinish(isSignedUp);
        }
    }

    @Override
    protected String  doInBackground(Void... voids) {

        OkHttpClient client = new OkHttpClient();

        MultipartBody.Builder multipart = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(User.KEY_gender,this.userToRegister.getGender())
                .addFormDataPart(User.KEY_firstName,this.userToRegister.getFirstName())
                .addFormDataPart(User.KEY_lastName,this.userToRegister.getLastName())
                .addFormDataPart(User.KEY_localArea,this.userToRegister.getLocalArea().replaceAll("\\d",""))
                .addFormDataPart(User.KEY_usePersonalData,this.userToRegister.getUsePersonalData())
                .addFormDataPart(User.KEY_mail,this.userToRegister.getEmail())
                .addFormDataPart(User.KEY_password,this.userToRegister.getPassword())
                .addFormDataPart(User.KEY_acceptGdpr,this.userToRegister.getGdpr())
                .addFormDataPart(User.KEY_acceptNotify,this.userToRegister.getAcceptNotify())
                .addFormDataPart(User.KEY_code,this.userToRegister.getCode())
                .addFormDataPart(User.KEY_birthDay,this.userToRegister.getBirthDay())
                .addFormDataPart(User.KEY_phoneNumber,this.userToRegister.getPhoneNumber())
                .addFormDataPart(User.KEY_postalAddress,this.userToRegister.getPostalAddress())
                .addFormDataPart(User.KEY_zip,this.userToRegister.getZipCode())
                .addFormDataPart(User.KEY_city,this.userToRegister.getCity().replaceAll("\\d",""));

        // The picture is optional: no Uri, no path or no file on disk means the form goes out
        // without it.
        if(this.userToRegister.getPicture() != null && this.userToRegister.getPicture().getPath() != null){
            File file = new File(this.userToRegister.getPicture().getPath());

            if (file.exists()) {
                // The content type is guessed from the file name alone, so a path without a known
                // extension gives no type and the picture is sent untyped.
                String contentType = URLConnection.guessContentTypeFromName(this.userToRegister.getPicture().getPath());
                // The part's file name is the Uri's last path segment, so a path ending in
                // "/photos/me.jpg" uploads as "me.jpg".
                multipart.addFormDataPart(User.KEY_picture,this.userToRegister.getPicture().getLastPathSegment(),RequestBody.create(contentType == null ? null : MediaType.parse(contentType),file));
            }
        }

        RequestBody requestBody = multipart.build();

        Request request = new Request.Builder()
                .url(NoteleRouter.SIGN_UP.getUrl())
                .post(requestBody)
                .build();

        try {
            // execute() blocks until the reply arrives, which is allowed here because
            // doInBackground runs off the main thread.
            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                // Only a 2xx status returns the body; any other status falls through to the null
                // return below.
                return response.body().string();
            }
            response.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
