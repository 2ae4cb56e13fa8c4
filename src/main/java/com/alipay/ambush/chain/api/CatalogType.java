package com.alipay.ambush.chain.api;

/**
 * 命令链目录类型，每个模块为每种类型各建一个Catalog，注册名为 模块名_类型名
 */
public enum CatalogType {
    /**
     * Joined to the module name with "_" to form the catalog's key, e.g. "sofaRPC_netmock".
     */
    NETMOCK("netmock"),
    DATACOLLECT("datacollect"),
    INTERCEPT("intercept");

    private String name;

    private CatalogType(String name) {
        this.name = name;
    }

    /**
     * The name used in the catalog's registered key.
     */
    public String getName() {
        return name;
    }
}
