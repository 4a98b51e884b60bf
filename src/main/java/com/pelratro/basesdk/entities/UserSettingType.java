/*
 * Setting kinds, each paired with a fixed integer code that is stored in the public mCode field.
 */
package com.pelratro.basesdk.entities;

public enum UserSettingType {
    None            (0),
    PaymentProcessedEmailEnabled  (1),
    PaymentProcessedPushEnabled  (2),
    KspNotificationPushEnabled  (3);

    public int mCode;

    UserSettingType(int code) {
        this.mCode = code;
    }

}
