/*
 * Decides, per call and for one module type, whether to inject a delay, and then sleeps. volidate
 * gates the call. For RPC it first resets the penetrating RPC flag to FAILURE. It then requires
 * the context flag to carry the time-delay bit, a non-empty app name, an enabled strategy, a
 * matching zone pair and a passing whitelist. doExecute looks the strategy up again, sleeps for
 * the module's configured delay and, for RPC, sets the flag to SUCESS so
 * NetmockRuleUtil.checkRPCtimeDelay reports that a delay happened.
 */
package com.alipay.ambush.netmock.command;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.api.Constants;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.chain.api.Processing;
import com.alipay.ambush.command.AbstractCommandBase;
import com.alipay.ambush.context.AbstractContext;
import com.alipay.ambush.netmock.rule.NetmockStrategy;
import com.alipay.ambush.netmock.rule.internal.NetmockStrategyFactory;
import com.alipay.ambush.netmock.rule.structure.TimeDelayConfig;
import com.alipay.ambush.rule.AmbushRuleType;
import com.alipay.ambush.rule.AmbushRuleUtil;
import com.alipay.common.tracer.TracerException;
import com.alipay.common.tracer.util.TracerContextUtil;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 时间延迟命令。
 *
 */
public class TimedelayChain extends AbstractCommandBase {

    private static final Logger logger   = LoggerFactory.getLogger(TimedelayChain.class);

    /**
     * Its index picks the position in the context flag that must be set for this command to run.
     */
    private AmbushRuleType      ambushRuleType = AmbushRuleType.TIME_DELAY;

    public TimedelayChain(AmbushModuleType ambushModuleType) {
        super(ambushModuleType);
    }

    @Override
    public Boolean volidate(Context context) {
        // The reset comes before every check, so a flag left by an earlier RPC call in the same
        // trace does not read as a delay for this call, even when validation then fails.
        if (ambushModuleType.equals(AmbushModuleType.RPC)) {
            try {
                // 每次调用前将延迟时间过去标识rpctd置为0,默认没发生rpc调用没有延迟时间.
                TracerContextUtil.putPenetrateAttribute(Constants.RPC_NETMOCK_KEY, Constants.FAILURE);
            } catch (TracerException e) {
                logger.error("时间延设置rpctd异常！", e);
            }
        }
        AbstractContext abstractContext = (AbstractContext) context;
        String flag = abstractContext.getFlag();
        // checkAbsKey tests the flag at the TIME_DELAY index; a flag without it skips the delay
        // before any strategy lookup.
        if (!AmbushRuleUtil.checkAbsKey(flag, ambushRuleType.getIndext()))
            return false;
        String appName = abstractContext.getAppName();
        if (StringUtils.isEmpty(appName)) {
            logger.debug("系统名称app_name不能为空。无法获取时间延迟规则！");
            return false;
        }
        NetmockStrategy ruleStrategy = NetmockStrategyFactory.getInstance().getNetmockStrategy(
            appName);
        if (ruleStrategy == null || !ruleStrategy.ifRuleEnable()) {
            return false;
        }
        // The zone check is keyed by module name, so a module with no delay config, filter or zone
        // list fails here.
        if (!ruleStrategy.checkRuleZone(ambushModuleType.getName(), abstractContext.getLocalZone(),
            abstractContext.getTargetZone(), abstractContext.getTargetZoneGroup())) {
            return false;
        }
        // The whitelist is checked last; it passes when the rule lists no service entries for this
        // module.
        return ruleStrategy.checkWrite(abstractContext, ambushModuleType);

    }

    @Override
    protected Processing doExecute(Context context) {
        AbstractContext abstractContext = (AbstractContext) context;
        try {
            // The strategy is fetched again by app name; if it is null, the resulting exception is
            // caught below and logged, and no delay happens.
            NetmockStrategy ruleStrategy = NetmockStrategyFactory.getInstance()
                .getNetmockStrategy(abstractContext.getAppName());
            TimeDelayConfig config = ruleStrategy.getTimeDelayConfig(ambushModuleType.getName());
            // Unit, delay and config must all be present; otherwise nothing sleeps and an RPC flag
            // stays FAILURE.
            if (config != null && config.getTimeUnit() != null && config.getDelay() != null) {
                long start = System.currentTimeMillis();
                // The unit string is upper-cased to match a TimeUnit constant, so "milliseconds"
                // becomes MILLISECONDS; an unknown name throws IllegalArgumentException, which is
                // caught below. For example, unit "milliseconds" with delay 1500 sleeps about 1.5
                // seconds.
                TimeUnit.valueOf(config.getTimeUnit().toUpperCase()).sleep(
                    config.getDelay().intValue());
                // The elapsed time is measured in milliseconds whatever unit the rule uses, so the
                // log shows the real wall-clock delay.
                long delay = System.currentTimeMillis() - start;
                logger.info(TracerContextUtil.getTraceId() + "," + ambushModuleType + ",执行延迟"
                            + delay + "毫秒!");
                if (ambushModuleType.equals(AmbushModuleType.RPC)) {
                    // RPC延迟后置入标识,表示延迟已发生
                    TracerContextUtil.putPenetrateAttribute(Constants.RPC_NETMOCK_KEY, Constants.SUCESS);
                }
            }
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                // Keeps the interrupt for the caller, so a cancelled thread still stops.
                Thread.currentThread().interrupt();
            }
            logger.error("时间延迟执行异常，请检查延迟规则配置！", e);
        }
        // FINISHED is returned in every case, including after a logged error.
        return Processing.FINISHED;
    }
}
