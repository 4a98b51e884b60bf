/*
 * Checked exception carrying a caller-supplied reason string as its message.
 */
package com.pelratro.locationsdk.entities;

public class MinimumKitkatException extends Exception {

    /**
     * A fixed serialVersionUID keeps the serialized form compatible across builds.
     */
    private static final long serialVersionUID = 5655938273393580121L;

    public MinimumKitkatException(String reason) {
        super(reason);
    }
}
