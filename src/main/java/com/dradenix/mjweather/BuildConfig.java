package com.dradenix.mjweather;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dradenix.dsweather";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1000104;
  public static final long BUILD_TIMESTAMP = 1581504727711L;
  public static final String VERSION_NAME = "1.1.04";
  public static final String BUILD_VERSION = "882f0ff";
  public static final String BUILD_BRANCH_NAME = "";

  public static final int AdVersionCode = 1007092202;
  public static final int AppVersionCode = 1007092202;

  public static final String MJ_KEY_QQ = "YOUR_QQ_APP_ID";
  public static final String MJ_KEY_WEIXIN = "YOUR_WEIXIN_APP_ID";
  public static final String MJ_KEY_WEIXIN_SECRET = "YOUR_WEIXIN_APP_SECRET";
  public static final String MJ_KEY_SINA = "YOUR_SINA_APP_KEY";
  public static final String MJ_ROOT_PATH_NAME = "dstq";
  public static final Boolean MJ_DEBUG = false;
  public static final String MJ_DCIM_PATH_NAME = "dstq";
  public static final Boolean DEBUG_LOCATION = MJ_DEBUG;
}
