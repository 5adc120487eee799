/*
 * Enum with one constant, UNINITIALIZED, for the initialization mode.
 */
package com.galvera.Galvera.config;

public enum InitMode {
  UNINITIALIZED
}
