/*
 * Module instance fixed to RPC. It exposes NETMOCK, DATACOLLECT and INTERCEPT catalogs cast to
 * RpcCatalog.
 */
package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.catalog.RpcCatalog;
import com.alipay.ambush.chain.api.CatalogType;

public class RpcInstance extends AbstractModuleInstance {

    /**
     * Sets moduleType, which createCatalog needs to build the registry key; without it the lookup
     * throws.
     */
    public RpcInstance() {
        moduleType = AmbushModuleType.RPC;
    }

    public RpcCatalog getNetmockCatalog() {
        return (RpcCatalog) createCatalog(CatalogType.NETMOCK);
    }

    public RpcCatalog getDataCollectCatalog() {
        return (RpcCatalog) createCatalog(CatalogType.DATACOLLECT);
    }

    public RpcCatalog getInterceptCatalog() {
        return (RpcCatalog) createCatalog(CatalogType.INTERCEPT);
    }
}
