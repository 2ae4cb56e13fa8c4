/*
 * Stand-in for a middleware tracer: it reads the log context bound to the current thread.
 */
package com.alipay.common.tracer;

import com.alipay.common.tracer.context.AbstractLogContext;

/**
 * A tracer over the thread's bound log context.
 */
public class Tracer {

    /**
     * The log context bound to the current thread, or null.
     */
    public AbstractLogContext getLogContext() {
        return AbstractLogContext.get();
    }

    /**
     * The bound context's attribute under the key, or null when no context is bound.
     */
    public String getPenetrateAttribute(PenAttrKeyEnum key) {
        AbstractLogContext logContext = getLogContext();
        return logContext == null ? null : logContext.getPenetrateAttribute(key.name());
    }
}
