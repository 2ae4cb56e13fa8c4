/*
 * Stand-in for the middleware tracer's Tair cache log context.
 */
package com.alipay.common.tracer.context;

/**
 * Log context of a Tair call.
 */
public class ZdalTairLogContext extends AbstractLogContext {

    private String logicTairName;

    public String getLogicTairName() {
        return logicTairName;
    }

    public void setLogicTairName(String logicTairName) {
        this.logicTairName = logicTairName;
    }
}
