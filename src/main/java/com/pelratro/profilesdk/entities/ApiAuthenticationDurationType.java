/*
 * Maps each authentication duration kind to a fixed integer code in mCode; for example, ShortLived
 * carries 2.
 */
package com.pelratro.profilesdk.entities;

public enum ApiAuthenticationDurationType {

    LongLived(1),
    ShortLived(2),
    Temporary(10);
    public final int mCode;
    private ApiAuthenticationDurationType(int code) {
        mCode = code;
    }
}
