/*
 * Base for interceptors that declare the module types they handle; CodeWrapperInvocationImpl calls
 * them only for matching contexts.
 */
package com.alipay.ambush.chain.api;

import com.alipay.ambush.api.AmbushModuleType;

public abstract class AbstractCodeWrapperInterceptor implements CodeWrapperInterceptor {

    /**
     * 获取支持的中间件类型，如果返回null或者空的数组，那么该拦截器会被跳过
     * @return
     */
    public abstract AmbushModuleType[] supportTypes();

    /**
     * 禁止子类重写equals
     */
    @Override
    public final boolean equals(Object obj) {
        // With no superclass this is Object's identity comparison.
        return super.equals(obj);
    }

}
