/*
 * Stand-in for NoHttp's RequestMethod.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
