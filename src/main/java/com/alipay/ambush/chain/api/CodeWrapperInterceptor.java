/*
 * A step in a CodeWrapper call chain; it receives the invocation, whose proceed advances to the
 * next step.
 */
package com.alipay.ambush.chain.api;

import com.alipay.ambush.chain.codewrapper.CodeWrapperInvocationImpl;

public interface CodeWrapperInterceptor {
    Object invokeCodeWrapper(CodeWrapperInvocationImpl invocation) throws Exception;

    /**
     * 获取顺序
     *
     */
    int getOrder();
}
