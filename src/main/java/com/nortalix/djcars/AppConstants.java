/*
 * Fixed build values (debug switch, identity, version, environment and flavor) kept as
 * compile-time static constants, so code reading them gets values that cannot change at run time.
 */
package com.nortalix.djcars;

/**
 * 保存应用编译后的常量值。不可修改。
 */
public final class AppConstants {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.nortalix.djcars";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_SUFFIX = "";
  public static final int MIN_VERSION = 25;
  public static final String VERSION_NAME = "3.2.2";
  public static final long SESSION_TIMEOUT = 1800000L;
  public static final String ENVIRONMENT = "prod";
  public static final String BUILD_FLAVOR = "FTD";
  public static final long BUILD_TIMESTAMP = 1515036726723L;
}
