/*
 * Three username validation modes with codes 1, 2 and 3, kept in mCode.
 */
package com.pelratro.profilesdk.entities;

public enum ApiUsernameValidationType {

    UsernameOrEmail(1),
    UsernameOnly(2),
    EmailOnly(3);
    public final int mCode;
    private ApiUsernameValidationType(int code) {
        mCode = code;
    }
}
