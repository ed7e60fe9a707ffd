package com.milerix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.milerix";
  public static final String BUILD_TYPE = "release";
  public static final String ADM_URL = "https://dev-search.example.com";
}
