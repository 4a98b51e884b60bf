package com.pelratro.profilesdk;

public final class R {
    public static final class bool {
        public static final int isTablet=0x7f090006;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200ae;
    }
    public static final class string {
        public static final int app_name=0x7f070027;
        public static final int are_you_sure_to_delete=0x7f07002d;
        public static final int cancel=0x7f07002b;
        public static final int delete=0x7f07002c;
        public static final int ksp_base_processor=0x7f070029;
        public static final int ksp_profile_processor=0x7f070032;
        public static final int no_internet_connection=0x7f070030;
        public static final int ok=0x7f07002a;
        public static final int please_try_again=0x7f07002f;
        public static final int this_feature_require_internet=0x7f070031;
        public static final int title_connection_failed=0x7f07002e;
    }
    public static final class style {
        public static final int AppBaseThemeBase=0x7f05005e;
        public static final int AppThemeBase=0x7f05005f;
    }
}
