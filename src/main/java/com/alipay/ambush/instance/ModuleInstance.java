package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Catalog;
import com.alipay.ambush.chain.api.CatalogType;

/**
 * A module instance creates catalogs for its own module type.
 */
public interface ModuleInstance {

    /**
     * Value of moduleType property
     *
     * @return moduleType
     */
    public AmbushModuleType getModuleType();

    /**
     * Set value of moduleType property
     *
     * @param moduleType
     */
    public void setModuleType(AmbushModuleType moduleType);

    /**
     * Returns the catalog for the given type under this instance's module type, creating it the
     * first time it is asked for.
     */
    public Catalog createCatalog(CatalogType catalogType);
}
