package com.alipay.ambush.context;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;

/**
 * Context for Zdal sequence calls, which carries the method name and its arguments.
 */
public class ZdalSequenceContext extends AbstractContext {

    private static final long serialVersionUID = -4360431318958530165L;

    private String            methodName;

    /**
     * Kept as given, not copied: invokeSequence(wrapped, "nextValue", "seq", 5) yields {"seq", 5}.
     */
    private Object[]          methodArgs;

    /**
     * Fixes the module type to ZDALSEQUENCE.
     */
    public ZdalSequenceContext() {
        super();
        // Set after super(), so interceptors registered for ZDALSEQUENCE receive this context.
        moduleType = AmbushModuleType.ZDALSEQUENCE;
    }

    /**
     * No white-list is applied for this context, so the check returns true for any input.
     */
    @Override
    public boolean checkWhiteList(Context<String, Object> context) {
        // The given context is not read.
        return true;
    }

    /**
     * Value of methodName property
     *
     * @return methodName
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * Set value of methodName property
     *
     * @param methodName
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * Value of methodArgs property
     *
     * @return methodArgs
     */
    public Object[] getMethodArgs() {
        return methodArgs;
    }

    /**
     * Set value of methodArgs property
     *
     * @param methodArgs
     */
    public void setMethodArgs(Object[] methodArgs) {
        this.methodArgs = methodArgs;
    }
}
