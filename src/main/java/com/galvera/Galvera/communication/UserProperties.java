package com.galvera.Galvera.communication;

import java.util.HashMap;

/**
 * The host's user properties, sent with every analytics batch.
 */
public final class UserProperties {
  private static HashMap properties = new HashMap();

  /**
   * Never returns null; the host puts its properties into the returned map.
   */
  public static HashMap getProperties() {
    // The same map on every call, so changes are seen by every caller.
    return properties;
  }
}
