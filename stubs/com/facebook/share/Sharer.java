/* Stand-in for the Facebook SDK's sharer (sign-in services are not rebuilt). */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
