/*
 * Stand-in for Firebase's token service under Robolectric, where there is no initialised FirebaseApp
 * and no Google server to hand out tokens: one FirebaseInstanceId whose getToken makes the token of
 * this device (its ANDROID_ID) for the sender and scope asked, the same each time they are asked
 * again. Registered in src/test/resources/robolectric.properties.
 */
package be.syderel.notele.stubs;

import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {
    private static FirebaseInstanceId instance;

    @Implementation
    protected static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = Shadow.newInstanceOf(FirebaseInstanceId.class);
        }
        return instance;
    }

    @Implementation
    protected String getToken(String senderId, String scope) {
        String device = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // This never throws. The real getToken throws IOException when no token can be fetched.
        return senderId + ":" + UUID.nameUUIDFromBytes((device + "/" + senderId + "/" + scope).getBytes(StandardCharsets.UTF_8));
    }
}
