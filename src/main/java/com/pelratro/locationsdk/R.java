package com.pelratro.locationsdk;

public final class R {

    public static final class string {

        public static final int connection_error_code                = 2131165243;
        public static final int connection_error_disabled            = 2131165244;
        public static final int connection_error_internal            = 2131165245;
        public static final int connection_error_invalid             = 2131165246;
        public static final int connection_error_invalid_account     = 2131165247;
        public static final int connection_error_license_check_failed= 2131165248;
        public static final int connection_error_message             = 2131165249;
        public static final int connection_error_misconfigured       = 2131165250;
        public static final int connection_error_missing             = 2131165251;
        public static final int connection_error_needs_resolution    = 2131165252;
        public static final int connection_error_network             = 2131165253;
        public static final int connection_error_outdated            = 2131165254;
        public static final int connection_error_sign_in_required    = 2131165255;
        public static final int connection_error_unknown             = 2131165256;

        public static final int ksp_geofence_intent_service          = 2131165238;
        public static final int ksp_location_sdk                     = 2131165237;
        public static final int ksp_region_transitions_receiver      = 2131165239;
        public static final int ksp_location_service                 = 2131165240;
        public static final int ksp_micro_location_service           = 2131165241;
        public static final int turn_on_location_provider            = 2131165242;
    }

    public static final class drawable {

        public static final int ic_launcher = 2130837678;
    }
}
