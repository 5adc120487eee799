/*
 * Builds static environment configuration maps and screen-size lookup tables once in a static
 * initializer, and converts dp values to pixels using the current activity's display. Config reads
 * and writes choose the DEV or PRODUCTION map from ActivityProvider's environment on every call,
 * so switching the environment changes what getConfigValue returns. Size lookups pick a table by
 * the screen diagonal from DeviceInfo and fall back to the base table when a key is missing. Both
 * pixel methods return 0 when no activity is available.
 */
package com.galvera.Galvera.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;

import com.galvera.Galvera.device.DeviceInfo;

import java.util.HashMap;

public final class AppContext {
  /**
   * Raw SparseArray tables from size key to boxed Integer dp values; small, large and xlarge start
   * as copies of baseSizes, and only the medium table has its own values.
   */
  private static SparseArray smallScreenSizes = null;
  private static SparseArray mediumScreenSizes = null;
  private static SparseArray largeScreenSizes = null;
  private static SparseArray xlargeScreenSizes = null;
  private static SparseArray baseSizes = null;
  /**
   * Maps Environment to a String-keyed config map; the two environments hold separate map
   * instances, so setConfigValue changes only one of them.
   */
  private static HashMap productionConfig = null;
  private static HashMap devConfig = null;
  private static HashMap environmentConfigs = null;

  static {
    environmentConfigs = new HashMap();

    if (productionConfig == null) {
      productionConfig = new HashMap();
      productionConfig.put("kGalveraBaseWebUrlKey", "https://m.video-app.example");
      productionConfig.put("kGalveraDefaultPathKey", "/feed");
      productionConfig.put("kGalveraFacebookAppId", "YOUR_FACEBOOK_APP_ID");
      productionConfig.put("kGalveraSocnetURLKey", "https://video-app.example/apiv2/auth/connect");
      productionConfig.put("kGalveraAppAPIURLKey", "https://video-app.example/");
      productionConfig.put("kGalveraAPIURLKey", "https://api.video-app.example/");
      productionConfig.put("kGalveraAccessTokenURLKey", "https://video-app.example/apiv2/auth/oauth/access_token");
      productionConfig.put("kGalveraAuthURLKey", "https://m.video-app.example/newconnect");
      productionConfig.put("kGalveraTosURLKey", "https://video-app.example/terms-of-service");
      productionConfig.put("kGalveraPrivacyPolicyURLKey", "https://video-app.example/privacy-policy");
      productionConfig.put("kGalveraAnalyticsBaseWebUrlKey", "https://video-app.example");
      productionConfig.put("kGalveraLoginDomainKey", "video-app.example");

      environmentConfigs.put(Environment.PRODUCTION, productionConfig);
    }

    if (devConfig == null) {
      devConfig = new HashMap();
      devConfig.put("kGalveraBaseWebUrlKey", "https://m.video-app.example");
      devConfig.put("kGalveraDefaultPathKey", "/feed");
      devConfig.put("kGalveraFacebookAppId", "YOUR_FACEBOOK_APP_ID");
      devConfig.put("kGalveraSocnetURLKey", "https://video-app.example/apiv2/auth/connect");
      devConfig.put("kGalveraAppAPIURLKey", "https://video-app.example/");
      devConfig.put("kGalveraAPIURLKey", "https://api.video-app.example/");
      devConfig.put("kGalveraAccessTokenURLKey", "https://video-app.example/apiv2/auth/oauth/access_token");
      devConfig.put("kGalveraAuthURLKey", "https://m.video-app.example/newconnect");
      devConfig.put("kGalveraTosURLKey", "https://video-app.example/terms-of-service");
      devConfig.put("kGalveraPrivacyPolicyURLKey", "https://video-app.example/privacy-policy");
      devConfig.put("kGalveraAnalyticsBaseWebUrlKey", "https://video-app.example");
      devConfig.put("kGalveraLoginDomainKey", "video-app.example");

      environmentConfigs.put(Environment.DEV, devConfig);
    }

    // Size keys mapped to dp values
    if (baseSizes == null) {
      // These defaults are also what getSizeForKey falls back to when a screen-class table lacks a
      // key.
      baseSizes = new SparseArray();
      baseSizes.put(1, 50);
      baseSizes.put(2001, 38);
      baseSizes.put(2002, 58);
      baseSizes.put(4003, 50);
      baseSizes.put(7001, 365);
    }

    if (smallScreenSizes == null) {
      // clone() gives each screen class its own shallow copy, so later changes to one table do not
      // affect baseSizes; the shared Integer values are immutable.
      smallScreenSizes = baseSizes.clone();
    }

    if (mediumScreenSizes == null) {
      // Values here are smaller than the base ones; e.g. key 2001 gives 28 dp instead of 38.
      mediumScreenSizes = new SparseArray();
      mediumScreenSizes.put(1, 50);
      mediumScreenSizes.put(2001, 28);
      mediumScreenSizes.put(2002, 44);
      mediumScreenSizes.put(4003, 40);
      mediumScreenSizes.put(7001, 296);
    }

    if (largeScreenSizes == null) {
      largeScreenSizes = baseSizes.clone();
    }

    if (xlargeScreenSizes == null) {
      xlargeScreenSizes = baseSizes.clone();
    }
  }

