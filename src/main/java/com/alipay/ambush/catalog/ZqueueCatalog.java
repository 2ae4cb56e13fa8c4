/*
 * Catalog for Zqueue calls, inheriting interceptor and command handling and returning a new
 * ZqueueContext on every call.
 */
package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.context.ZqueueContext;

/**
 * Zqueue目录
 * 
 */
public class ZqueueCatalog extends AbstractCatalog {
		
	public ZqueueCatalog(CatalogType catalogType){
		super(catalogType);
	}

	public ZqueueContext getZqueueContext(){
		return new ZqueueContext();
	}

}
