/*
 * Describes a delay to inject: an amount, its unit as free text and an optional filter narrowing
 * where it applies. The class only stores these values and does no unit parsing or validation.
 */
package com.alipay.ambush.netmock.rule.structure;

public class TimeDelayConfig {
    private String          timeUnit;
    private Integer         delay;
    private TimeDelayFilter timeDelayFilter;

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public Integer getDelay() {
        return delay;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }

    public TimeDelayFilter getTimeDelayFilter() {
        return timeDelayFilter;
    }

    public void setTimeDelayFilter(TimeDelayFilter timeDelayFilter) {
        this.timeDelayFilter = timeDelayFilter;
    }
}
