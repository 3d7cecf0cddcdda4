/*
 * Holds fixed build constants: the package name, a release build type with debugging off, and the
 * version code and name.
 */
package app.crosshair;

public final class BuildInfo {
  public static final String PACKAGE_NAME = "com.dorrevik.crosshair";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.0.2";
}
