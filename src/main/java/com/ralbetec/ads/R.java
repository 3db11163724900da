package com.ralbetec.ads;

/* AUTO-GENERATED FILE.  DO NOT MODIFY. */
public final class R {
    public static final class attr {
        public static int type=0x7f010000;
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
    }
    public static final class raw {
        public static int asvnkeystore=0x7f030000;
    }
    public static final class string {
        public static int app_name=0x7f040000;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f050000;
        public static int AppTheme=0x7f050001;
    }
    public static final class styleable {
        public static final int[] AdView = { 0x7f010000 };
        public static int AdView_type = 0;
    };
}
