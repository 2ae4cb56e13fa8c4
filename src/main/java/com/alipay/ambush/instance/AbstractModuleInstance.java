/*
 * Base for module instances that obtain catalogs by module type and catalog type. createCatalog
 * builds a name from the two types and looks it up in the shared CatalogFactoryBase registry. On a
 * miss it builds the catalog through AmbushFactory and registers it, so later calls with the same
 * name reuse one object. Subclasses set moduleType in their constructor before any catalog is
 * requested.
 */
package com.alipay.ambush.instance;

import com.alipay.ambush.api.AmbushFactory;
import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.catalog.CatalogFactoryBase;
import com.alipay.ambush.chain.api.Catalog;
import com.alipay.ambush.chain.api.CatalogType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractModuleInstance implements ModuleInstance {

    private static final Logger logger     = LoggerFactory.getLogger(AbstractModuleInstance.class);

    protected AmbushModuleType  moduleType;

    private Object              lockObject = new Object();

    /**
     * Joins the module name and the catalog type name with an underscore, so names X and Y give
     * X_Y. This string is the registry key, and a null moduleType throws here.
     */
    protected String getCatalogName(CatalogType catalogType) {
        StringBuilder ret = new StringBuilder();
        ret.append(moduleType.getName()).append("_")
           .append(catalogType.getName());

        return ret.toString();
    }

    /**
     * @see com.alipay.ambush.instance.ModuleInstance#getModuleType()
     */
    @Override
    public AmbushModuleType getModuleType() {
        return moduleType;
    }

    /**
     * @see com.alipay.ambush.instance.ModuleInstance#setModuleType(com.alipay.ambush.api.AmbushModuleType)
     */
    @Override
    public void setModuleType(AmbushModuleType moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * @see com.alipay.ambush.instance.ModuleInstance#createCatalog(com.alipay.ambush.chain.api.CatalogType)
     */
    @Override
    public Catalog createCatalog(CatalogType catalogType) {
        String catalogName = getCatalogName(catalogType);
        Catalog catalog = CatalogFactoryBase.getInstance().getCatalog(
            catalogName);

        // Double-checked lookup: the lock is taken only on a miss. The second lookup inside it
        // stops two threads using this instance from both building and registering a catalog under
        // the same name.
        if (catalog == null) {
            synchronized (lockObject) {
                catalog = CatalogFactoryBase.getInstance()
                    .getCatalog(catalogName);
                if (catalog == null) {
                    catalog = AmbushFactory.getModuleCatalog(moduleType,
                        catalogType);
                    CatalogFactoryBase.getInstance().addCatalog(catalogName,
                        catalog);
                    logger.info("AmbushModuleType:" + moduleType.getName()
                                + "初始化 CatalogType:" + catalogType.getName()
                                + " Catalog!");
                }
            }
        }

        return catalog;
    }

}
