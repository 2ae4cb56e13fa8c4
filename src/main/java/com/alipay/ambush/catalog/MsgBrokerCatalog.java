/*
 * Catalog for message broker calls that inherits interceptor and command handling and creates a
 * new MsgBrokerContext on each request.
 */
package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.context.MsgBrokerContext;

public class MsgBrokerCatalog extends AbstractCatalog {

    public MsgBrokerCatalog(CatalogType catalogType) {
        super(catalogType);
    }

    public MsgBrokerContext getMsgBrokerContext() {
        return new MsgBrokerContext();
    }
}
