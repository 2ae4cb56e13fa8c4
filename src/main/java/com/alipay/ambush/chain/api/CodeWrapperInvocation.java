/*
 * One pending CodeWrapper call: proceed advances it, with its context and target exposed.
 */
package com.alipay.ambush.chain.api;

public interface CodeWrapperInvocation {
    Object proceed() throws Exception;

    Context getContext();

    CodeWrapper getTarget();
}
