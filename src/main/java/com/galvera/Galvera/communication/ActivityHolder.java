package com.galvera.Galvera.communication;

import android.app.Activity;

/**
 * Holds the host's Activity and its listener. The listener is kept as an Object.
 */
public final class ActivityHolder {
  /**
   * Both fields are static, one per process; passing null to a setter clears it.
   */
  private static Activity activity = null;
  private static Object listener = null;

  public static Activity getActivity() {
    return activity;
  }

  public static void setActivity(Activity activity) {
    ActivityHolder.activity = activity;
  }

  /**
   * Only a null check; the listener's type is never tested here.
   */
  public static boolean hasListener() {
    return listener != null;
  }

  public static void setListener(Object listener) {
    ActivityHolder.listener = listener;
  }
}
