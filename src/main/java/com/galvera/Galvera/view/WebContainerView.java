package com.galvera.Galvera.view;

import android.app.Activity;

/**
 * The SDK's web container screen.
 */
public class WebContainerView extends Activity {
}
