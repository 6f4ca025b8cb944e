/*
 * Stand-in for Google Play services' precondition helper: checkNotNull(Object, message) throws a
 * NullPointerException with the message when the object is null.
 */
package com.google.android.gms.common.internal;

public final class Preconditions {
    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
