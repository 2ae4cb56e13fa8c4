/*
 * Stand-in for the middleware tracer's RPC log context.
 */
package com.alipay.common.tracer.context;

/**
 * Log context of an RPC call.
 */
public class RpcLogContext extends AbstractLogContext {

    private String targetApp;

    private String callerApp;

    private String serviceName;

    private String protocol;

    private String targetUrl;

    public String getTargetApp() {
        return targetApp;
    }

    public void setTargetApp(String targetApp) {
        this.targetApp = targetApp;
    }

    public String getCallerApp() {
        return callerApp;
    }

    public void setCallerApp(String callerApp) {
        this.callerApp = callerApp;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
