package tech.i4m.i4mglimplementationlib;

public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG;
    public static final String LIBRARY_PACKAGE_NAME = "tech.i4m.i4mglimplementationlib";

    static {
        DEBUG = Boolean.parseBoolean("true");
    }
}
