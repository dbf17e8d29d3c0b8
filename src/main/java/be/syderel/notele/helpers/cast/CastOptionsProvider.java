/*
 * Builds the Cast framework configuration: the receiver application to launch, and media options
 * under which both the media notification and the expanded controller open
 * CastExpandedControlsActivity.
 */
package be.syderel.notele.helpers.cast;

import android.content.Context;

import be.syderel.notele.controllers.CastExpandedControlsActivity;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

  @Override
  public CastOptions getCastOptions(Context context) {
    NotificationOptions notificationOptions = new NotificationOptions.Builder()
        .setTargetActivityClassName(CastExpandedControlsActivity.class.getName())
        .build();
    CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
        .setNotificationOptions(notificationOptions)
        .setExpandedControllerActivityClassName(CastExpandedControlsActivity.class.getName())
        .build();

    // The receiver ID selects the application started on the cast device.
    return new CastOptions.Builder()
        .setReceiverApplicationId("CC1AD845")
        .setCastMediaOptions(mediaOptions)
        .build();
  }

  @Override
  public List<SessionProvider> getAdditionalSessionProviders(Context context) {
    // Null adds no session providers beyond the standard Cast one.
    return null;
  }
}
