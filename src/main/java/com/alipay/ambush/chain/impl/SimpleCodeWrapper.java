/*
 * Abstract CodeWrapper base that stores the wrapped method's arguments in args, set by constructor
 * or setMethodArguments; args is protected so subclasses can use it.
 */
package com.alipay.ambush.chain.impl;

import com.alipay.ambush.chain.api.CodeWrapper;

public abstract class SimpleCodeWrapper implements CodeWrapper {

    protected Object[]                   args;

    public SimpleCodeWrapper() {
        super();
    }

    public SimpleCodeWrapper(Object[] args) {
        super();
        this.args = args;
    }

    @Override
    public void setMethodArguments(Object[] methodArguments) {
        this.args = methodArguments;
    }
}
