/*
 * Routes Zdal database execution and sequence lookups through the interceptor catalogs of the
 * shared ZdalDBInstance and ZdalSequenceInstance. Each method fills its catalog's context with
 * tracer data, adding the method name and arguments for sequences. It then runs the wrapped code
 * through doIntercept and casts the result to T unchecked.
 */
package com.alipay.ambush.api;

import com.alipay.ambush.catalog.ZdalDBCatalog;
import com.alipay.ambush.catalog.ZdalSequenceCatalog;
import com.alipay.ambush.chain.impl.GenericCodeWrapper;
import com.alipay.ambush.context.ZdalDBContext;
import com.alipay.ambush.context.ZdalSequenceContext;
import com.alipay.common.tracer.context.AbstractLogContext;
import com.alipay.common.tracer.context.ZdalDbLogContext;

/**
 * Zdal Util
 */
public class AmbushZdalUtil {

    /**
     * zdal execute doInternalSingleExecute（）
     *
     * @param codeWrapper
     */
    public static <T> T invoke(GenericCodeWrapper<T> codeWrapper) throws Exception {
        ZdalDBCatalog catalog = AmbushFactory.getZdalDBinstance().getInterceptorCatalog();
        ZdalDBContext zdalDBContext = catalog.getZdalDBContext();
        setupContext(zdalDBContext);
        return (T) catalog.doIntercept(codeWrapper, zdalDBContext);
    }
    /**
     *
     * seqUtils.getSequenceValue
     * @param codeWrapper
     * @param methodName
     * @param methodArgs
     * @param <T>
     * @return
     * @throws Exception
     */
    public static <T> T invokeSequence(GenericCodeWrapper<T> codeWrapper, String methodName, Object... methodArgs) throws Exception {
        ZdalSequenceCatalog catalog = AmbushFactory.getZdalSequenceInstance().getInterceptorCatalog();
        ZdalSequenceContext zdalSequenceContext = catalog.getZdalSequenceContext();
        // tracer
        AbstractLogContext alc = AbstractLogContext.get();
        // Trace id, RPC id and app name are copied only when a tracer context exists; otherwise
        // only the method name and arguments are set.
        if (alc != null) {
            zdalSequenceContext.setTracerID(alc.getTraceId());
            zdalSequenceContext.setRpcID(alc.getRpcId());
            zdalSequenceContext.setAppName(alc.getCurrentApp());
        }
        zdalSequenceContext.setMethodName(methodName);
        // The varargs array is passed as given; a call with no extra arguments passes an empty
        // array, not null.
        zdalSequenceContext.setMethodArgs(methodArgs);
        return (T) catalog.doIntercept(codeWrapper, zdalSequenceContext);
    }


    /**
     * Fills the common tracer fields for any log context, and the SQL, table and data source
     * details only when the context is a ZdalDbLogContext.
     */
    private static void setupContext(ZdalDBContext zdalDBContext) {
        // tracer
        AbstractLogContext alc = AbstractLogContext.get();
        if (alc != null) {
            zdalDBContext.setAppName(alc.getCurrentApp());
            zdalDBContext.setTracerID(alc.getTraceId());
            zdalDBContext.setRpcID(alc.getRpcId());
        }
        // Placed outside the null check because instanceof already yields false for a null alc.
        if (alc instanceof ZdalDbLogContext) {
            ZdalDbLogContext zdalDbLogContext = (ZdalDbLogContext) alc;
            zdalDBContext.setDataSourceName(zdalDbLogContext.getDataSourceName());
            zdalDBContext.setLogicDatabaseName(zdalDbLogContext.getLogicDatabaseName());
            zdalDBContext.setTableName(zdalDbLogContext.getTableName());
            zdalDBContext.setLogicTableName(zdalDbLogContext.getLogicTableName());
            zdalDBContext.setSqlType(zdalDbLogContext.getSqlType());
            zdalDBContext.setSql(zdalDbLogContext.getSql());
            zdalDBContext.setLogicalSql(zdalDbLogContext.getLogicSql());
            zdalDBContext.setSqlParams(zdalDbLogContext.getSqlParams());
        }

    }
}
