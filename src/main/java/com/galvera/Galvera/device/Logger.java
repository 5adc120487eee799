/*
 * Thin wrapper over android.util.Log. Each level method passes its priority to write, which checks
 * ActivityProvider.loggingEnabled on every call, so changing the flag takes effect at once.
 */
package com.galvera.Galvera.device;

import android.util.Log;

import com.galvera.Galvera.config.ActivityProvider;

/**
 * Writes to the Android log under one tag, only while ActivityProvider.loggingEnabled.
 */
public final class Logger {
  private static final String TAG = "Galvera";

  public static void log(String message) {
    write(Log.DEBUG, message);
  }

  public static void info(String message) {
    write(Log.INFO, message);
  }

  public static void warn(String message) {
    write(Log.WARN, message);
  }

  public static void error(String message) {
    write(Log.ERROR, message);
  }

  private static void write(int priority, String message) {
    if (ActivityProvider.loggingEnabled) {
      Log.println(priority, TAG, message);
    }
  }
}
