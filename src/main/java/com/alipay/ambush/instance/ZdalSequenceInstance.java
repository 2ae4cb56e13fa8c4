/*
 * Module instance fixed to ZDALSEQUENCE. It offers only an INTERCEPT catalog, built once through
 * createCatalog and cast to ZdalSequenceCatalog.
 */
package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.catalog.ZdalSequenceCatalog;
import com.alipay.ambush.chain.api.CatalogType;

public class ZdalSequenceInstance extends AbstractModuleInstance {

    /**
     * Constructor.
     *
     */
    public ZdalSequenceInstance() {
        moduleType = AmbushModuleType.ZDALSEQUENCE;
    }

    public ZdalSequenceCatalog getInterceptorCatalog() {
        return (ZdalSequenceCatalog) createCatalog(CatalogType.INTERCEPT);
    }

}
