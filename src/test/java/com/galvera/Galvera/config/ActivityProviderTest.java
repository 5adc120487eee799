/*
 * Tests how ActivityProvider reads host state from ActivityHolder, ClientInfo and its environment
 * field. It covers the web app settings JSON with exactly 28 keys, readiness that needs both an
 * activity and a listener, and the host kind checks. It also covers the dev-environment flag and
 * the failed-analytics file name built from the client id. Static state is cleared before each
 * test and the environment restored after, because these holders live for the whole process.
 */
package com.galvera.Galvera.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;

import com.galvera.Galvera.TestHost;
import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.view.WebContainerView;

import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityProviderTest {

  /**
   * ActivityHolder and ClientInfo are static, so each test starts with no activity, no listener
   * and no client id.
   */
  @Before
  public void setUp() {
    ActivityHolder.setActivity(null);
    ActivityHolder.setListener(null);
    ClientInfo.clientId = null;
  }

  @After
  public void tearDown() {
    ActivityProvider.environment = Environment.PRODUCTION;
  }

  @Test
  public void webAppSettingsDescribeTheHostApp() throws Exception {
    Activity activity = TestHost.start(Activity.class, "release");
    // Robolectric lets the test set which installer the package reports.
    activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
    ClientInfo.clientId = "client-7";

    JSONObject settings = ActivityProvider.buildWebAppSettings();

    String[] keys = {"version", "build", "platform", "platformVersion", "deviceType", "tablet", "webview",
        "standaloneApp", "sandbox", "jailbroken", "hasRespondsTo", "hasNativeAuth", "hasNativePlayer",
        "hasNativeTopBar", "hasNativeTopBarActionButton", "hasOAuth2", "hasSessionSupport",
        "canUseAdvertisingTracking", "deviceId", "openUDID", "odin1", "unhashedAdvertisingIndentifier",
        "advertisingIdentifier", "macAddress", "clientId", "keyHash", "packageName", "installerPackageName"};
    for (String key : keys) {
      assertTrue(key, settings.has(key));
    }
    // Matching the count proves there are no keys beyond the 28 listed.
    assertEquals(keys.length, settings.length());
    assertEquals("android", settings.getString("platform"));
    assertEquals(Build.VERSION.SDK_INT, settings.getInt("platformVersion"));
    assertEquals("client-7", settings.getString("clientId"));
    // The activity belongs to the test app, so its package name is reported.
    assertEquals("com.example.passmsg", settings.getString("packageName"));
    assertEquals("com.android.vending", settings.getString("installerPackageName"));
    // keyHash is expected to be the unwrapped Base64 of the SHA-1 digest of the signing
    // certificate's DER bytes.
    byte[] sha1 = MessageDigest.getInstance("SHA").digest(TestHost.certificate("release"));
    assertEquals(Base64.encodeToString(sha1, Base64.NO_WRAP), settings.getString("keyHash"));
    assertFalse(settings.getBoolean("sandbox"));
    assertFalse(settings.getBoolean("standaloneApp"));
  }

  @Test
  public void readyOnlyWithActivityAndListener() throws Exception {
    // isReady is true only with both set: a listener alone, an activity alone or neither all give
    // false.
    assertFalse(ActivityProvider.isReady());
    ActivityHolder.setListener(new Object());
    assertFalse(ActivityProvider.isReady());
    ActivityHolder.setListener(null);
    TestHost.start(Activity.class, "release");
    assertFalse(ActivityProvider.isReady());
    ActivityHolder.setListener(new Object());
    assertTrue(ActivityProvider.isReady());
  }

  @Test
  public void hostKindEnvironmentAndFailedAnalyticsFile() throws Exception {
    // With no activity both host checks are false; a plain Activity is neither standalone nor a
    // web container, while a WebContainerView activity counts as a web container.
    assertFalse(ActivityProvider.isStandaloneApp());
    assertFalse(ActivityProvider.isWebContainer());
    TestHost.start(Activity.class, "release");
    assertFalse(ActivityProvider.isStandaloneApp());
    assertFalse(ActivityProvider.isWebContainer());
    TestHost.start(WebContainerView.class, "release");
    assertTrue(ActivityProvider.isWebContainer());

    assertFalse(ActivityProvider.isDevEnvironment());
    ActivityProvider.environment = Environment.DEV;
    assertTrue(ActivityProvider.isDevEnvironment());

    // Without a client id there is no file name; with client-7 the name is the id followed by
    // _failed_analytics_events.json.
    assertNull(ActivityProvider.getFailedAnalyticsFileName());
    ClientInfo.clientId = "client-7";
    assertEquals("client-7_failed_analytics_events.json", ActivityProvider.getFailedAnalyticsFileName());
  }
}
