package com.alipay.ambush.chain.impl;

import com.alipay.ambush.chain.api.CodeWrapper;

/**
 * 这里定义了一个泛型的类型置空，不用加任何的代码
 *
 * @param <T> the generic type
 */
public abstract class GenericCodeWrapper<T> implements CodeWrapper<Exception> {

    /**
     * Arguments are ignored. Subclasses must get their inputs some other way.
     */
    @Override
    public void setMethodArguments(Object[] methodArguments) {
        // nothing.
    }
}
