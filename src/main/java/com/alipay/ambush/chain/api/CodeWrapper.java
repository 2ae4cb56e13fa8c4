package com.alipay.ambush.chain.api;

/**
 * 定义CodeWrapper接口，CodeWrapper封装了业务逻辑代码
 */
public interface CodeWrapper<E extends Exception> {

    /**
     * 设置被封装方法的参数.
     *
     * @param methodArguments the method arguments
     */
    void setMethodArguments(final Object[] methodArguments);

    /**
     * 抽象的逻辑处理方法，用户在此完成业务逻辑编码和相关处理.
     * 
     * @return Object信息(可以为void)
     * @throws Exception 任何可能产生的异常
     */
    Object call() throws E;
}
