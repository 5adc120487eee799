/*
 * Resolves several device identifiers, each computed lazily on first request and cached in a
 * static field for the process lifetime. Most are hashed with StringHasher and lowercased; the
 * ODIN1 value is instead a SHA-1 hex digest of the Android ID. Every getter returns "unknown"
 * instead of null when no value can be obtained, and several need ActivityProvider's activity as a
 * context. getOpenUdid also saves its raw identifier in shared preferences and in OpenUdidCache,
 * so the same raw value is reused on later calls.
 */
package com.galvera.Galvera.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galvera.Galvera.StringHasher;
import com.galvera.Galvera.config.ActivityProvider;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.UUID;

public final class DeviceIds {
  /**
   * Null means not yet resolved, so a getter whose attempt left its field null tries again on the
   * next call.
   */
  private static String odin1Id = null;
  private static String androidId = null;
  private static String hashedAndroidId = null;
  private static String telephonyId = null;
  private static String serialId = null;
  private static String macAddress = null;
  private static String openUdid = null;

  public static String getOdin1Id() {
    // A missing activity or a null Android ID throws into the catch, leaving the field null so the
    // next call retries.
    if (odin1Id == null) {
      try {
        String std_id = Settings.Secure.getString(ActivityProvider.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        MessageDigest m = MessageDigest.getInstance("SHA-1");

        // ISO-8859-1 encodes each char as exactly one byte, so the string length equals the byte
        // count passed to update.
        m.update(std_id.getBytes("iso-8859-1"), 0, std_id.length());
        byte[] sha1Data = m.digest();

        // Lowercase hex encoding of the SHA-1 digest
        StringBuilder buf = new StringBuilder();
        for (byte b : sha1Data) {
          // The inner loop runs twice per byte, high nibble first, then low; e.g. byte 0x3F emits
          // '3' then 'f', so the 20-byte digest becomes 40 hex chars.
          int half = (b >>> 4) & 0x0F;
          int two_halfs = 0;
          do {
            buf.append(
              (0 <= half) && (half <= 9) ? (char) ('0' + half) : (char) ('a' + (half - 10)));
            half = b & 0x0F;
          } while (two_halfs++ < 1);
        }
        odin1Id = buf.toString();
      } catch (Exception e) {
        odin1Id = null;
        Logger.warn("Could not resolve ODIN1 Id: " + e.getMessage());
      }
    }

    if (odin1Id != null) {
      return odin1Id;
    }
    return "unknown";
  }

  /**
   * Formats the address as uppercase colon-separated hex pairs, e.g. bytes 0x0A,0x1B give "0A:1B"
   * once the trailing colon is removed, then hashes and lowercases it.
   */
  @SuppressLint("DefaultLocale") private static String formatMacAddress(NetworkInterface networkInterface) {
    if (networkInterface == null) {
      return "unknown";
    }

    byte[] hardwareAddress = null;
    try {
      Method getterMethod = NetworkInterface.class.getMethod("getHardwareAddress");
      hardwareAddress = (byte[]) getterMethod.invoke(networkInterface);
    } catch (Exception e) {
      Logger.warn("Could not getHardwareAddress");
    }

    // An interface with no readable address yields "unknown", which getMacAddress stores as a
    // non-null value and so never retries.
    if (hardwareAddress == null) {
      return "unknown";
    }

    StringBuilder address = new StringBuilder();
    for (int i = 0; i < hardwareAddress.length; i++) {
      address.append(String.format("%02X:", hardwareAddress[i]));
    }
    if (address.length() > 0) {
      address.deleteCharAt(address.length() - 1);
    }
    return StringHasher.hash(address.toString()).toLowerCase();
  }

  public static String getAndroidId() {
    // With no activity nothing is attempted and "unknown" is returned without caching, so a later
    // call with an activity can still resolve the ID.
    if (androidId == null && ActivityProvider.getActivity() != null) {
      try {
        androidId = Settings.Secure.getString(ActivityProvider.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
      } catch (Exception e) {
        androidId = null;
        Logger.warn("Problems fetching androidId: " + e.getMessage());
      }
    }
    if (androidId != null) {
      return androidId;
    }
    return "unknown";
  }

  @SuppressLint("DefaultLocale") public static String getHashedAndroidId() {
    if (hashedAndroidId == null && ActivityProvider.getActivity() != null) {
      try {
        // getAndroidId may return the literal "unknown", in which case the hash of that
        // placeholder is cached.
        hashedAndroidId = StringHasher.hash(getAndroidId());
        hashedAndroidId = hashedAndroidId.toLowerCase();
      } catch (Exception e) {
        hashedAndroidId = null;
        Logger.warn("Problems fetching androidId: " + e.getMessage());
      }
    }
    if (hashedAndroidId != null) {
      return hashedAndroidId;
    }
    return "unknown";
  }

  @SuppressLint("DefaultLocale") public static String getTelephonyId() {
    // There is no activity guard here: a missing activity, manager or permission throws into the
    // catch, the field stays null and the next call retries.
    if (telephonyId == null) {
      try {
        TelephonyManager mTelephonyMgr =
          (TelephonyManager) ActivityProvider.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyId = StringHasher.hash(mTelephonyMgr.getDeviceId());
        telephonyId = telephonyId.toLowerCase();
      } catch (Exception e) {
        Logger.warn("Problems fetching telephonyId: " + e.getMessage());
      }
    }
    if (telephonyId != null) {
      return telephonyId;
    }
    return "unknown";
  }

  @SuppressLint("DefaultLocale") public static String getSerialId() {
    if (serialId == null) {
      try {
        // android.os.SystemProperties is not public API, so it is reached by reflection; invoke
        // gets the Class object as its target, which a static method ignores.
        Class<?> c = Class.forName("android.os.SystemProperties");
        Method get = c.getMethod("get", String.class);
        serialId = (String) get.invoke(c, "ro.serialno");
        serialId = StringHasher.hash(serialId);
        serialId = serialId.toLowerCase();
      } catch (Exception ex) {
        Logger.warn("Could not resolve android serialId: " + ex.getMessage());
      }
    }
    if (serialId != null) {
      return serialId;
    }
    return "unknown";
  }

  public static String getMacAddress() {
    if (macAddress == null) {
      // eth0 is preferred, and wlan0 is tried only when eth0 is not found.
      NetworkInterface networkInterface = DeviceInfo.findNetworkInterface("eth0");
      if (networkInterface == null) {
        networkInterface = DeviceInfo.findNetworkInterface("wlan0");
      }

      macAddress = formatMacAddress(networkInterface);
    }
    if (macAddress != null) {
      return macAddress;
    }
    return "unknown";
  }

  @SuppressLint("DefaultLocale") public static String getOpenUdid() {
    // OpenUdidCache.udid holds the raw identifier and openUdid its hash. The raw value comes from
    // the saved preference if present, otherwise from the first available of Wi-Fi MAC, Android
    // ID, IMEI, Bluetooth MAC and finally a hashed random UUID.
    if (openUdid == null && ActivityProvider.getActivity() != null) {
      Context context = ActivityProvider.getActivity();
      if (OpenUdidCache.udid == null) {
        try {
          // Tries to use another installed package's context for its preferences file; if that
          // package is absent the exception is ignored and the activity's own context is used.
          context = context.createPackageContext("net.openudid.android", Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e1) {
        }
        SharedPreferences preferences = context.getSharedPreferences("openudid_prefs", Context.MODE_WORLD_READABLE);
        final String PREF_UDID = "openudid";
        String s = preferences.getString(PREF_UDID, null);
        if (s == null) {
          Log.d("OpenUDID", "Generating openUDID");
          try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wm.getConnectionInfo();
            Log.d("OpenUDID", String.format("%s", wInfo.getMacAddress()));
            String mac = wInfo.getMacAddress();
            if (mac != null) {
              OpenUdidCache.udid = "WIFIMAC:" + mac;
            }
          } catch (Exception e) {
          }
          if (OpenUdidCache.udid == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
              androidId = androidId.toLowerCase();
            }
            // An Android ID that is null, 14 characters or shorter, or equal to the fixed value is
            // rejected in favour of the hardware fallbacks; any other, e.g. a 16-character ID,
            // becomes "ANDROID:" plus the lowercased ID.
            if (androidId == null || androidId.length() <= 14 || androidId.equals("9774d56d682e549c")) {
              try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                // IMEIs starting with "000" are skipped; substring(0, 3) throws on a shorter
                // string, and the empty catch swallows that.
                if (imei != null && !imei.substring(0, 3).equals("000")) {
                  OpenUdidCache.udid = "IMEI:" + imei;
                }
              } catch (Exception e) {
              }
              if (OpenUdidCache.udid == null) {
                try {
                  BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
                  String mac = ba.getAddress();
                  if (mac != null) {
                    OpenUdidCache.udid = "BTMAC:" + mac;
                  }
                } catch (Exception e) {
                }
                if (OpenUdidCache.udid == null) {
                  // The random fallback would differ on every generation, which is why the chosen
                  // value is written to preferences below.
                  OpenUdidCache.udid = StringHasher.hash(UUID.randomUUID().toString());
                }

                Log.d("OpenUDID", OpenUdidCache.udid);
                Log.d("OpenUDID", "done");
              }
            } else {
              OpenUdidCache.udid = "ANDROID:" + androidId;
            }
          }
          // commit() writes synchronously, so the saved value is read back as s on later
          // generations instead of being regenerated.
          SharedPreferences.Editor editor = preferences.edit();
          editor.putString(PREF_UDID, OpenUdidCache.udid);
          editor.commit();
        } else {
          OpenUdidCache.udid = s;
        }
      }
      // Only the hash of the raw identifier is cached and returned.
      openUdid = StringHasher.hash(OpenUdidCache.udid);
    }

    if (openUdid != null) {
      return openUdid;
    }
    return "unknown";
  }
}
