/*
 * Catalog for MVC calls, inheriting interceptor and command handling and returning a new
 * MvcContext each time.
 */
package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.context.MvcContext;

/**
 * Mvc目录
 * 
 */
public class MvcCatalog extends AbstractCatalog {
	
	public MvcCatalog(CatalogType catalogType){
		super(catalogType);
	}
	
	public MvcContext getMvcContext(){
		return new MvcContext();
	}

}
