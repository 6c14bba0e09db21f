/* Stand-in for the Facebook SDK's request methods (sign-in services are not rebuilt). */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
