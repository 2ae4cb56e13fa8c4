package com.alipay.ambush.chain.api;

import java.util.Iterator;

/**
 * 通过Command模式实现将命令链和命令链中的任务分离，也就是将Command的调用和Command的实现隔开.<br>
 * Catalog(命令链)的使用:<br>
 * 1、通过CatalogFactory.getCatalog得到当前的Catalog(命令链)<br>
 * 2、CatalogFactory.addCatalog(String catalogName, Catalog catalog)向CatalogFactory添加命令链Catalog<br>
 * 3.CatalogFactory.getCatalog(String catalogName)通过Catalog名称catalogName得到"catalogName"的Catalog对象.<br>
 * 4、CatalogFactory.getCatalog().addCommand(String, Command)向当前的Catalog中增加命令链的任务.<br>
 * 5、将上面的任务在客户端中触发<br>
 */
public interface CatalogFactory {
    /**
     * Separator constant shared by implementations of this factory.
     */
    public static final String DELIMITER = ":";

    /**
     * 得到当前的Catalog
     * @return
     */
    Catalog getCatalog();

    /**
     * 传入命令链对象，设置为当前的Catalog
     * @param catalog
     */
    void setCatalog(Catalog catalog);

    /**
     * 传入catalogName名称，返回这个Catalog
     * @param catalogName
     * @return
     */
    Catalog getCatalog(String catalogName);

    /**
     * 向CatalogFactory中添加命令链
     * @param catalogName
     * @param catalog
     */
    void addCatalog(String catalogName, Catalog catalog);

    /**
     * Iterates over the names of the registered catalogs.
     */
    Iterator<String> getNames();

    /**
     * Looks up a command by key across the factory.
     */
    Command getCommand(String key);
}
