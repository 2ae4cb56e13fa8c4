package com.alipay.ambush.netmock.rule.internal;

import com.alipay.ambush.netmock.rule.RuleStrategy;
import com.alipay.drm.client.DRMClient;
import com.alipay.drm.client.api.annotation.DAttribute;
import com.alipay.drm.client.api.annotation.DResource;
import com.alipay.drm.client.policy.constants.DrmPolicyEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * netmock规则协作者<br>
 * Netmock规则发生变更后，需要对内部数据进行更新，故编写DRM来进行处理<br>
 * @see DRMClient
 * 
 */
@DResource(id = "com.alipay.ambush.netmock.rule.NetmockRuleCoordinator")
public class NetmockRuleCoordinator {
    private final static Logger logger = LoggerFactory.getLogger("NETMOCKRULE_DRM");
    private RuleStrategy ruleStrategy;

    @DAttribute(globalScope = "netmockRule", policy = DrmPolicyEnum.ROUTE_CLIENT)
    private String netmockRule;

    // DRM注册
    public void init() {
        // Requires setRuleStrategy to have been called first, or this throws; registers under the
        // strategy's app name.
        DRMClient.getInstance().register(this, ruleStrategy.getAppName());
        logger.info("app:" + ruleStrategy.getAppName() + " 初始化NetmockRuleCoordinator完成！！！");
    }

    /**
    * Returns the value for {@link #ruleStrategy} field.
    */
    public RuleStrategy getRuleStrategy() {
        return ruleStrategy;
    }

    /**
    * The setter method for {@link #ruleStrategy} field.
    * 
    * @param ruleStrategy
    */
    public void setRuleStrategy(RuleStrategy ruleStrategy) {
        this.ruleStrategy = ruleStrategy;
    }

    /**
     * Returns the current rule string of {@link #ruleStrategy}.
     */
    public String getNetmockRule() {
        // Reads back from the strategy rather than the netmockRule field, so it shows what was
        // actually applied.
        return ruleStrategy.getRuleString();
    }

    /**
     * Re-initializes {@link #ruleStrategy} with the pushed rule.
     * 
     * @param netmockRule
     */
    public void setNetmockRule(String netmockRule) {
        logger.warn("app:" + ruleStrategy.getAppName() + " 接收到DRM更新请求！key=netmockRule,value="
                    + netmockRule);
        // Pushed value replaces the strategy's rule; an empty or invalid push is logged by init
        // and leaves the old rule in place.
        ruleStrategy.init(netmockRule);
        logger.info("app:" + ruleStrategy.getAppName() + " 更新netmock规则为:" + getNetmockRule());
    }
}
