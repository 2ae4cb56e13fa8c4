/*
 * Module instance fixed to ZQUEUE. It offers only NETMOCK and DATACOLLECT catalogs, cast to
 * ZqueueCatalog.
 */
package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.catalog.ZqueueCatalog;
import com.alipay.ambush.chain.api.CatalogType;

public class ZqueueInstance extends AbstractModuleInstance {

    /**
     * Constructor.
     *
     */
    public ZqueueInstance() {
        moduleType = AmbushModuleType.ZQUEUE;
    }

    /**
     * Built on the first request for its type, then returned from the shared registry on later
     * calls.
     */
    public ZqueueCatalog getNetmockCatalog() {
        return (ZqueueCatalog) createCatalog(CatalogType.NETMOCK);
    }

    public ZqueueCatalog getDataCollectCatalog() {
        return (ZqueueCatalog) createCatalog(CatalogType.DATACOLLECT);
    }

}
