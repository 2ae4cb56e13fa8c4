/*
 * Module instance fixed to the MVC type. Its three getters request the NETMOCK, DATACOLLECT and
 * INTERCEPT catalogs through createCatalog.
 */
package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.catalog.MvcCatalog;
import com.alipay.ambush.chain.api.CatalogType;

/**
 * MVC模块对应实例
 *
 */
public class MVCInstance extends AbstractModuleInstance{
	/**
     * Constructor.
     *
     */
    public MVCInstance() {
        moduleType = AmbushModuleType.MVC;
    }
    
    /**
     * Each getter casts the registry entry to MvcCatalog. The first call for a type builds the
     * catalog, and later calls return the same object.
     */
    public MvcCatalog getNetmockCatalog() {
    	return (MvcCatalog) createCatalog(CatalogType.NETMOCK);
    }

    public MvcCatalog getDataCollectCatalog() {
    	return (MvcCatalog) createCatalog(CatalogType.DATACOLLECT);
    }

    public MvcCatalog getInterceptorCatalog() {
        return (MvcCatalog) createCatalog(CatalogType.INTERCEPT);
    }   
}
