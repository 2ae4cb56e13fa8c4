/*
 * Module instance fixed to ZPROXY. It offers only NETMOCK and DATACOLLECT catalogs, cast to
 * ZproxyCatalog.
 */
package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.catalog.ZproxyCatalog;
import com.alipay.ambush.chain.api.CatalogType;

public class ZproxyInstance extends AbstractModuleInstance {

    /**
     * Constructor.
     *
     */
    public ZproxyInstance() {
        moduleType = AmbushModuleType.ZPROXY;
    }

    /**
     * Built on the first request for its type, then returned from the shared registry on later
     * calls.
     */
    public ZproxyCatalog getNetmockCatalog() {
        return (ZproxyCatalog) createCatalog(CatalogType.NETMOCK);
    }

    public ZproxyCatalog getDataCollectCatalog() {
        return (ZproxyCatalog) createCatalog(CatalogType.DATACOLLECT);
    }

}
