/*
 * Stand-in for the middleware's HTTP client callback type, which the library only carries.
 */
package com.alipay.common.lang.util;

/**
 * Callback of an HTTP client call.
 */
public interface HttpClientCallback {
}
