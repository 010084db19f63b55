/*
 * Carries only an immutable name, which ApplicationPropertyDelegate puts into its error when the
 * value is read before being set.
 */
package com.ixnelor.nextlauncherpro.ads;

/**
 * A property whose value a PropertyDelegate holds; name is the property's name.
 */
public final class DelegatedProperty {

    public final String name;

    public DelegatedProperty(String name) {
        this.name = name;
    }
}
