/*
 * Catalog for ZdalDB calls that inherits interceptor and command handling, supplies a fresh
 * ZdalDBContext per call, and defines a chain-execution result that is fixed.
 */
package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.chain.api.Processing;
import com.alipay.ambush.context.ZdalDBContext;

/**
 * ZdalDB目录
 * 
 */
public class ZdalDBCatalog extends AbstractCatalog {
		
	public ZdalDBCatalog(CatalogType catalogType){
		super(catalogType);
	}
	
    /**
     * Every case, default included, yields Processing.FINISHED, so the result never depends on
     * catalogType and the context is not read; a null catalogType would still throw
     * NullPointerException at the switch.
     */
    protected Processing getChainExecute(Context context) {
        Processing result;
        switch (this.catalogType) {
            case NETMOCK:
                result = Processing.FINISHED;
                break;
            case DATACOLLECT:
                result = Processing.FINISHED;
                break;
            default:
                result = Processing.FINISHED;
                break;
        }
        return result;
    }

	public ZdalDBContext getZdalDBContext(){
		return new ZdalDBContext();
	}

}
