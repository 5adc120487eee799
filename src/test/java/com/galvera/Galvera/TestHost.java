package com.galvera.Galvera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;

import com.galvera.Galvera.communication.ActivityHolder;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/** Starts a host activity for the SDK, signed as an installed app is, and resets cached state. */
public final class TestHost {

  /** The DER bytes of certs/{name}.der. */
  public static byte[] certificate(String name) throws Exception {
    // A missing resource gives a null stream and a NullPointerException on the next line.
    InputStream in = TestHost.class.getResourceAsStream("/certs/" + name + ".der");
    byte[] bytes = in.readAllBytes();
    in.close();
    return bytes;
  }

  /** Creates the activity, signs the app's package with the named certificate and hands it to the SDK. */
  public static <T extends Activity> T start(Class<T> type, String cert) throws Exception {
    T activity = Robolectric.buildActivity(type).create().get();
    // The signatures are replaced after create, so code that runs during onCreate sees the
    // package's earlier signatures.
    shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
        .signatures = new Signature[] {new Signature(certificate(cert))};
    ActivityHolder.setActivity(activity);
    return activity;
  }

  /** Puts a static field back to its value at a process start; the SDK caches device facts per process. */
  public static void reset(Class<?> type, String field, Object value) throws Exception {
    // setAccessible allows private fields. The null target means only static fields work, and the
    // value must fit the field's type, e.g. -1.0 for a double.
    Field f = type.getDeclaredField(field);
    f.setAccessible(true);
    f.set(null, value);
  }
}
