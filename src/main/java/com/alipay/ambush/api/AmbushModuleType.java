/*
 * Lists the middleware modules the plugin intercepts, each with a lookup name.
 */
package com.alipay.ambush.api;

/**
 * 
 * Ambush 插件模块枚举
 */
public enum AmbushModuleType {
    RPC("sofaRPC"), 
    MVC("sofaMVC"), 
    ROUTECLIENT("routeclient"), 
    MSGBROKER("msgbroker"), 
    ZPROXY("zproxy"), 
    ZDALDB("zdalDB"), 
    ZDALTAIR("zdalTair"),
    ZDALSEQUENCE("zdalSequence"),
    ZQUEUE("zQueue"),
    HTTPCLIENT("httpClient");

    private String name;

    private AmbushModuleType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches case-insensitively: for example, "SOFARPC" gives RPC. Returns null for an unknown
     * name and throws NullPointerException when name is null.
     */
    public static AmbushModuleType valueOfName(String name) {
        for (AmbushModuleType ambushModuleType : AmbushModuleType.values()) {
            if (name.equalsIgnoreCase(ambushModuleType.getName())) {
                return ambushModuleType;
            }
        }
        return null;
    }

}
