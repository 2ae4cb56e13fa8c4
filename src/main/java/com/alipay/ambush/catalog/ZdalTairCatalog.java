/*
 * Catalog for ZdalTair calls whose execute answers from getChainExecute alone, plus a factory that
 * returns a new ZdalTairContext each time.
 */
package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.chain.api.Processing;
import com.alipay.ambush.context.ZdalTairContext;

/**
 * Zdaltair目录
 * 
 */
public class ZdalTairCatalog extends AbstractCatalog {

	public ZdalTairCatalog(CatalogType catalogType){
            super(catalogType);
    }

    /**
     * Returns getChainExecute's result directly without calling the superclass execute, so no
     * commands run in this method.
     */
    public Processing execute(Context context) {
        return getChainExecute(context);
    }
    public Processing getChainExecute(Context context) {
        Processing result;
        // All three branches set FINISHED, so the outcome is the same for every catalogType and
        // the context is unused; a null catalogType makes the switch throw NullPointerException.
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

	public ZdalTairContext getZdalTairContext(){
            return new ZdalTairContext();
    }
}
