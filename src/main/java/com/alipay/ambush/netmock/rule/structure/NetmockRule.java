/*
 * Holds one netmock rule as plain data: its name, an enabled flag, a weight, the modules it covers
 * and a load-test flag. It only stores these values and applies no checks.
 */
package com.alipay.ambush.netmock.rule.structure;

import java.util.List;

public class NetmockRule {
    private String              ruleName;
    /**
     * Defaults to false, so a rule built without setting it is disabled, while loadTest starts as
     * null.
     */
    private Boolean             enable     = false;
    /**
     * Boxed and possibly null; passing null to AmbushRuleRateCompute.computRate yields null
     * instead of a decision.
     */
    private Integer             ruleWeight;
    private List<NetmockModule> modules;
    private Boolean             loadTest;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Integer getRuleWeight() {
        return ruleWeight;
    }

    public void setRuleWeight(Integer ruleWeight) {
        this.ruleWeight = ruleWeight;
    }

    public List<NetmockModule> getModules() {
        return modules;
    }

    public void setModules(List<NetmockModule> modules) {
        this.modules = modules;
    }

    public Boolean getLoadTest() {
        return loadTest;
    }

    public void setLoadTest(Boolean loadTest) {
        this.loadTest = loadTest;
    }
}
