/*
 * Module instance fixed to ZDALTAIR. It exposes NETMOCK, DATACOLLECT and INTERCEPT catalogs, each
 * cast to ZdalTairCatalog.
 */
package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.catalog.ZdalTairCatalog;
import com.alipay.ambush.chain.api.CatalogType;

/**
 * ZdalTair 实例
 * 
 */
public class ZdalTairInstance extends AbstractModuleInstance {

    /**
     * Constructor.
     * 
     */
    public ZdalTairInstance() {
        moduleType = AmbushModuleType.ZDALTAIR;
    }

    /**
     * Each getter delegates to createCatalog, which reuses a registered catalog or builds and
     * registers one under the module and type name. A registry entry of another class makes the
     * cast fail.
     */
    public ZdalTairCatalog getNetmockCatalog() {
        return (ZdalTairCatalog) createCatalog(CatalogType.NETMOCK);
    }

    public ZdalTairCatalog getDataCollectCatalog() {
        return (ZdalTairCatalog) createCatalog(CatalogType.DATACOLLECT);
    }

    public ZdalTairCatalog getInterceptorCatalog() {
        return (ZdalTairCatalog) createCatalog(CatalogType.INTERCEPT);
    }

}
