package lorrotec.connect;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lorrotec.connect";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 94;
  public static final String VERSION_NAME = "1.0.0.38";
}
