/* Stand-in for the InMobi SDK's load failure status (ad services are not rebuilt); loads never fail here. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
}
