/*
 * Catalog for ZdalSequence calls, inheriting interceptor and command handling and creating a new
 * ZdalSequenceContext on every call.
 */
package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.context.ZdalSequenceContext;

/**
 * Zdalsequence目录
 * 
 */
public class ZdalSequenceCatalog extends AbstractCatalog {
		
	public ZdalSequenceCatalog(CatalogType catalogType){
		super(catalogType);
	}
	
	public ZdalSequenceContext getZdalSequenceContext(){
		return new ZdalSequenceContext();
	}

}
