/*
 * Callback that receives an activity result's request code, intent and extras.
 */
package com.galvera.Galvera.communication;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityResultListener {
	public void onActivityResult(int requestCode, Intent intent, Bundle extras);
}
