/*
 * Module instance fixed to HTTPCLIENT. Its single getter fetches or creates the INTERCEPT catalog
 * and casts it to HttpClientCatalog, which throws ClassCastException if the registry holds another
 * class.
 */
package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.catalog.HttpClientCatalog;
import com.alipay.ambush.chain.api.CatalogType;

public class HttpClientInstance extends AbstractModuleInstance {
	/**
     * Constructor.
     * 
     */
    public HttpClientInstance() {
        moduleType = AmbushModuleType.HTTPCLIENT;
    }
    public HttpClientCatalog getInterceptorCatalog() {
        return (HttpClientCatalog) createCatalog(CatalogType.INTERCEPT);
    }
}
