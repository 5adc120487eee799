package com.galvera.Galvera.config;

/**
 * The server environment whose config AppContext reads.
 */
public enum Environment {
  /**
   * Tests that switch to DEV set PRODUCTION back afterwards.
   */
  PRODUCTION, DEV
}
