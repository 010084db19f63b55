/*
 * Holds one IronSource ad unit value in a public, mutable field that the constructor sets.
 */
package com.ixnelor.nextlauncherpro.ads;

import com.ironsource.mediationsdk.IronSource;

public final class AdUnitHolder {

    public IronSource.AD_UNIT adUnit;

    public AdUnitHolder(IronSource.AD_UNIT adUnit) {
        this.adUnit = adUnit;
    }

}
