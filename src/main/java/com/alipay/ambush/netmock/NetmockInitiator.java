/*
 * Sets up the netmock time-delay feature for the process and then loads the rule for one
 * application. The static init first runs the shared ambush initiator, then registers a
 * TimedelayChain command in a NETMOCK catalog of every module type, and finally asks the strategy
 * factory for the application's strategy. An AtomicBoolean guards command registration, so
 * repeated calls register commands only once but still look up the rule for whatever app name they
 * pass.
 */
package com.alipay.ambush.netmock;

import com.alipay.ambush.api.AmbushFactory;
import com.alipay.ambush.api.AmbushInitiator;
import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.api.Constants;
import com.alipay.ambush.chain.api.Catalog;
import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.instance.ModuleInstance;
import com.alipay.ambush.netmock.command.TimedelayChain;
import com.alipay.ambush.netmock.rule.internal.NetmockStrategyFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Netmock初始化器
 *
 */
public class NetmockInitiator {
    /**
     * Eagerly built single instance that the static init delegates to, so the registration guard
     * is shared by all callers.
     */
    private static final NetmockInitiator instance = new NetmockInitiator();

    private AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(String appName) {
        instance.init0(appName);
    }

    private void init0(String appName) {
        AmbushInitiator.getInitiator().init();
        initNetmock(appName);
    }

    /** 
     * 初始化Netmock模块的个性化命令和启动规则 
     */
    public void initNetmock(String appName) {
        registCommand();
        getRule(appName);
    }

    /** 
     * 注册Netmock命令 
     */
    private void registCommand() {
        // compareAndSet lets only the first caller in the process register; a later call with
        // another app name skips this block and only loads that app's rule.
        if (initialized.compareAndSet(false, true)) {
            for (AmbushModuleType ambushModuleType : AmbushModuleType.values()) {
                ModuleInstance moduleInstance = AmbushFactory.getModuleInstance(ambushModuleType);
                Catalog catalog = moduleInstance.createCatalog(CatalogType.NETMOCK);
                catalog.addCommand(Constants.TIMEDELAY_CHAIN, new TimedelayChain(ambushModuleType));
            }
        }
    }

    /** 
    * 初始化规则 
    */
    private void getRule(String appName) {
        // The returned strategy is not used here; only the side effects of the factory lookup for
        // appName matter.
        NetmockStrategyFactory.getInstance().getNetmockStrategy(appName);
    }
}
