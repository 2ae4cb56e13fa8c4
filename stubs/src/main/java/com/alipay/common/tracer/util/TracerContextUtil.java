/*
 * Stand-in for the middleware tracer's context utility, over the thread's bound log context.
 */
package com.alipay.common.tracer.util;

import com.alipay.common.tracer.TracerException;
import com.alipay.common.tracer.context.AbstractLogContext;

/**
 * Static access to the log context bound to the current thread.
 */
public class TracerContextUtil {

    /**
     * The bound context's trace id, or null when none is bound.
     */
    public static String getTraceId() {
        AbstractLogContext logContext = AbstractLogContext.get();
        return logContext == null ? null : logContext.getTraceId();
    }

    /**
     * The bound context's penetrate attribute under the key.
     */
    public static String getPenetrateAttribute(String key) throws TracerException {
        return current().getPenetrateAttribute(key);
    }

    /**
     * Sets the bound context's penetrate attribute under the key.
     */
    public static void putPenetrateAttribute(String key, String value) throws TracerException {
        current().putPenetrateAttribute(key, value);
    }

    private static AbstractLogContext current() throws TracerException {
        AbstractLogContext logContext = AbstractLogContext.get();
        if (logContext == null) {
            throw new TracerException("no log context is bound to this thread");
        }
        return logContext;
    }
}
