/*
 * Routes a Tair call through the interceptor catalog of the shared ZdalTairInstance. The catalog's
 * context receives the method name, arguments, group and namespace, plus tracer ids when a tracer
 * context supplies them, and the wrapped code then runs via doIntercept.
 */
package com.alipay.ambush.api;

import com.alipay.ambush.catalog.ZdalTairCatalog;
import com.alipay.ambush.chain.api.CodeWrapper;
import com.alipay.ambush.context.ZdalTairContext;
import com.alipay.common.tracer.context.AbstractLogContext;
import com.alipay.common.tracer.context.ZdalTairLogContext;

import java.util.List;

/**
 * Tair Util
 */
public class AmbushTairUtil {

    public static Object invoke(CodeWrapper codeWrapper, String tairGroup, Integer tairNamespace,
                                String methodName, List<Object> methodArgs) throws Exception {
        ZdalTairCatalog catalog = AmbushFactory.getZdalTairinstance().getInterceptorCatalog();
        ZdalTairContext zdalTairContext = catalog.getZdalTairContext();
        zdalTairContext.setMethodName(methodName);
        zdalTairContext.setMethodArgs(methodArgs);
        zdalTairContext.setTairGroup(tairGroup);
        zdalTairContext.setTairNamespace(tairNamespace);
        // tracer
        AbstractLogContext alc = AbstractLogContext.get();
        if (alc != null) {
            zdalTairContext.setTracerID(alc.getTraceId());
            zdalTairContext.setRpcID(alc.getRpcId());
            zdalTairContext.setAppName(alc.getCurrentApp());
            // The logical Tair name is only available from a ZdalTairLogContext; other tracer
            // context types leave it unset.
            if (alc instanceof ZdalTairLogContext) {
                zdalTairContext.setLogicalTairName(((ZdalTairLogContext) alc).getLogicTairName());
            }
        }
        return catalog.doIntercept(codeWrapper, zdalTairContext);
    }

}
