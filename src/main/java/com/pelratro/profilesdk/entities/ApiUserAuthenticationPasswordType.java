/*
 * Two password kinds with fixed codes: Permanent is 1 and Temporary is 2.
 */
package com.pelratro.profilesdk.entities;

public enum ApiUserAuthenticationPasswordType {

    Permanent(1),
    Temporary(2);
    public final int mCode;
    private ApiUserAuthenticationPasswordType(int code) {
        mCode = code;
    }
}
