package de.renvilio.mailapppro;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "de.renvilio.mailapppro";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 7;

  public static final String VERSION_NAME = "1.1.5";
}
