/*
 * Reads the running package's signing certificates and installer through PackageManager and
 * decides whether the build counts as expired. isExpired takes its Context from ActivityProvider
 * and combines isDebugSigned with a check of the current time against expiryDate.
 * showExpiredNotice only queues an ExpiredNotice on the main looper and does not check expiry
 * itself. Lookup failures are logged or swallowed, so callers get null or a default value instead
 * of an exception.
 */
package com.galvera.Galvera.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

import com.galvera.Galvera.config.ActivityProvider;
import com.galvera.Galvera.device.Logger;

public final class BuildVerifier {
  /**
   * The month argument of GregorianCalendar is zero-based, and the time is read in the device's
   * default time zone.
   */
  public static final GregorianCalendar expiryDate = new GregorianCalendar(2015, 0, 31, 16, 0);
  private static final X500Principal debugPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");

  /**
   * Returns null when no installer is recorded or when any lookup throws, since every exception is
   * swallowed.
   */
  public static String getInstallerPackage(Context context) {
    String packageName = getPackageName(context);
    String installer = null;
    try {
      PackageManager packageManager = context.getPackageManager();
      installer = packageManager.getInstallerPackageName(packageName);
    } catch (Exception e) {};
    return installer;
  }

  public static boolean isExpired() {
    Context context = ActivityProvider.getActivity();
    GregorianCalendar today = new GregorianCalendar();
    boolean expired = false;

    // Expired only when isDebugSigned returns false, which it does on finding the debug
    // certificate, and the current time is past expiryDate; any other signer or a failed lookup
    // leaves expired false.
    if (isDebugSigned(context) == false && today.after(expiryDate)) {
      expired = true;
      Logger.warn("Build has expired");
    }

    return expired;
  }

  /**
   * Each pass overwrites digest, so with several signers the last certificate's hash is returned;
   * null comes back on a lookup or algorithm error.
   */
  public static String getSignatureDigest(Context context) {
    String digest = null;
    PackageInfo info;

    try {
      info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        digest = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
      }
    } catch (PackageManager.NameNotFoundException e) {
      Logger.warn(e.getMessage());
    } catch (NoSuchAlgorithmException e) {
      Logger.warn(e.getMessage());
    }

    return digest;
  }

  public static void showExpiredNotice() {
    // Posting to the main looper lets callers on any thread queue the notice, while ExpiredNotice
    // itself runs on the UI thread.
    Handler noticeHandler = new Handler(Looper.getMainLooper());
    noticeHandler.post(new ExpiredNotice());
  }

  public static String getPackageName(Context context) {
    String packageName = null;
    try {
      packageName = context.getPackageName();
    } catch (Exception e) {};
    return packageName;
  }

  /**
   * Returns false when the app is signed with the Android debug certificate, true otherwise.
   */
  public static boolean isDebugSigned(Context context) {
    boolean debugMode = true;

    try {
      Signature[] sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
      // Returns on the first matching subject; with no match, no signatures or a lookup or parse
      // error, debugMode stays true.
      for (int i = 0; i < sigs.length; i++) {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(sigs[i].toByteArray()));
        X500Principal signer = cert.getSubjectX500Principal();
        if (signer.equals(debugPrincipal))
          debugMode = false;

        if (debugMode == false)
          return debugMode;
      }
    } catch (PackageManager.NameNotFoundException e) {
      Logger.warn("Error resolving signature");
    } catch (CertificateException e) {
      Logger.warn("Error resolving signature");
    }

    return debugMode;
  }
}
