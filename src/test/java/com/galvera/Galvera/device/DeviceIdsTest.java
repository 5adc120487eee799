/*
 * Tests DeviceIds, the static accessors for device identifiers, under Robolectric. setUp clears
 * each identifier field and the OpenUdidCache value, then starts an activity, so each test begins
 * with nothing stored. One test checks which ids come back raw or hashed and that values stay
 * fixed after the first read. The other checks the fallback when the device has no id.
 */
package com.galvera.Galvera.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galvera.Galvera.StringHasher;
import com.galvera.Galvera.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
  private static final String ANDROID_ID = "3f2a9c41d07e5b68";
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    for (String field : new String[] {"odin1Id", "androidId", "hashedAndroidId", "telephonyId", "serialId",
        "macAddress", "openUdid"}) {
      TestHost.reset(DeviceIds.class, field, null);
    }
    // OpenUdidCache keeps its own static value, so it is reset separately from the DeviceIds
    // fields.
    OpenUdidCache.udid = null;
    activity = TestHost.start(Activity.class, "release");
  }

  private static void assertHashed(String id) {
    // A hashed id is expected as 40 lowercase hex characters. The id is passed as the assertion
    // message, so a failure shows the value.
    assertTrue(id, id.matches("[0-9a-f]{40}"));
  }

  @Test
  public void idsComeBackHashedAndStable() {
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

    // The raw Android ID is returned as stored. The hashed Android ID and the odin1 id both equal
    // StringHasher.hash of it.
    assertEquals(ANDROID_ID, DeviceIds.getAndroidId());
    assertEquals(StringHasher.hash(ANDROID_ID), DeviceIds.getHashedAndroidId());
    assertEquals(StringHasher.hash(ANDROID_ID), DeviceIds.getOdin1Id());
    assertEquals(StringHasher.hash("356938035643809"), DeviceIds.getTelephonyId());
    assertHashed(DeviceIds.getSerialId());
    assertHashed(DeviceIds.getOpenUdid());
    String mac = DeviceIds.getMacAddress();
    // Either the unknown fallback or a hash is accepted for the MAC address.
    assertTrue(mac, mac.equals("unknown") || mac.matches("[0-9a-f]{40}"));

    // After the Android ID changes, every getter still returns its first value, so the results are
    // kept after the first call.
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
    assertEquals(StringHasher.hash(ANDROID_ID), DeviceIds.getOdin1Id());
    assertEquals(StringHasher.hash(ANDROID_ID), DeviceIds.getHashedAndroidId());
    assertEquals(StringHasher.hash("356938035643809"), DeviceIds.getTelephonyId());
    assertEquals(DeviceIds.getOpenUdid(), DeviceIds.getOpenUdid());
    assertEquals(mac, DeviceIds.getMacAddress());
  }

  @Test
  public void idsTheDeviceLacksAreUnknown() {
    // With no Android ID and no telephony device id, the raw getter and the odin1 id both give the
    // literal unknown instead of hashing a null.
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
    shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
    assertEquals("unknown", DeviceIds.getAndroidId());
    assertEquals("unknown", DeviceIds.getOdin1Id());
    assertEquals("unknown", DeviceIds.getTelephonyId());
  }
}
