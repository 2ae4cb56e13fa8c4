/*
 * Hands out one NetmockStrategy per application name from a process-wide singleton, building it
 * lazily on first request. Lookups read a shared static concurrent map without locking; only a
 * miss takes the instance lock, rechecks the map and builds a strategy wired with an
 * AmbushRuleRateCompute and an initialized NetmockRuleCoordinator.
 */
package com.alipay.ambush.netmock.rule.internal;

import com.alipay.ambush.netmock.rule.NetmockStrategy;
import com.alipay.ambush.rule.AmbushRuleRateCompute;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetmockStrategyFactory {
    private static final Logger                                logger          = LoggerFactory.getLogger(NetmockStrategyFactory.class);

    private static final NetmockStrategyFactory                instance        = new NetmockStrategyFactory();

    private static final ConcurrentMap<String, NetmockStrategy> ruleStrategyMap = new ConcurrentHashMap<String, NetmockStrategy>();

    private Object                                             lockObject      = new Object();

    public static NetmockStrategyFactory getInstance() {
        return instance;
    }

    public NetmockStrategy getNetmockStrategy(String appName) {
        // An empty or null name yields null after a warning, so callers must handle a null
        // strategy.
        if (StringUtils.isEmpty(appName)) {
            logger.warn("系统名称app_name不能为空。NetmockRuleStrategy初始化失败!");
            return null;
        }
        NetmockStrategy ruleStrategy = ruleStrategyMap.get(appName);
        if (null == ruleStrategy) {
            synchronized (lockObject) {
                // Second lookup under the lock stops two threads that both missed from each
                // building a strategy and initializing a coordinator for the same name.
                ruleStrategy = ruleStrategyMap.get(appName);
                if (null == ruleStrategy) {
                    ruleStrategy = newRuleStrategy(appName);
                    if (null != ruleStrategy) {
                        NetmockStrategy existingStrategy = ruleStrategyMap.putIfAbsent(appName,
                            ruleStrategy);
                        if (null != existingStrategy) {
                            ruleStrategy = existingStrategy;
                        }
                    }
                }
            }
        }
        return ruleStrategy;
    }

    private NetmockStrategy newRuleStrategy(String appName) {
        NetmockStrategy ruleStrategy = new NetmockRuleStrategy();
        ruleStrategy.setAppName(appName);
        ruleStrategy.setRateCompute(new AmbushRuleRateCompute());
        NetmockRuleCoordinator netmockRuleCoordinator = new NetmockRuleCoordinator();
        netmockRuleCoordinator.setRuleStrategy(ruleStrategy);
        // Runs before the strategy is returned or put in the map, so if init throws, the exception
        // reaches the caller and nothing is cached.
        netmockRuleCoordinator.init();
        return ruleStrategy;
    }
}
