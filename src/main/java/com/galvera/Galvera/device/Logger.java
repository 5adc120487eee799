package com.galvera.Galvera.device;

import android.util.Log;

import com.galvera.Galvera.config.ActivityProvider;

/**
 * Writes to the Android log under one tag, only while ActivityProvider.loggingEnabled.
 */
public final class Logger {
  private static final String TAG = "Galvera";

  public static void log(String message) {
    if (ActivityProvider.loggingEnabled) {
      Log.d(TAG, message);
    }
  }

  public static void info(String message) {
    if (ActivityProvider.loggingEnabled) {
      Log.i(TAG, message);
    }
  }

  public static void warn(String message) {
    if (ActivityProvider.loggingEnabled) {
      Log.w(TAG, message);
    }
  }

  public static void error(String message) {
    if (ActivityProvider.loggingEnabled) {
      Log.e(TAG, message);
    }
  }
}
