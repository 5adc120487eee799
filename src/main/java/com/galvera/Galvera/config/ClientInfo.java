package com.galvera.Galvera.config;

/**
 * The host game's client id, set by the host before the SDK is used.
 */
public final class ClientInfo {
  /**
   * While this is null, ActivityProvider gives no failed-analytics file name.
   */
  public static String clientId = null;
}
