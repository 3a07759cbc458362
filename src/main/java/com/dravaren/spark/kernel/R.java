package com.dravaren.spark.kernel;

public final class R
{
    public static final class drawable
    {
        public static final int splashscreen = 0x7f02002c;
    }

    public static final class id
    {
        public static final int webview = 0x7f0c0013;
        public static final int splashscreen_background = 0x7f0c0040;
        public static final int splashscreen = 0x7f0c0041;
    }

    public static final class layout
    {
        public static final int splashscreen = 0x7f040011;
        public static final int webhost = 0x7f040013;
    }

    public static final class string
    {
        public static final int low_memory_warning = 0x7f050015;
        public static final int app_name = 0x7f050016;
    }

    public static final class style
    {
        public static final int SplashScreen = 0x7f06000e;
        public static final int WebHost = 0x7f06000f;
    }
}
