/*
 * Holds the SDK's global settings (status, init mode, logging flag, environment) as public static
 * fields and answers questions about the host activity stored in ActivityHolder. The readiness,
 * standalone and web-container checks all read that shared activity, so their results change once
 * an activity is set or replaced. buildWebAppSettings gathers signing data from BuildVerifier,
 * device facts from DeviceInfo and identifiers from DeviceIds into one JSON object handed to the
 * web app.
 */
package com.galvera.Galvera.config;

import android.app.Activity;
import android.os.Build;

import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.data.BuildVerifier;
import com.galvera.Galvera.device.DeviceIds;
import com.galvera.Galvera.device.DeviceInfo;
import com.galvera.Galvera.device.Logger;
import com.galvera.Galvera.view.WebContainerView;

import org.json.JSONObject;

public final class ActivityProvider {
  public static SdkStatus status = SdkStatus.UNINITIALIZED;
  public static InitMode initMode = InitMode.UNINITIALIZED;
  public static boolean loggingEnabled = true;
  public static Environment environment = Environment.PRODUCTION;

  /**
   * True only when an activity is held and its package name matches the fixed name, ignoring case;
   * with no activity it returns false instead of throwing.
   */
  public static boolean isStandaloneApp() {
    return ActivityHolder.getActivity() != null && ActivityHolder.getActivity().getClass() != null &&
      ActivityHolder.getActivity().getPackageName().equalsIgnoreCase("com.galvera.everyplayapp");
  }

  public static boolean isDevEnvironment() {
    // A null environment yields false, so getConfigValue then falls back to the production map.
    if (ActivityProvider.environment != null && ActivityProvider.environment == Environment.DEV) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Each missing piece is logged separately so both problems show up from one call; both a
   * listener and an activity are required for true.
   */
  public static boolean isReady() {
    boolean hasListener = ActivityHolder.hasListener();
    boolean hasActivity = ActivityHolder.getActivity() != null;

    if (!hasListener) {
      Logger.log("Galvera listener not set");
    }
    if (!hasActivity) {
      Logger.log("Activity not set");
    }
    if (!hasListener || !hasActivity) {
      return false;
    }
    return true;
  }

  /**
   * instanceof is false for a null activity, so no separate null check is needed.
   */
  public static boolean isWebContainer() {
    return ActivityHolder.getActivity() instanceof WebContainerView;
  }

  public static Activity getActivity() {
    return ActivityHolder.getActivity();
  }

  /**
   * Returns the same held activity as getActivity; callers may use either.
   */
  public static Activity getCurrentActivity() {
    return ActivityHolder.getActivity();
  }

  public static JSONObject buildWebAppSettings() {
    JSONObject res = new JSONObject();
    // sandbox is the negation of the debug-signing check, so a debug-signed build gives false; any
    // exception from the check leaves it true.
    boolean sandbox = true;
    try {
      sandbox = !BuildVerifier.isDebugSigned(ActivityHolder.getActivity());
    } catch (Exception e) {
      sandbox = true;
    }

    // These three may be null; each is added below only when non-null, so consumers must treat
    // those keys as optional.
    String keyHash = BuildVerifier.getSignatureDigest(ActivityHolder.getActivity());
    String packageName = BuildVerifier.getPackageName(ActivityHolder.getActivity());
    String installerPackageName = BuildVerifier.getInstallerPackage(ActivityHolder.getActivity());

    // Any exception here is logged and the partly filled object is still returned, never null.
    try {
      res.put("version", "1");
      res.put("build", "1130");
      res.put("platform", "android");
      res.put("platformVersion", Build.VERSION.SDK_INT);
      res.put("deviceType", DeviceInfo.getDeviceModel() + ";" + DeviceInfo.getScreenLayout());
      res.put("tablet", DeviceInfo.isTablet());
      res.put("webview", true);
      res.put("standaloneApp", isStandaloneApp());
      res.put("sandbox",  sandbox);
      res.put("jailbroken", DeviceInfo.isRooted());
      res.put("hasRespondsTo",  true );
      res.put("hasNativeAuth",  true );
      res.put("hasNativePlayer",  true );
      res.put("hasNativeTopBar",  true );
      res.put("hasNativeTopBarActionButton",  true );
      res.put("hasOAuth2", false);
      res.put("hasSessionSupport", true);
      res.put("canUseAdvertisingTracking", true);
      // deviceId and advertisingIdentifier both carry the hashed Android ID, while the unhashed
      // one has its own key; each DeviceIds getter returns "unknown" instead of null when a value
      // is unavailable.
      res.put("deviceId", DeviceIds.getHashedAndroidId());
      res.put("openUDID", DeviceIds.getOpenUdid());
      res.put("odin1", DeviceIds.getOdin1Id());
      res.put("unhashedAdvertisingIndentifier", DeviceIds.getAndroidId());
      res.put("advertisingIdentifier", DeviceIds.getHashedAndroidId());
      res.put("macAddress",  DeviceIds.getMacAddress());
      res.put("clientId", ClientInfo.clientId);

      if (keyHash != null) {
        res.put("keyHash", keyHash);
      }

      if (packageName != null) {
        res.put("packageName", packageName);
      }

      if (installerPackageName != null) {
        res.put("installerPackageName", installerPackageName);
      }

    } catch (Exception exc) {
      Logger.error("Error while creating webapp settings: ");
      exc.printStackTrace();
    }
    return res;
  }

  /**
   * Returns null when no client id is set, so callers must handle that; e.g. id "abc" gives
   * "abc_failed_analytics_events.json".
   */
  public static String getFailedAnalyticsFileName() {
    if (ClientInfo.clientId != null) {
      return ClientInfo.clientId + "_failed_analytics_events.json";
    } else {
      return null;
    }
  }
}
