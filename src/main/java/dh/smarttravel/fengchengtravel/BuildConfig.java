package dh.smarttravel.fengchengtravel;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dh.smarttravel.fengchengtravel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "APPchina";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0.0";
}
