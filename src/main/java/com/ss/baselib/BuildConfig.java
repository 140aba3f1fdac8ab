package com.ss.baselib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "noAdmob";
  public static final String LIBRARY_PACKAGE_NAME = "com.ss.baselib";
  public static final String BUILD_TIME = "2023-10-25 11:35:00";
  public static final String REVISION = "2c02fe8";
}
