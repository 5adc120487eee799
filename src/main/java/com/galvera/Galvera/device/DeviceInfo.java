/*
 * Static helpers that answer device questions (screen size class, network state, installed
 * packages, root indicators, a developer setting), mostly through the activity returned by
 * ActivityProvider.getActivity(); with no activity, those return a default such as false, null, -1
 * or a 4.5-inch diagonal. Display metrics, the computed diagonal and the screen layout are cached
 * in static fields that start at a sentinel and are filled on the first successful read. The
 * developer-setting check shares openDialog with DialogShower, which sets it when the warning is
 * shown, and DialogDismissListener, which clears it.
 */
package com.galvera.Galvera.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.galvera.Galvera.config.ActivityProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class DeviceInfo {
    /**
     * Filled from the default display; counts as usable only once width or height is above zero
     * (see hasDisplayMetrics).
     */
    private static DisplayMetrics displayMetrics = null;
    /**
     * -1.0 means not yet computed; getScreenDiagonal stores its result here once.
     */
    private static double screenSizeInches = -1.0;
    private static int cachedFlag = -1;
    /**
     * -1 until getScreenLayout reads it while an activity is available.
     */
    private static int screenLayout = -1;
    private static int cachedValue = -1;

    // open dialog is a global variable to prevent opening few alert dialogs
    static AlertDialog openDialog = null; 
	
    static {
        // Reads metrics at class load when an activity is already available; otherwise
        // getScreenDiagonal retries later.
        initDisplayMetrics();
    }

	/**
	 * Searches system for available network interfaces and returns first object
	 * that maches with the name.
	 * 
	 * @param name Interface name to search
	 * @return First matching network interface or null
	 */
	public static NetworkInterface findNetworkInterface(String name) {
		// The match is case-insensitive and the first matching interface wins; a null name, no
		// match, or any failure while listing interfaces gives null.
		NetworkInterface iface = null;
		List<NetworkInterface> interfaces;
		
		try {
			interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
		} catch (Exception ex) {
			return iface;
		}
		
	    for (NetworkInterface netint : interfaces) {
	    	if (null != name && netint.getName().equalsIgnoreCase(name)) {
	            iface = netint;
	            break;
	    	}
	    }
		
		return iface;
	}
	
    /**
     * Reads the ALWAYS_FINISH_ACTIVITIES developer setting by reflection, from Settings.Global on
     * API 17 and later and Settings.System before, calling the static getInt(resolver, name,
     * default) with default 0. No current activity, or any lookup or invocation failure, leaves
     * val at 0 and returns false. When the value is 1 it logs, returns true and, unless a dialog
     * is recorded in openDialog, posts a DialogShower to the UI thread to show the warning.
     */
    @SuppressLint("NewApi")
	public static boolean checkDoNotKeepActivities() {
        boolean shouldAlertDialogBeShown;

        Context c = ActivityProvider.getActivity() != null ? ActivityProvider.getActivity().getBaseContext() : null;
        int val = 0;
        if (null != c) {

            String settingsToUse;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settingsToUse = "Global"; // Settings.Global holds
                                          // ALWAYS_FINISH_ACTIVITIES
            } else {
                settingsToUse = "System"; // Settings.System holds
                                          // ALWAYS_FINISH_ACTIVITIES
            }

            Class settingsClass = null;
            try {
                settingsClass = Class.forName("android.provider.Settings");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (null != settingsClass) {
                Class innerClass = null;

                try {
                    innerClass = Class.forName("android.provider.Settings$" + settingsToUse);
                } catch (Exception ex) {
                }

                if (null != innerClass) {
                    Method method = null;

                    try {
                        method = innerClass.getMethod("getInt", ContentResolver.class, String.class,
                                int.class);
                    } catch (Exception ex) {
                    }

                    if (null != method) {
                        try {
                            val = (Integer) method.invoke(null, c.getContentResolver(),
                                    Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
                        } catch (Exception ex) {
                            val = 0;
                        }
                    }
                }
            }
        }

        if (val == 1) {
            Logger.error("Please turn off \"Do not keep activities\" setting from Settings > Developer options");
            shouldAlertDialogBeShown = true;
            
            // openDialog is set only when DialogShower runs on the UI thread and is cleared by
            // DialogDismissListener.
            if (openDialog == null) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityProvider.getActivity());
                alertDialog.setTitle("Streamhub Couldn't Open");
                alertDialog
                        .setMessage("Please turn off \"Do not keep activities\" setting from Settings > Developer options");

                alertDialog.setOnDismissListener(new DialogDismissListener());
    
                ActivityProvider.getActivity().runOnUiThread(new DialogShower(alertDialog));
            }
        } else {
            shouldAlertDialogBeShown = false;
        }

        return shouldAlertDialogBeShown;
    }

    /**
     * A tablet has a diagonal above 7.3 inches; with no display metrics the 4.5-inch default makes
     * this false.
     */
    public static boolean isTablet() {
        return getScreenDiagonal() > 7.3;
    }

	/**
	 * Checks if given package name is installed in device.
	 * @param pkg Package name to check
	 * @return true if installed
	 */
	public static final boolean isPackageInstalled(String pkg) {
		// No current activity counts as not installed; otherwise only a NameNotFoundException from
		// getPackageInfo marks the package as missing.
		boolean installed = true;
		
		Activity current = ActivityProvider.getActivity();
		if (null != current) {
		    PackageManager manager = current.getPackageManager();
		    try {
		        manager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
		    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
		        installed = false;
		    }
		} else {
			installed = false;
		}
		
		return installed;
	}
	
    /**
     * Example: a 5.0-inch phone gives true, a 6.0-inch one gives false, and any tablet gives
     * false.
     */
    @SuppressWarnings("unused")
	public static boolean isPhoneSized() {
        // A tablet counts as normal size; any other screen is phone-sized up to a 5.4-inch diagonal.
        boolean hasNormalSize = true;
        if (!isTablet()) {
            hasNormalSize = getScreenDiagonal() > 5.4;
        }
        return !hasNormalSize;
    }

	
    /**
     * Wi-Fi as the active network counts regardless of its connected state; a mobile network
     * counts only for the listed subtypes, so any other subtype, any other network type, or no
     * active network gives false.
     */
    @SuppressWarnings("deprecation")
	public static boolean hasDataConnection() {
        boolean hasConnection = false;
        NetworkInfo activeNetwork = DeviceInfo.getActiveNetworkInfo();

        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                hasConnection = true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
			    switch (activeNetwork.getSubtype()){
			        case TelephonyManager.NETWORK_TYPE_UMTS:
			        case TelephonyManager.NETWORK_TYPE_EVDO_0:
			        case TelephonyManager.NETWORK_TYPE_EVDO_A:
			        case TelephonyManager.NETWORK_TYPE_HSDPA:
			        case TelephonyManager.NETWORK_TYPE_HSUPA:
			        case TelephonyManager.NETWORK_TYPE_HSPA:
			        case TelephonyManager.NETWORK_TYPE_EVDO_B:
			        case TelephonyManager.NETWORK_TYPE_LTE:
			        case TelephonyManager.NETWORK_TYPE_EHRPD:
			    	case TelephonyManager.NETWORK_TYPE_HSPAP:
			            hasConnection = true;
			            break;
			    }
            }
        }

        return hasConnection;
    }

    /**
     * Averages two diagonal estimates, one from densityDpi and one from xdpi/ydpi, and caches the
     * result. Example: 1080x1920 pixels with densityDpi, xdpi and ydpi all 480 gives sqrt(2.25^2 +
     * 4^2), about 4.59 inches, for both estimates, so 4.59. Until metrics are available, 4.5 is
     * returned and nothing is cached.
     */
    public static double getScreenDiagonal() {
        initDisplayMetrics();
        if (hasDisplayMetrics() && DeviceInfo.screenSizeInches == -1.0) {
            double sizeSquared = Math.pow((double) displayMetrics.widthPixels
                    / DeviceInfo.displayMetrics.densityDpi, 2.0)
                    + Math.pow((double) displayMetrics.heightPixels / DeviceInfo.displayMetrics.densityDpi,
                            2.0);
            double sizeSquared2 = Math.pow(displayMetrics.widthPixels
                    / DeviceInfo.displayMetrics.xdpi, 2.0)
                    + Math.pow(displayMetrics.heightPixels / DeviceInfo.displayMetrics.ydpi, 2.0);
            DeviceInfo.screenSizeInches = (Math.sqrt(sizeSquared) + Math.sqrt(sizeSquared2)) / 2.0;
        } else if (!hasDisplayMetrics()) {
            // default size until display metrics are known
            return 4.5;
        }
        return DeviceInfo.screenSizeInches;
    }

    public static String getSdkVersion() {
        return "" + Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Returns -1 until it is read once with an activity present; after that the first value is
     * kept even if the configuration changes.
     */
    public static int getScreenLayout() {
        if (null != ActivityProvider.getActivity() && screenLayout == -1) {
            Configuration config = ActivityProvider.getActivity().getResources()
                    .getConfiguration();
            screenLayout = config.screenLayout;
        }
        return screenLayout;
    }

    /**
     * True only when Wi-Fi is the active network and it reports connected.
     */
    public static boolean isWifiConnected() {
        NetworkInfo activeNetwork = DeviceInfo.getActiveNetworkInfo();
        if (null != activeNetwork
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return activeNetwork.isConnected();
        }
       return false;
    }

    /**
     * A "test-keys" build tag means rooted; otherwise the presence of /system/app/Superuser.apk
     * decides, and an exception while checking counts as not rooted.
     */
    public static boolean isRooted() {
        boolean isRooted = false;
        String tags = Build.TAGS;
        boolean testKeysTagFound = tags != null && tags.contains("test-keys");

        if (!testKeysTagFound) {
            try {
                if (new File("/system/app/Superuser.apk").exists()) {
                    return true;
                }
            } catch (Exception ex) {
            }
        }

        if (testKeysTagFound) {
            isRooted = true;
        }

        return isRooted;
    }

    /**
     * A fresh DisplayMetrics is made only while the current one has no size, so repeated calls
     * keep retrying until an activity with a window manager and default display fills it.
     */
    private static void initDisplayMetrics() {
        if (!hasDisplayMetrics()) {
            displayMetrics = new DisplayMetrics();
            if (null != ActivityProvider.getActivity() && null != ActivityProvider.getActivity().getWindowManager()) {
                if (null != ActivityProvider.getActivity().getWindowManager().getDefaultDisplay()) {
                    ActivityProvider.getActivity().getWindowManager().getDefaultDisplay().getMetrics(DeviceInfo.displayMetrics);
                }
            }
        }
    }

    /**
     * Either dimension above zero is enough; a DisplayMetrics that was never filled has zero width
     * and height.
     */
    private static boolean hasDisplayMetrics() {
        return null != displayMetrics && (displayMetrics.widthPixels > 0
                || displayMetrics.heightPixels > 0);
    }
    
	/**
	 * Null when there is no current activity, no ConnectivityManager, or getActiveNetworkInfo
	 * throws; callers treat null as no network.
	 */
	private static NetworkInfo getActiveNetworkInfo() {
		NetworkInfo info = null;
		
		if (null != ActivityProvider.getActivity()) {
			ConnectivityManager manager = (ConnectivityManager) ActivityProvider.getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (null != manager) {
				try {
					info = manager.getActiveNetworkInfo();
				} catch (Exception e) {
					Logger.error("Could not fetch active network info, maybe you are missing ACCESS_NETWORK_STATE permissions.");
					// No access to network info, probably missing permission.
					info = null;
				}
			}
		}

		return info;
	}
}
