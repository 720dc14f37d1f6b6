package jp.co.tullys.app;

/** Build constants, as the Android build would generate them. */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "jp.co.tullys.app";
}
