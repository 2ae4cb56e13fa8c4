package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.Catalog;
import com.alipay.ambush.chain.api.CatalogFactory;
import com.alipay.ambush.chain.api.Command;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 进程内唯一的CatalogFactory，按名称保存各模块的Catalog.
 */
public class CatalogFactoryBase implements CatalogFactory {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final CatalogFactoryBase       instance = new CatalogFactoryBase();

    /**
     * Keys are of the form module name, "_", catalog type name, e.g. "sofaRPC_netmock".
     * ConcurrentHashMap rejects null names and catalogs with a NullPointerException.
     */
    private final ConcurrentMap<String, Catalog> catalogs = new ConcurrentHashMap<String, Catalog>();

    /**
     * Volatile so that a catalog set on one thread is seen by getCommand on others.
     */
    private volatile Catalog                      catalog;

    /**
     * The one factory of this process.
     */
    public static CatalogFactoryBase getInstance() {
        return instance;
    }

    /**
     * The current catalog, or null when none was set.
     */
    @Override
    public Catalog getCatalog() {
        return catalog;
    }

    /**
     * Makes the given catalog the current one.
     */
    @Override
    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    /**
     * The catalog registered under the name, or null.
     */
    @Override
    public Catalog getCatalog(String catalogName) {
        return catalogs.get(catalogName);
    }

    /**
     * Registers the catalog under the name, replacing any earlier one.
     */
    @Override
    public void addCatalog(String catalogName, Catalog catalog) {
        catalogs.put(catalogName, catalog);
    }

    /**
     * Iterates over the names of the registered catalogs.
     */
    @Override
    public Iterator<String> getNames() {
        return catalogs.keySet().iterator();
    }

    /**
     * "catalogName:commandName" looks in that catalog, a key without the delimiter in the current
     * catalog; an unknown catalog gives null.
     */
    @Override
    public Command getCommand(String key) {
        // Only the first delimiter splits. With a ":" delimiter, "a:b:c" looks up command "b:c" in
        // catalog "a".
        int index = key.indexOf(DELIMITER);
        Catalog found = index < 0 ? catalog : getCatalog(key.substring(0, index));
        // Also reached for a key without the delimiter while no current catalog is set.
        if (found == null) {
            return null;
        }
        return found.getCommand(index < 0 ? key : key.substring(index + DELIMITER.length()));
    }
}
