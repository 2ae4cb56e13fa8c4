/*
 * Module instance fixed to ZDALDB. It exposes NETMOCK, DATACOLLECT and INTERCEPT catalogs, each
 * cast to ZdalDBCatalog.
 */
package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.catalog.ZdalDBCatalog;
import com.alipay.ambush.chain.api.CatalogType;

public class ZdalDBInstance extends AbstractModuleInstance {

    /**
     * Constructor.
     *
     */
    public ZdalDBInstance() {
        moduleType = AmbushModuleType.ZDALDB;
    }

    /**
     * The catalog is created on the first call for its type and then shared through
     * CatalogFactoryBase. Repeated calls return the same instance rather than a new one.
     */
    public ZdalDBCatalog getNetmockCatalog() {
        return (ZdalDBCatalog) createCatalog(CatalogType.NETMOCK);
    }

    public ZdalDBCatalog getDataCollectCatalog() {
        return (ZdalDBCatalog) createCatalog(CatalogType.DATACOLLECT);
    }

    public ZdalDBCatalog getInterceptorCatalog() {
        return (ZdalDBCatalog) createCatalog(CatalogType.INTERCEPT);
    }

}
