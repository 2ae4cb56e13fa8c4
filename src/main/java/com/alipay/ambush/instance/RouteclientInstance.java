/*
 * Module instance fixed to ROUTECLIENT. It offers only NETMOCK and DATACOLLECT catalogs, each
 * obtained once through createCatalog and cast to RouteclientCatalog.
 */
package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.catalog.RouteclientCatalog;
import com.alipay.ambush.chain.api.CatalogType;

public class RouteclientInstance extends AbstractModuleInstance {
	
    /**
     * Constructor.
     * 
     */
    public RouteclientInstance() {
        moduleType = AmbushModuleType.ROUTECLIENT;
    }
    
    /**
     * A registry entry of another class under this key makes the cast throw ClassCastException.
     */
    public RouteclientCatalog getNetmockCatalog() {
        return (RouteclientCatalog) createCatalog(CatalogType.NETMOCK);
    }

    public RouteclientCatalog getDataCollectCatalog() {
        return (RouteclientCatalog) createCatalog(CatalogType.DATACOLLECT);
    }

}
