/*
 * Has no state or methods; the private constructor leaves the static field as the only instance.
 */
package com.ixnelor.nextlauncherpro.ads;

/**
 * Holds the reflection factory that LambdaBase checks is present before rendering a lambda.
 */
public final class ReflectionSupport {

    public static final ReflectionSupport factory = new ReflectionSupport();

    private ReflectionSupport() {
    }
}
