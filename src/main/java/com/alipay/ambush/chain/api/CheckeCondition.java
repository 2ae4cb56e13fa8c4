package com.alipay.ambush.chain.api;

/**
 * 封装所需校验的条件
 */
public interface CheckeCondition {

    /**
     * 依据传入的上下文，判断是否在白名单中，如果返回值为true则需要进行故障注入，否则不需要
     * @param context ： 需要校验的上下文
     * @return true : 需要进行故障注入   false ： 不需要进行故障注入
     */
    boolean checkWhiteList(Context<String, Object> context);
}
