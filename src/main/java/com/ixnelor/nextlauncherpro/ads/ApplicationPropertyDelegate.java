/*
 * Holds one value that its owner assigns straight to the public field and hands back through
 * getValue, throwing IllegalStateException with the property's name while the value is still null.
 */
package com.ixnelor.nextlauncherpro.ads;

/**
 * A delegate whose value must be set before it is read; value is set directly by its owner.
 */
public final class ApplicationPropertyDelegate implements PropertyDelegate {

    public Object value;

    @Override
    public Object getValue(DelegatedProperty property) {
        if (value == null) {
            throw new IllegalStateException("Property " + property.name + " should be initialized before get.");
        }
        return value;
    }
}
