// Stand-in for the Facebook SDK's HTTP method (a sign-in service).
package com.facebook;

public enum HttpMethod {
    GET,
    POST
}
