package com.solsatra.android.ANMP.GloftDLCN;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solsatra.android.ANMP.GloftDLCN.aligames";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "8.3.2";
  public static final int VERSION_CODE = 83220;
}
