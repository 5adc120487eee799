/*
 * Enum with one constant, UNINITIALIZED, for the SDK's status.
 */
package com.galvera.Galvera.config;

public enum SdkStatus {
  UNINITIALIZED
}
