/*
 * Catalog for HTTP client calls, inheriting all interceptor and command handling and handing out a
 * fresh HttpClientContext per call.
 */
package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.context.HttpClientContext;

public class HttpClientCatalog extends AbstractCatalog {

    public HttpClientCatalog(CatalogType catalogType) {
        super(catalogType);
    }

    public HttpClientContext getHttpClientContext() {
        return new HttpClientContext();
    }
}
