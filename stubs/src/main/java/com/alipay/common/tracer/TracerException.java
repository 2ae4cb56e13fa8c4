/*
 * Stand-in for the middleware tracer's checked exception.
 */
package com.alipay.common.tracer;

/**
 * Thrown when the tracer cannot serve a call, e.g. no log context is bound.
 */
public class TracerException extends Exception {

    private static final long serialVersionUID = 3150468829452170254L;

    public TracerException(String message) {
        super(message);
    }
}
