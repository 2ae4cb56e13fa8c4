/*
 * Holds one named module of a netmock rule with the time-delay settings that apply to it; it is a
 * plain bean with getters and setters only.
 */
package com.alipay.ambush.netmock.rule.structure;

public class NetmockModule {
    private String          moduleName;
    private TimeDelayConfig timeDelayConfig;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public TimeDelayConfig getTimeDelayConfig() {
        return timeDelayConfig;
    }

    public void setTimeDelayConfig(TimeDelayConfig timeDelayConfig) {
        this.timeDelayConfig = timeDelayConfig;
    }
}
