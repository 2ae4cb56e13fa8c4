/*
 * Contract for one application's rule: init parses a rule string, and the other methods expose the
 * parsed state, the rate computation and the enable switch.
 */
package com.alipay.ambush.netmock.rule;

public interface RuleStrategy {
    /**
     * 初始化规则
     */
    public void init(final String rule);

    /**
     * 计算规则
     */
    public String computRate();

    /**
     * 应用名称
     */
    public String getAppName();

    /**
     * 规则字符串
     */
    public String getRuleString();

    /**
     * 设置应用名称
     */
    public void setAppName(String appName);

    /**
     * 该规则是否可用
     */
    public boolean ifRuleEnable();

}
