/* Stand-in for the SpotX SDK (not served). */
package com.spotxchange.v4.datamodel;

public class SpotXAd {
}
