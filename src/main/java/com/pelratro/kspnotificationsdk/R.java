package com.pelratro.kspnotificationsdk;

public final class R {

    public static final class bool {
        public static final int isTablet = 2131296262;
    }

    public static final class drawable {
        public static final int ic_launcher;

        static {
            ic_launcher = 2130837678;
        }
    }

    public static final class string {
        public static final int app_name = 2131165223;
        public static final int are_you_sure_to_delete = 2131165229;
        public static final int cancel = 2131165227;
        public static final int delete = 2131165228;
        public static final int ksp_base_processor = 2131165225;
        public static final int ksp_notification_processor = 2131165236;
        public static final int no_internet_connection = 2131165232;
        public static final int ok = 2131165226;
        public static final int phrase_new_notifications;
        public static final int please_try_again = 2131165231;
        public static final int this_feature_require_internet = 2131165233;
        public static final int title_connection_failed = 2131165230;

        static {
            phrase_new_notifications = 2131165235;
        }
    }

    public static final class style {
        public static final int AppBaseThemeBase = 2131034206;
        public static final int AppThemeBase = 2131034207;
    }
}
