/*
 * Catalog for Routeclient calls that keeps the inherited interceptor and command handling and
 * supplies a new RouteclientContext on every call.
 */
package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.context.RouteclientContext;

/**
 * Routeclient目录
 */
public class RouteclientCatalog extends AbstractCatalog {

   
    public RouteclientCatalog(CatalogType catalogType){
        super(catalogType);
    }

    public RouteclientContext getRouteclientContext() {
        return new RouteclientContext();
    }

}