  /**
   * Scales dp by the display density; e.g. 50 dp at density 2.0 gives 100 px, with any fraction
   * dropped by the int cast. With no activity it returns 0, which callers cannot tell apart from a
   * real zero.
   */
  public static int dpToPixels(int dp) {
    DisplayMetrics metrics = new DisplayMetrics();
    Activity activity = ActivityProvider.getCurrentActivity();
    int res = 0;
    if (activity != null) {
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      res = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
    return res;
  }

  public static Handler createMainHandler() {
    return new Handler(Looper.getMainLooper());
  }

  public static String getConfigValue(String key) {
    // The environment is read again on every call; anything other than DEV selects PRODUCTION.
    Environment env = Environment.PRODUCTION;
    if (ActivityProvider.isDevEnvironment()) {
      env = Environment.DEV;
    }

    HashMap configs = null;

    if (environmentConfigs != null && environmentConfigs.containsKey(env)) {
      configs = (HashMap) environmentConfigs.get(env);
    }

    String result = null;
    if (configs != null && configs.containsKey(key)) {
      result = (String) configs.get(key);
    }

    // Null means the environment has no map, the key is absent, or a null was stored for it.
    return result;
  }

  /**
   * Replaces a config value of the current environment.
   */
  public static void setConfigValue(String key, String value) {
    // Writes into the shared in-memory map of the current environment; the key need not exist yet,
    // so this can also add entries, and the change lasts only for the process lifetime.
    Environment env = ActivityProvider.isDevEnvironment() ? Environment.DEV : Environment.PRODUCTION;
    ((HashMap) environmentConfigs.get(env)).put(key, value);
  }

  /**
   * Takes a size key, not a dp value: the key is first resolved through getSizeForKey, e.g. key
   * 2002 on a 4.5-inch screen gives 44 dp, which is then converted like dpToPixels.
   */
  public static int dpToPixelsForScreen(int dp) {
    DisplayMetrics metrics = new DisplayMetrics();
    Activity activity = ActivityProvider.getCurrentActivity();
    int res = 0;
    if (activity != null) {
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      res = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getSizeForKey(dp), metrics);
    }
    return res;
  }

  public static int getSizeForKey(int key) {
    // Up to 3.7 is small, above 3.7 and under 5.0 medium, 5.0 up to under 7.3 large, 7.3 and above
    // xlarge; e.g. exactly 3.7 is small and exactly 5.0 is large.
    double diagonal = DeviceInfo.getScreenDiagonal();

    SparseArray resArray = null;

    if (diagonal <= 3.7) {
      resArray = smallScreenSizes;
    } else if (diagonal > 3.7 && diagonal < 5.0) {
      resArray = mediumScreenSizes;
    } else if (diagonal >= 5.0 && diagonal < 7.3) {
      resArray = largeScreenSizes;
    } else if (diagonal >= 7.3) {
      resArray = xlargeScreenSizes;
    }

    // A key missing from the chosen table is looked up in the base table; a key missing from both
    // yields null, and unboxing that into the int result throws NullPointerException.
    if (resArray.get(key) == null) {
      return (Integer) baseSizes.get(key);
    } else {
      return (Integer) resArray.get(key);
    }
  }
}
