/* Stand-in for the AdColony SDK's zone (ad services are not rebuilt); requests are always filled here. */
package com.adcolony.sdk;

public class AdColonyZone {
}
