/*
 * Holds one eagerly created instance of each middleware module class in static final fields and
 * hands them out either through direct getters or by AmbushModuleType. getModuleInstance returns
 * the shared instance for a module, so every caller sees the same object. getModuleCatalog instead
 * builds a new Catalog on each call from the module type and the given CatalogType. Both switches
 * have a case for each of the ten constants currently in AmbushModuleType.
 */
package com.alipay.ambush.api;

import com.alipay.ambush.catalog.HttpClientCatalog;
import com.alipay.ambush.catalog.MsgBrokerCatalog;
import com.alipay.ambush.catalog.MvcCatalog;
import com.alipay.ambush.catalog.RouteclientCatalog;
import com.alipay.ambush.catalog.RpcCatalog;
import com.alipay.ambush.catalog.ZdalDBCatalog;
import com.alipay.ambush.catalog.ZdalSequenceCatalog;
import com.alipay.ambush.catalog.ZdalTairCatalog;
import com.alipay.ambush.catalog.ZproxyCatalog;
import com.alipay.ambush.catalog.ZqueueCatalog;
import com.alipay.ambush.chain.api.Catalog;
import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.instance.HttpClientInstance;
import com.alipay.ambush.instance.MVCInstance;
import com.alipay.ambush.instance.ModuleInstance;
import com.alipay.ambush.instance.MsgBrokerInstance;
import com.alipay.ambush.instance.RouteclientInstance;
import com.alipay.ambush.instance.RpcInstance;
import com.alipay.ambush.instance.ZdalDBInstance;
import com.alipay.ambush.instance.ZdalSequenceInstance;
import com.alipay.ambush.instance.ZdalTairInstance;
import com.alipay.ambush.instance.ZproxyInstance;
import com.alipay.ambush.instance.ZqueueInstance;

public class AmbushFactory {
    /**
     * Each instance is created once, when the class is initialized; the getters and
     * getModuleInstance return these same references from then on.
     */
    private static final ZdalDBInstance     zdalDBinstance          = new ZdalDBInstance();
    private static final ZdalTairInstance   zdalTairinstance        = new ZdalTairInstance();
    private static final ZproxyInstance     zproxyInstance          = new ZproxyInstance();
    private static final MsgBrokerInstance  msgBrokerInstance       = new MsgBrokerInstance();
    private static final RpcInstance        rpcInstance             = new RpcInstance();
    private static final RouteclientInstance routeclientInstance    = new RouteclientInstance();
    private static final MVCInstance        mvcInstance             = new MVCInstance();
    private static final ZqueueInstance     zqueueInstance    = new ZqueueInstance();
    private static final HttpClientInstance httpClientInstance = new HttpClientInstance();
    private static final ZdalSequenceInstance zdalSequenceInstance = new ZdalSequenceInstance();



    public static ZdalDBInstance getZdalDBinstance() {
        return zdalDBinstance;
    }

    public static ZdalTairInstance getZdalTairinstance() {
        return zdalTairinstance;
    }

    public static ZproxyInstance getZproxyInstance() {
        return zproxyInstance;
    }

    public static MsgBrokerInstance getMsgBrokerInstance() {
        return msgBrokerInstance;
    }

    public static RpcInstance getRpcInstance() {
        return rpcInstance;
    }

    public static RouteclientInstance getRouteclientInstance() {
        return routeclientInstance;
    }

    public static MVCInstance getMVCInstance() {
        return mvcInstance;
    }

    public static ZqueueInstance getZqueueInstance() {
        return zqueueInstance;
    }

    public static HttpClientInstance getHttpClientInstance() {
        return httpClientInstance;
    }

    public static ZdalSequenceInstance getZdalSequenceInstance() {
        return zdalSequenceInstance;
    }

    /**
     * 根据ambushModuleType 获取 ModuleInstance
     *
     * @param ambushModuleType 模块枚举
     */
    public  static ModuleInstance getModuleInstance(AmbushModuleType ambushModuleType) {

        // ret stays null only for a module type that has no case below. Every constant currently
        // in AmbushModuleType has one, which is why AmbushInitiator.init can call createCatalog on
        // the result without a null check.
        ModuleInstance ret = null;
        // Switching on a null ambushModuleType throws NullPointerException before any case is
        // tried.
        switch (ambushModuleType) {
            case MSGBROKER:
                // Example: MSGBROKER resolves to the same msgBrokerInstance that
                // getMsgBrokerInstance returns, so state held in it is shared by callers of either
                // route.
                ret = AmbushFactory.getMsgBrokerInstance();
                break;
            case ROUTECLIENT:
                ret = AmbushFactory.getRouteclientInstance();
                break;
            case RPC:
                ret =AmbushFactory.getRpcInstance();
                break;
            case MVC:
                ret =  AmbushFactory.getMVCInstance();
                break;
            case ZDALDB:
                ret =AmbushFactory.getZdalDBinstance();
                break;
            case ZDALTAIR:
                ret =AmbushFactory.getZdalTairinstance();
                break;
            case ZPROXY:
                ret =AmbushFactory.getZproxyInstance();
                break;
            case ZQUEUE:
                ret =AmbushFactory.getZqueueInstance();
                break;
            case HTTPCLIENT:
                ret =AmbushFactory.getHttpClientInstance();
                break;
            case ZDALSEQUENCE:
                ret = AmbushFactory.getZdalSequenceInstance();
                break;
        }

        // The field reference itself is returned, so callers that look up the same module type get
        // one shared object, not separate instances.
        return ret;
    }
    /**
     *
     * 根据catalogType获取Catalog
     * @param ambushModuleType  模块枚举
     * @param catalogType       链条枚举
     */
    public static Catalog getModuleCatalog(AmbushModuleType ambushModuleType, CatalogType catalogType) {

        // Unlike getModuleInstance, each case constructs a fresh Catalog, so two calls with the
        // same arguments yield distinct objects.
        Catalog ret = null;
        switch (ambushModuleType) {
            case MSGBROKER:
                ret = new MsgBrokerCatalog(catalogType);
                break;
            case ROUTECLIENT:
                ret = new RouteclientCatalog(catalogType);
                break;
            case RPC:
                ret = new RpcCatalog(catalogType);
                break;
            case MVC:
                ret = new MvcCatalog(catalogType);

                break;
            case ZDALDB:
                ret = new ZdalDBCatalog(catalogType);

                break;
            case ZDALTAIR:
                ret = new ZdalTairCatalog(catalogType);

                break;
            case ZPROXY:
                ret = new ZproxyCatalog(catalogType);

                break;
            case ZQUEUE:
                ret = new ZqueueCatalog(catalogType);
                break;
            case HTTPCLIENT:
                ret = new HttpClientCatalog(catalogType);
                break;
            case ZDALSEQUENCE:
                ret = new ZdalSequenceCatalog(catalogType);
        }

        // Null only for a module type without a case; this method passes catalogType to the
        // constructor without checking it.
        return ret;
    }

}
