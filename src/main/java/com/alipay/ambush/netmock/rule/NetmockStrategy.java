package com.alipay.ambush.netmock.rule;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.netmock.rule.structure.TimeDelayConfig;
import com.alipay.ambush.rule.RateCompute;

import java.util.concurrent.ConcurrentMap;

/**
 * Per-application time-delay rule: zone, load-test and whitelist checks plus per-module delay
 * settings.
 */
public interface NetmockStrategy extends RuleStrategy {
    /**
     * 校验规则的zone信息
     * @param moduleName 模块
     * @param fromZone 源zone
     * @param targetZone 目标zone
     * @param targetZoneGroup 目标zone组
     */
    public Boolean checkRuleZone(String moduleName, String fromZone, String targetZone,
                                 String targetZoneGroup);

    /**
     * 获取时间延迟配置项的map
     *
     * @return Map<String,TimeDelayConfig>
     */
    public ConcurrentMap<String, TimeDelayConfig> getModuleTimeDelayMap();

    /**
    * 根据模块名称获取时间延迟配置项
    * 
    * @param moduleName
    * @return {@link TimeDelayConfig} 时间延迟配置项
    */
    public TimeDelayConfig getTimeDelayConfig(String moduleName);

    /**
     * 校验压测标志。如果没有压测规则，返回TRUE.否则则取对应的压测状态
     * 
     * @param loadTestFlag 压测状态标志
     * @return BOOLEAN
     */
    public boolean checkLoadTest(String loadTestFlag);

    /**
     * 校验白名单。<br>
     * 针对规则的过滤器和切面执行器上下文模型进行数据比较
     * 
     * @param context 上下文信息
     * @param ambushModuleType 模块类型
     * @return boolean
     */
    public boolean checkWrite(Context context, AmbushModuleType ambushModuleType);

    /**
     * 设置计算规则
     */
    public void setRateCompute(RateCompute rateCompute);
}
