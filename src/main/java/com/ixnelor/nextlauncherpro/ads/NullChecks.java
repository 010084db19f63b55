/*
 * Two static guards that throw NullPointerException on null and do nothing otherwise; they differ
 * only in the message, one naming a parameter and the other an expression.
 */
package com.ixnelor.nextlauncherpro.ads;

/**
 * Null checks that fail with a NullPointerException naming the parameter or expression.
 */
public final class NullChecks {

    private NullChecks() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static void checkExpressionValueNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
