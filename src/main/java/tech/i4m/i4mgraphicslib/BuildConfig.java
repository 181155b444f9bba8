package tech.i4m.i4mgraphicslib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "tech.i4m.i4mgraphicslib";
  public static final String BUILD_TYPE = "debug";
}
