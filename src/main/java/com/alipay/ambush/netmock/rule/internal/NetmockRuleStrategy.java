/*
 * Holds one application's parsed netmock rule and answers the checks made by TimedelayChain and
 * NetmockRuleUtil. init parses a JSON array of NetmockRule elements into a fresh module-to-config
 * map and a fresh NetmockRuleCheck. It publishes these together with the weight, the enable
 * switch, the load-test setting and the raw string, and the values of the last element parsed are
 * the ones left in place. checkRuleZone, getTimeDelayConfig and checkWrite read the published map
 * and checker. computRate passes the weight to the RateCompute supplied through setRateCompute.
 */
package com.alipay.ambush.netmock.rule.internal;

import com.alibaba.fastjson.JSONArray;
import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.api.Constants;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.netmock.rule.NetmockStrategy;
import com.alipay.ambush.netmock.rule.structure.NetmockModule;
import com.alipay.ambush.netmock.rule.structure.NetmockRule;
import com.alipay.ambush.netmock.rule.structure.TimeDelayConfig;
import com.alipay.ambush.rule.RateCompute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 规则策略计算实体，每次调用内部都只针对某一个应用规则关系。
 *
 */
public class NetmockRuleStrategy implements NetmockStrategy {
    private static final Logger logger = LoggerFactory.getLogger(NetmockRuleStrategy.class);

    /**
     * Module name to delay config; init replaces the whole map with one that is still being filled
     * while later array elements are parsed.
     */
    private ConcurrentMap<String, TimeDelayConfig> moduleTimeDelayMap = new ConcurrentHashMap<String, TimeDelayConfig>();

    /**
     * Null until a rule element is parsed; computRate then returns null.
     */
    private Integer ruleWeight;

    private String appName;

    private String ruleString;

    /**
     * False until a parsed rule element sets it, so TimedelayChain skips every call before the
     * first successful init.
     */
    private AtomicBoolean enable = new AtomicBoolean(false);

    /**
     * Null means no load-test rule, so every flag passes; set from each rule's loadTest value.
     */
    private AtomicBoolean ifApplayLoadTest = null;

    /**
     * Null before the first parsed element; checkWrite then lets every context pass.
     */
    private NetmockRuleCheck netmockRuleCheck;

    /**
     * Must be set before computRate runs with a non-null weight, because computRate calls it
     * without a null check.
     */
    private RateCompute rateCompute;

    /**
     * synchronized serializes concurrent inits, but the readers below take no lock and may see
     * state from a parse that is still running.
     */
    @SuppressWarnings("unchecked") 
    @Override
    public synchronized void init(String rule) {
        try {
            // An empty rule keeps all previously published state.
            if (StringUtils.isEmpty(rule)) {
                logger.warn("规则为空。NetmockRuleStrategy初始化失败, 请用drm重新推送规则!");
                return;
            }
            ConcurrentMap<String, TimeDelayConfig> moduleTimeDelayMapTemp = new ConcurrentHashMap<String, TimeDelayConfig>();
            // 规则为NetmockRule的JSON数组
            JSONArray listJSONArray = JSONArray.parseArray(rule);
            NetmockRule netmockRule;
            List<NetmockModule> listModule;
            List<NetmockRule> listNetmockRule = new ArrayList<NetmockRule>();
            NetmockRuleCheck ruleCheck = new NetmockRuleCheck();
            for (int i = 0; i < listJSONArray.size(); i++) {
                netmockRule = listJSONArray.getObject(i, NetmockRule.class);
                listNetmockRule.add(netmockRule);
                listModule = netmockRule.getModules();
                // An element without modules throws here and ends parsing through the catch.
                for (NetmockModule netmockModule : listModule) {
                    ruleCheck.setCheckMap(netmockModule.getTimeDelayConfig(), AmbushModuleType.valueOfName(netmockModule.getModuleName()));
                    // A later element naming the same module overwrites the earlier config.
                    moduleTimeDelayMapTemp.put(netmockModule.getModuleName(),
                        netmockModule.getTimeDelayConfig());

                }
                // One checker for the whole array, so the whitelists of all elements gather as
                // the delay map does; it is handed to readers only once this element's modules
                // are in it.
                netmockRuleCheck = ruleCheck;
                setModuleTimeDelayMap(moduleTimeDelayMapTemp);
                // Each element overwrites weight, enable switch and load-test setting, so with two
                // elements the second one's values hold.
                setRuleWeight(netmockRule.getRuleWeight());
                enable.set(netmockRule.getEnable());
                // A rule without loadTest clears any earlier load-test filter.
                ifApplayLoadTest = netmockRule.getLoadTest() == null ? null
                    : new AtomicBoolean(netmockRule.getLoadTest());
                // The whole array string is stored, so getRuleString returns exactly what was
                // pushed.
                setRuleString(rule);
                logger.info("规则初始化完成!规则开关为：" + netmockRule.getEnable());
            }
        } catch (Exception e) {
            logger.error("NetmockRule初始化失败, 请用drm重新推送后重试", e);
        }
    }

    @Override
    public String computRate() {
        // No weight means no parsed rule, so there is nothing to compute.
        if (ruleWeight == null) {
            logger.debug("规则为空,获取不到权重信息ruleWeight, 请用drm重新推送规则!");
            return null;
        } else {
            return rateCompute.computRate(ruleWeight);
        }
    }

    @Override
    public boolean checkLoadTest(String loadTestFlag) {
        // Example: with loadTest true, only a flag equal to TRUR_FLAG passes; with loadTest false,
        // only other flags pass, null included.
        if (ifApplayLoadTest == null) {
            return true;
        }
        if (Constants.TRUR_FLAG.equals(loadTestFlag)) {
            return ifApplayLoadTest.get();
        } else {
            return !ifApplayLoadTest.get();
        }
    }

