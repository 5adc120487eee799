/*
 * Process-wide string store keyed by name; getString falls back to the default only when the key
 * is absent, so a stored null comes back as null.
 */
package com.galvera.Galvera.communication;

import java.util.HashMap;

/**
 * Values handed in by the host's native side.
 */
public final class GalveraNativeBridge {
  private static HashMap values = new HashMap();

  public static String getString(String key, String defaultValue) {
    return values.containsKey(key) ? (String) values.get(key) : defaultValue;
  }

  public static void setString(String key, String value) {
    values.put(key, value);
  }
}
