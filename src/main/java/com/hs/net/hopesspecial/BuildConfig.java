package com.hs.net.hopesspecial;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yunyong.nsfe.uline.prod";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Hpsbaidu";
  public static final int VERSION_CODE = 2001;
  public static final String VERSION_NAME = "1.0.1";
}
