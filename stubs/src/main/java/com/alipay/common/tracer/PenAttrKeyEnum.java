/*
 * Stand-in for the middleware tracer's penetrate attribute keys; a key's attribute is stored under
 * its constant name.
 */
package com.alipay.common.tracer;

/**
 * Penetrate attribute keys the library reads.
 */
public enum PenAttrKeyEnum {
    LOAD_TEST_MARK
}
