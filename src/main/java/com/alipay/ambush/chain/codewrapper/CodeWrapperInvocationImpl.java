/*
 * Runs a CodeWrapper through an ordered list of interceptors. Each proceed call takes the next
 * interceptor from one shared iterator, and interceptors receive this invocation, so calling its
 * proceed moves on to the following one. An AbstractCodeWrapperInterceptor is invoked only if its
 * supportTypes contains the context's module type, and is skipped otherwise; any other interceptor
 * is always invoked. Once the list is exhausted, the target's call runs and its result returns
 * back through the nested calls.
 */
package com.alipay.ambush.chain.codewrapper;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.AbstractCodeWrapperInterceptor;
import com.alipay.ambush.chain.api.CodeWrapper;
import com.alipay.ambush.chain.api.CodeWrapperInterceptor;
import com.alipay.ambush.chain.api.CodeWrapperInvocation;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.context.AbstractContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CodeWrapperInvocationImpl implements CodeWrapperInvocation {

    private final List<CodeWrapperInterceptor> interceptorChain;
    private final CodeWrapper<? extends Exception> target;
    private final Context context;
    /**
     * Cursor shared by nested proceed calls and never reset, so after the target has run, a
     * further proceed calls the target again directly.
     */
    private Iterator<CodeWrapperInterceptor> iter;

    public CodeWrapperInvocationImpl(List interceptorChain, CodeWrapper<? extends Exception> target,
                                     Context context) {
        // A null list becomes the empty list, so the first proceed goes straight to target.call.
        this.interceptorChain = interceptorChain == null ? Collections.EMPTY_LIST
            : interceptorChain;
        this.iter = this.interceptorChain.iterator();
        this.target = target;
        this.context = context;
    }

    public Object proceed() throws Exception {
        if (iter.hasNext()) {
            CodeWrapperInterceptor interceptor = iter.next();
            if (interceptor instanceof AbstractCodeWrapperInterceptor) {
                AbstractCodeWrapperInterceptor typedInterceptor = (AbstractCodeWrapperInterceptor) interceptor;
                AmbushModuleType[] types = typedInterceptor.supportTypes();
                // No declared types means skip: recurse to the next interceptor without invoking
                // this one.
                if (null == types || types.length == 0) {
                    return proceed();
                }

                // Needs a non-null AbstractContext whenever a typed interceptor is reached;
                // another Context type fails the cast.
                AmbushModuleType realType = ((AbstractContext) this.context).getModuleType();
                boolean hasType = false;
                for (AmbushModuleType type : types) {
                    // Example: types {RPC, MVC} with an RpcContext sets hasType and invokes the
                    // interceptor; with an HttpClientContext the loop ends false and it is
                    // skipped.
                    if (type == realType) {
                        hasType = true;
                        break;
                    }
                }

                if (hasType) {
                    return interceptor.invokeCodeWrapper(this);
                } else {
                    return proceed();
                }

            } else {
                // Interceptors that do not extend the abstract base get no type filtering.
                return interceptor.invokeCodeWrapper(this);
            }
        } else {
            return target.call();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public CodeWrapper getTarget() {
        return target;
    }
}
