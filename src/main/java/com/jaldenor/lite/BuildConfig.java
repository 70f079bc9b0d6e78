package com.jaldenor.lite;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jaldenor.lite";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.7.06012021";
  public static final int VERSION_CODE = 56;
}
