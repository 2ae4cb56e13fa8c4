/*
 * Stand-in for the middleware's tracer factory; every tracer here reads the thread's bound log
 * context.
 */
package com.alipay.common.tracer;

/**
 * Hands out the tracers the library reads.
 */
public class TracerFactory {

    private static final Tracer TRACER = new Tracer();

    /**
     * The RPC tracer.
     */
    public static Tracer getRpcTracer() {
        return TRACER;
    }

    /**
     * The MVC tracer.
     */
    public static Tracer getSofaMvcTracer() {
        return TRACER;
    }
}
