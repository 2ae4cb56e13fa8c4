/*
 * Catalog for Zproxy calls that inherits interceptor and command handling and creates a fresh
 * ZproxyContext on each call.
 */
package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.context.ZproxyContext;

/**
 * Zproxy目录
 * 
 */
public class ZproxyCatalog extends AbstractCatalog {
		
	public ZproxyCatalog(CatalogType catalogType){
		super(catalogType);
	}	

	public ZproxyContext getZproxyContext(){
		return new ZproxyContext();
	}

}
