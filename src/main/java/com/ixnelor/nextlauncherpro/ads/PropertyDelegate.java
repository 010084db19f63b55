/*
 * A single lookup that returns the stored value for a given property descriptor.
 */
package com.ixnelor.nextlauncherpro.ads;

/**
 * Holds the value of a delegated property.
 */
public interface PropertyDelegate {

    Object getValue(DelegatedProperty property);
}