    @Override
    public boolean checkWrite(Context context, AmbushModuleType ambushModuleType) {
        boolean ret = true;
        // Before any init there is no checker, and every context passes.
        if(null!=netmockRuleCheck){
            ret=netmockRuleCheck.checkService(context,ambushModuleType);
        }
        logger.debug("白名单验证："+ret);
        return ret;
    }
    
    @Override
    public Boolean checkRuleZone(String moduleName, String fromZone, String targetZone,
                                 String targetZoneGroup) {
        // An empty source zone always fails; no config is consulted.
        if (StringUtils.isEmpty(fromZone)) {
            logger.debug("输入的源zone信息有误!");
            return false;
        }
        fromZone = fromZone.trim().toLowerCase();
        String checkTargetZone = "";
        // The target zone takes priority over the group; both values are trimmed and lower-cased,
        // so " Z1 " with target "Z2" yields "z1:z2".
        if (!StringUtils.isEmpty(targetZone)) {
            checkTargetZone = targetZone.trim().toLowerCase();
        } else {
            if (StringUtils.isEmpty(targetZoneGroup)) {
                logger.debug("输入的目标zone或者组信息有误!");
                return false;
            }
            checkTargetZone = targetZoneGroup.trim().toLowerCase();
        }
        StringBuilder checkZones = new StringBuilder();
        checkZones.append(fromZone).append(":").append(checkTargetZone);

        // An empty module name falls through to the final false.
        if (!StringUtils.isEmpty(moduleName)) {
            TimeDelayConfig timeDelayConfig = getTimeDelayConfig(moduleName);
            if (timeDelayConfig==null||timeDelayConfig.getTimeDelayFilter()==null) {
                logger.debug("规则有误,获取不到" + moduleName
                             + "TimeDelayConfig配置信息, 请用drm重新推送规则!");
                return false;
            }
            // The zone list is not trimmed or lower-cased, so its entries must be written in lower
            // case without spaces around the commas.
            String zoneString = timeDelayConfig.getTimeDelayFilter().getZone();
            if(StringUtils.isEmpty(zoneString)) {
                logger.debug("规则有误,获取不到" + moduleName
                        + "TimeDelay的zone条件配置信息, 请用drm重新推送规则!");
                return false;
            }
            List<String> zoneList = Arrays.asList(zoneString.split(","));
            if (zoneList != null && zoneList.size() > 0) {
                String checkZonesString = checkZones.toString();
                // With a target zone the match is exact: "z1:z2" matches only the entry "z1:z2".
                if (!StringUtils.isEmpty(targetZone)) {
                    return zoneList.contains(checkZonesString);
                }
                // With only a group the entries are matched by prefix: "z1:g" matches "z1:g01",
                // and also any other entry starting with "z1:g".
                for (String zoneTemp : zoneList) {
                    if (zoneTemp.startsWith(checkZonesString)) {
                        return true;
                    }
                }
            } else {
                logger.debug("规则有误,TimeDelay的zone条件配置信息：" + zoneString + " 异常, 请用drm重新推送规则!");
                return false;
            }
        }
        return false;
    }

    /**
    * 根据模块名称获取时间延迟配置项。
    */
    @Override
    public TimeDelayConfig getTimeDelayConfig(String moduleName) {
        if (StringUtils.isEmpty(moduleName)) {
            return null;
        }
        ConcurrentMap<String, TimeDelayConfig> map = getModuleTimeDelayMap();
        // An empty map gives null, the same result as a missing module.
        if (map == null || map.size() < 1) {
            logger.debug("规则初始化有误,获取不到" + moduleName
                         + "TimeDelayConfig配置信息, 请用drm重新推送规则!");
            return null;
        }
        return map.get(moduleName);
    }

    /**
    * Returns the value for {@link #ruleWeight} field.
    */
    public Integer getRuleWeight() {
        return ruleWeight;
    }

    /**
    * The setter method for {@link #ruleWeight} field.
    * 
    * @param ruleWeight
    */
    public void setRuleWeight(Integer ruleWeight) {
        this.ruleWeight = ruleWeight;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Returns the value for {@link #ruleString} field.
     */
    @Override
    public String getRuleString() {
        return ruleString;
    }

    /**
     * The setter method for {@link #ruleString} field.
     * 
     * @param ruleString
     */
    public void setRuleString(String ruleString) {
        this.ruleString = ruleString;
    }

    /**
    * Getter method for the property <tt>moduleTimeDelayMap</tt>.
    * 
    * @return property value of moduleTimeDelayMap
    */
    @Override
    public ConcurrentMap<String, TimeDelayConfig> getModuleTimeDelayMap() {
        return moduleTimeDelayMap;
    }

    /**
    * Setter method for property <tt>moduleTimeDelayMap</tt>.
    * 
    * @param moduleTimeDelayMap value to be assigned to property moduleTimeDelayMap
    */
    public void setModuleTimeDelayMap(ConcurrentMap<String, TimeDelayConfig> moduleTimeDelayMap) {
        // The map is stored as passed, so later changes to it by the caller are seen by readers.
        this.moduleTimeDelayMap = moduleTimeDelayMap;
    }

    @Override
    public boolean ifRuleEnable() {
        // Reflects the enable value of the last rule element parsed.
        return enable.get();
    }

    /**
     * Returns the value for {@link #rateCompute} field.
     */
    public RateCompute getRateCompute() {
        return rateCompute;
    }

    /**
     * The setter method for {@link #rateCompute} field.
     * 
     * @param rateCompute
     */
    @Override
    public void setRateCompute(RateCompute rateCompute) {
        this.rateCompute = rateCompute;
    }

}
