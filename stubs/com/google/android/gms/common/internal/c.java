/*
 * Stand-in for Google Play services' precondition helper: a(Object, message) throws a
 * NullPointerException with the message when the object is null.
 */
package com.google.android.gms.common.internal;

public final class c {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
