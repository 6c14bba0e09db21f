/* Stand-in for the Vungle SDK's ad settings (ad services are not rebuilt). */
package com.vungle.publisher;

public class AdConfig {
    boolean incentivized;

    public void setIncentivized(boolean isIncentivized) {
        incentivized = isIncentivized;
    }
}
