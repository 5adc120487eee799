/*
 * Tests DeviceInfo's static queries under Robolectric: screen size, the always-finish-activities
 * setting, network type and installed packages. setUp clears the activity holder, the stored
 * display metrics, screen size and layout, and any open dialog. Several tests can therefore check
 * the no-activity answer before calling start. Config qualifiers change the simulated display for
 * single tests.
 */
package com.galvera.Galvera.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galvera.Galvera.TestHost;
import com.galvera.Galvera.communication.ActivityHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    // Clearing these lets each test see the no-activity results, which several tests assert before
    // start runs.
    ActivityHolder.setActivity(null);
    TestHost.reset(DeviceInfo.class, "displayMetrics", null);
    TestHost.reset(DeviceInfo.class, "screenSizeInches", -1.0);
    TestHost.reset(DeviceInfo.class, "screenLayout", -1);
    DeviceInfo.openDialog = null;
  }

  private void start() throws Exception {
    activity = TestHost.start(Activity.class, "release");
  }

  @Test
  public void screenDiagonalDecidesPhoneOrTablet() throws Exception {
    // Before any activity exists, the diagonal is a fixed 4.5. After start, the default screen is
    // expected at or below 3.7, which counts as phone sized and not a tablet.
    assertEquals(4.5, DeviceInfo.getScreenDiagonal(), 0.0);
    start();
    assertTrue(DeviceInfo.getScreenDiagonal() <= 3.7);
    assertFalse(DeviceInfo.isTablet());
    assertTrue(DeviceInfo.isPhoneSized());
  }

  @Test
  @Config(qualifiers = "w450dp-h800dp-mdpi")
  public void largePhoneIsNotPhoneSized() throws Exception {
    start();
    // At mdpi, dp divided by 160 gives inches: 450 gives 2.81 and 800 gives 5.0. hypot combines
    // them to about 5.74, which is expected to be neither phone sized nor a tablet.
    assertEquals(Math.hypot(450 / 160.0, 800 / 160.0), DeviceInfo.getScreenDiagonal(), 0.01);
    assertFalse(DeviceInfo.isTablet());
    assertFalse(DeviceInfo.isPhoneSized());
  }

  @Test
  @Config(qualifiers = "w800dp-h1280dp-mdpi")
  public void tabletDiagonalIsTablet() throws Exception {
    start();
    // 800 by 1280 dp at mdpi gives 5.0 and 8.0 inches, a diagonal of about 9.43, which is expected
    // to count as a tablet.
    assertTrue(DeviceInfo.isTablet());
  }

  @Test
  public void alwaysFinishActivitiesAlertsOnce() throws Exception {
    start();
    // With the setting off, the check returns false and no dialog appears after the looper runs.
    assertFalse(DeviceInfo.checkDoNotKeepActivities());
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    Settings.Global.putInt(activity.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
    // With the setting on, every call returns true, but two calls are expected to show only one
    // dialog.
    assertTrue(DeviceInfo.checkDoNotKeepActivities());
    assertTrue(DeviceInfo.checkDoNotKeepActivities());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ShadowDialog.getShownDialogs().size());
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  /**
   * Makes a connected network of the given type and subtype the active network of the shadowed
   * manager.
   */
  private static void connect(ConnectivityManager manager, int type, int subtype) {
    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        type, subtype, true, NetworkInfo.State.CONNECTED));
  }

  @Test
  public void connectionDependsOnNetworkType() throws Exception {
    // Without an activity, the test expects no connection.
    assertFalse(DeviceInfo.hasDataConnection());
    start();
    ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

    connect(manager, ConnectivityManager.TYPE_WIFI, 0);
    assertTrue(DeviceInfo.hasDataConnection());
    assertTrue(DeviceInfo.isWifiConnected());

    // Wi-Fi and LTE mobile count as data connections, EDGE mobile does not, and no active network
    // means none. Only Wi-Fi makes isWifiConnected true.
    connect(manager, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
    assertTrue(DeviceInfo.hasDataConnection());
    assertFalse(DeviceInfo.isWifiConnected());

    connect(manager, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
    assertFalse(DeviceInfo.hasDataConnection());

    shadowOf(manager).setActiveNetworkInfo(null);
    assertFalse(DeviceInfo.hasDataConnection());
  }

  @Test
  public void packagesAndScreenLayout() throws Exception {
    // Before start, even this package is reported absent. Afterwards it is found, while an unknown
    // name still is not.
    assertFalse(DeviceInfo.isPackageInstalled("com.example.passmsg"));
    start();
    assertTrue(DeviceInfo.isPackageInstalled("com.example.passmsg"));
    assertFalse(DeviceInfo.isPackageInstalled("com.example.absent"));
    // Expected to equal the screenLayout bit field of the activity's configuration.
    assertEquals(activity.getResources().getConfiguration().screenLayout, DeviceInfo.getScreenLayout());
  }
}
