/*
 * Catalog for RPC calls, inheriting interceptor and command handling and returning a new
 * RpcContext on each call.
 */
package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.context.RpcContext;

/**
 * Rpc目录
 * 
 */
public class RpcCatalog extends AbstractCatalog {
		
	public RpcCatalog(CatalogType catalogType){
		super(catalogType);
	}

	public RpcContext getRpcContext(){
		return new RpcContext();
	}

}
