/*
 * Module instance fixed to MSGBROKER. It exposes NETMOCK, DATACOLLECT and INTERCEPT catalogs, each
 * built on first request and then reused from the shared registry.
 */
package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.catalog.MsgBrokerCatalog;
import com.alipay.ambush.chain.api.CatalogType;

public class MsgBrokerInstance extends AbstractModuleInstance {

    /**
     * Constructor.
     * 
     */
    public MsgBrokerInstance() {
        moduleType = AmbushModuleType.MSGBROKER;
    }

    /**
     * The cast assumes the registry entry for this module and catalog type is a MsgBrokerCatalog.
     * Any other class throws ClassCastException.
     */
    public MsgBrokerCatalog getNetmockCatalog() {
        return (MsgBrokerCatalog) createCatalog(CatalogType.NETMOCK);
    }

    public MsgBrokerCatalog getDataCollectCatalog() {
        return (MsgBrokerCatalog) createCatalog(CatalogType.DATACOLLECT);
    }

    public MsgBrokerCatalog getInterceptCatalog() {
        return (MsgBrokerCatalog) createCatalog(CatalogType.INTERCEPT);
    }
}
