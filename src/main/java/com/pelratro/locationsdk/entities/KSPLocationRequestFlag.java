/*
 * Flag codes are 0 and distinct powers of two, so any subset can be OR-ed into one int and read
 * back unambiguously; for example, INTERVAL | EXPIRATION_TIME = 2 + 16 = 18.
 */
package com.pelratro.locationsdk.entities;

public enum KSPLocationRequestFlag {
    NONE(0),
    PRIORITY(1),
    INTERVAL(2),
    FASTEST_INTERVAL(4),
    SMALLEST_DISPLACEMENT(8),
    EXPIRATION_TIME(16),
    NUMBER_UPDATES(32);

    public int mCode;

    KSPLocationRequestFlag(int value) {
        mCode = value;
    }
}
