/*
 * Stand-in for the middleware tracer's log context of an RPC call served inside the same JVM.
 */
package com.alipay.common.tracer.context;

/**
 * Log context of an RPC call that stays in the JVM.
 */
public class Rpc2JvmLogContext extends AbstractLogContext {

    private String targetApp;

    private String serviceName;

    public String getTargetApp() {
        return targetApp;
    }

    public void setTargetApp(String targetApp) {
        this.targetApp = targetApp;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
