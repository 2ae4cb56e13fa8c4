/*
 * Runs setup once: it asks each module instance from AmbushFactory to create one catalog per
 * CatalogType, guarded by an AtomicBoolean on a single shared initiator.
 */
package com.alipay.ambush.api;

import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.instance.ModuleInstance;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * ambush插件初始化类 注册各中间件拦截信息
 */
public class AmbushInitiator {

    private static final AmbushInitiator instance = new AmbushInitiator();
    private AtomicBoolean                   initialized = new AtomicBoolean(
            false);

    public static AmbushInitiator getInitiator() {
        return instance;
    }

    /**
     *  Catalog 初始化
     * */
    public void init() {
        // The flag flips before any catalog is made. A concurrent or later call therefore returns
        // at once, even if the first call is still running or threw partway.
        if (initialized.compareAndSet(false, true)) {
            for (AmbushModuleType ambushModuleType : AmbushModuleType.values()) {
                //Instance 初始化
                ModuleInstance moduleInstance = AmbushFactory
                        .getModuleInstance(ambushModuleType);
                //Catalog 初始化
                for (CatalogType catalogType : CatalogType.values()) {
                    moduleInstance.createCatalog(catalogType);
                }
            }
        }
    }

}
