package com.seldarix.screenshot;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.seldarix.screenshot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.0.2";
  public static final String API_HOST = "http://app-host.example/pages";
  public static final boolean LOG = false;
}
