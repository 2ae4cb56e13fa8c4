/*
 * Stand-in for the middleware tracer's log context, which the tracer is not here to provide: the
 * caller binds one to its thread, and it carries the thread's ids and penetrate attributes.
 */
package com.alipay.common.tracer.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Log context bound to the current thread by the middleware.
 */
public abstract class AbstractLogContext {

    private static final ThreadLocal<AbstractLogContext> CURRENT             = new ThreadLocal<AbstractLogContext>();

    private final Map<String, String>                    penetrateAttributes = new HashMap<String, String>();

    private String                                       traceId;

    private String                                       rpcId;

    private String                                       currentApp;

    /**
     * The log context bound to the current thread, or null when none is.
     */
    public static AbstractLogContext get() {
        return CURRENT.get();
    }

    /**
     * Binds the log context to the current thread; null unbinds it.
     */
    public static void bind(AbstractLogContext logContext) {
        if (logContext == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(logContext);
        }
    }

    /**
     * The penetrate attribute under the key, or null.
     */
    public String getPenetrateAttribute(String key) {
        return penetrateAttributes.get(key);
    }

    /**
     * Sets the penetrate attribute under the key.
     */
    public void putPenetrateAttribute(String key, String value) {
        penetrateAttributes.put(key, value);
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getRpcId() {
        return rpcId;
    }

    public void setRpcId(String rpcId) {
        this.rpcId = rpcId;
    }

    public String getCurrentApp() {
        return currentApp;
    }

    public void setCurrentApp(String currentApp) {
        this.currentApp = currentApp;
    }
}
