/*
 * Gives empty bodies to the starting, ending, resuming and two failure callbacks of
 * SessionManagerListener, so subclasses still must implement the started, ended, resumed and
 * suspended ones.
 */
package be.syderel.notele.helpers.cast;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

public abstract class CastSessionListener implements SessionManagerListener {

  @Override
  public void onSessionEnding(Session session) {

  }

  @Override
  public void onSessionResuming(Session session, String sessionId) {

  }

  @Override
  public void onSessionStarting(Session session) {

  }

  @Override
  public void onSessionStartFailed(Session session, int error) {

  }

  @Override
  public void onSessionResumeFailed(Session session, int error) {

  }
}
