/*
 * Tests BuildVerifier's checks that depend on the signature, using the debug and release test
 * certificates. It also covers the lookup of the installing package and shows that
 * showExpiredNotice displays its dialog only when a current activity is set.
 */
package com.galvera.Galvera.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Base64;

import com.galvera.Galvera.TestHost;
import com.galvera.Galvera.communication.ActivityHolder;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BuildVerifierTest {

  @Test
  public void signerDecidesDebugFlagDigestAndExpiry() throws Exception {
    Activity activity = TestHost.start(Activity.class, "debug");
    // Each certificate fixes the debug flag and expiry result the verifier must report; the digest
    // is the unwrapped Base64 of SHA-1 over the certificate bytes.
    assertFalse(BuildVerifier.isDebugSigned(activity));
    assertTrue(BuildVerifier.isExpired());
    byte[] sha1 = MessageDigest.getInstance("SHA").digest(TestHost.certificate("debug"));
    assertEquals(Base64.encodeToString(sha1, Base64.NO_WRAP), BuildVerifier.getSignatureDigest(activity));

    activity = TestHost.start(Activity.class, "release");
    assertTrue(BuildVerifier.isDebugSigned(activity));
    assertFalse(BuildVerifier.isExpired());
  }

  @Test
  public void installerPackageIsTheOneThatInstalledTheApp() throws Exception {
    Activity activity = TestHost.start(Activity.class, "release");
    // With no installer recorded the result is null, not an empty string.
    assertNull(BuildVerifier.getInstallerPackage(activity));
    activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
    assertEquals("com.android.vending", BuildVerifier.getInstallerPackage(activity));
  }

  @Test
  public void expiredNoticeShowsOnTheCurrentActivity() throws Exception {
    ActivityHolder.setActivity(null);
    // With no activity nothing is shown; idling the main looper first runs any queued work so the
    // check is not premature.
    BuildVerifier.showExpiredNotice();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    TestHost.start(Activity.class, "debug");
    BuildVerifier.showExpiredNotice();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // Only the word "expired" in the dialog's message is matched.
    assertTrue(shadowOf(dialog).getMessage().toString().contains("expired"));
  }
}
