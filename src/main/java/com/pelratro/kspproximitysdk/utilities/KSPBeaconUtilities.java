package com.pelratro.kspproximitysdk.utilities;

/**
 * Holds library-wide constants; VERSION_NAME keeps four dot-separated parts, patch and build
 * included.
 */
public class KSPBeaconUtilities {

    /**
     * The version name of the library,
     * formatted << major_version >>. << minor_version >> . << patch_version >> . << build_version >>
     */
    public static final String VERSION_NAME = "2.0.1.00000";
}
