package com.example.administrator.guobaoshangcheng;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.administrator.jinlinshangcheng";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jlsc";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.0.1";
  // Fields from the variant
  public static final String BASE_URL = "http://api.shop.example:7881/api/GateWay/";
}
