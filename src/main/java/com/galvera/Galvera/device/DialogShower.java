/*
 * Runs on the UI thread: builds the warning dialog, records it in DeviceInfo.openDialog so no
 * second one is built, then shows it.
 */
package com.galvera.Galvera.device;

import android.app.AlertDialog;

final class DialogShower implements Runnable {

    final AlertDialog.Builder builder;

    DialogShower(AlertDialog.Builder alertDialog) {
        this.builder = alertDialog;
    }

    @Override
    public final void run() {
        DeviceInfo.openDialog = this.builder.create();
        DeviceInfo.openDialog.show();
    }
}
