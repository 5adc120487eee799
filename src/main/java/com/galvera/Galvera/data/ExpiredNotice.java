package com.galvera.Galvera.data;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvera.Galvera.config.ActivityProvider;

/**
 * Shows on the current activity that the build has expired; nothing without an activity.
 */
final class ExpiredNotice implements Runnable {

  @Override
  public final void run() {
    // Dialogs must be shown on the UI thread, so this runs from there. With no current activity,
    // nothing is shown.
    Activity activity = ActivityProvider.getCurrentActivity();
    if (activity != null) {
      new AlertDialog.Builder(activity)
          .setTitle("Build expired")
          .setMessage("This build has expired.")
          .show();
    }
  }
}
