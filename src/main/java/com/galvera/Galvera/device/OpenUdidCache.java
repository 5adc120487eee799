package com.galvera.Galvera.device;

/**
 * The OpenUDID value, kept for the process.
 */
final class OpenUdidCache {
  /**
   * Null until set; it keeps its value for the life of the process.
   */
  static String udid = null;
}
