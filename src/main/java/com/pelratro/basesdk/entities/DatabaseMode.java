/*
 * Two-value enum that says whether a database is opened read-only or writable.
 */
package com.pelratro.basesdk.entities;

public enum DatabaseMode {
    ReadOnly,
    Writable;
}
