/* Stand-in for the AppLovin SDK's ad (ad services are not rebuilt). */
package com.applovin.sdk;

public interface AppLovinAd {
}
