/* Stand-in for the SpotX SDK (not served). */
package com.spotxchange.v4.datamodel;

import java.util.List;

public class SpotXAdGroup {
    public final List<SpotXAd> ads;

    public SpotXAdGroup(List<SpotXAd> ads) {
        this.ads = ads;
    }
}
