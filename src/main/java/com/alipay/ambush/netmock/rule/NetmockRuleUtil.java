/*
 * Offers static entry points for getting time-delay rule results by app name. The single-argument
 * computRate reads the load-test mark from the SOFA MVC tracer, asks the strategy for a rate only
 * when checkLoadTest passes, and wraps the result with AmbushRuleType.assemblyFlag. The
 * two-argument overload takes the mark from the caller and returns the raw result.
 * checkRPCtimeDelay reads back the penetrating flag that TimedelayChain sets after an RPC delay.
 */
package com.alipay.ambush.netmock.rule;

import com.alipay.ambush.api.Constants;
import com.alipay.ambush.netmock.rule.internal.NetmockStrategyFactory;
import com.alipay.ambush.rule.AmbushRuleType;
import com.alipay.common.tracer.PenAttrKeyEnum;
import com.alipay.common.tracer.TracerException;
import com.alipay.common.tracer.TracerFactory;
import com.alipay.common.tracer.util.TracerContextUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对外工具类，请通过这些接口来获取时延规则。
 *
 */
public class NetmockRuleUtil {
    private static final Logger logger = LoggerFactory.getLogger(NetmockRuleUtil.class);

    /**
     * 校验是否进行压测，根据是否是压测流量，判断是否进行计算时延规则。<br>
     * 计算结果通过AmbushRuleType.assemblyFlag拼装后返回。
     * 
     * @return 拼装后的时延标识
     */
    public static String computRate(String appName) {
        // Stays null when there is no strategy or the load-test check fails; null is still passed
        // to assemblyFlag together with the default value.
        String ret = null;
        NetmockStrategy ruleStrategy = getRuleStrategy(appName);
        if (ruleStrategy != null) {
            // The strategy's checkLoadTest passes any mark when its rule sets no load-test value.
            boolean flag = ruleStrategy.checkLoadTest(TracerFactory.getSofaMvcTracer()
                .getPenetrateAttribute(PenAttrKeyEnum.LOAD_TEST_MARK));
            if (flag) {
                ret = ruleStrategy.computRate();
            }
        }
        return AmbushRuleType.assemblyFlag(ret, AmbushRuleType.TIME_DELAY,
            AmbushRuleType.AMBUSH_KEY_DEFAULTVALUE);
    }

    /**
     * 根据压测标志和应用名称计算规则结果
     * @param appName 应用名称
     * @param loadtestMark 是否压测过的标识
     * @return 无规则或压测校验不通过时返回null
     */
    public static String computRate(String appName, String loadtestMark) {
        // Unlike the single-argument form, nothing is assembled here, and null covers both a
        // missing strategy and a failed load-test check.
        NetmockStrategy ruleStrategy = getRuleStrategy(appName);
        if (ruleStrategy != null) {
            boolean flag = ruleStrategy.checkLoadTest(loadtestMark);
            if (flag) {
                return ruleStrategy.computRate();
            }
        }
        return null;
    }

    /**
     * 校验RPC调用是否过标记延迟。
     * @return true:渗透标志位不为空且rpc延迟过 false:渗透标志位为空或rpc未延迟
     */
    public static Boolean checkRPCtimeDelay() {
        try {
            String flag = TracerContextUtil.getPenetrateAttribute(Constants.RPC_NETMOCK_KEY);
            // Only an exact SUCESS counts; the FAILURE that volidate sets before each RPC call, or
            // an absent flag, gives false.
            if (!StringUtils.isEmpty(flag) && flag.equals(Constants.SUCESS)) {
                return true;
            }
        } catch (TracerException e) {
            logger.error("获取RPC延迟过标识失败", e);
        }
        return false;
    }

    /**
     * Shared by both computRate methods; the result may be null, and both callers check for that.
     */
    public static NetmockStrategy getRuleStrategy(String appName) {
        return NetmockStrategyFactory.getInstance().getNetmockStrategy(appName);
    }
}
