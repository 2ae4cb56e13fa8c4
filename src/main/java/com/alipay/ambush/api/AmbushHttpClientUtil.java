/*
 * Entry point for intercepting an HTTP client call. It takes the interceptor catalog of the shared
 * HttpClientInstance and fills that catalog's HttpClientContext with tracer identifiers and the
 * call's method, state and callback. It then runs the wrapped code through catalog.doIntercept.
 */
package com.alipay.ambush.api;

import com.alipay.ambush.catalog.HttpClientCatalog;
import com.alipay.ambush.chain.impl.GenericCodeWrapper;
import com.alipay.ambush.context.HttpClientContext;
import com.alipay.common.lang.util.HttpClientCallback;
import com.alipay.common.tracer.context.AbstractLogContext;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;

/**   
 * 
 * httpClient 下压点
 */
public class AmbushHttpClientUtil {


    /**
     * invoke
     * @param codeWrapper
     * @param httpMethod
     * @param httpState
     */
    public static <T> T invoke(GenericCodeWrapper<T> codeWrapper, HttpMethod httpMethod,
                               HttpState httpState, HttpClientCallback httpClientCallback) throws Exception {
        HttpClientCatalog catalog = AmbushFactory.getHttpClientInstance().getInterceptorCatalog();
        HttpClientContext httpClientContext = catalog.getHttpClientContext();
        //tracer
        AbstractLogContext alc = AbstractLogContext.get();
        // Tracer fields are set only when a log context exists; otherwise this method leaves them
        // untouched.
        if (alc != null) {
            httpClientContext.setTracerID(alc.getTraceId());
            httpClientContext.setRpcID(alc.getRpcId());
            httpClientContext.setAppName(alc.getCurrentApp());
        }
        httpClientContext.setHttpMethod(httpMethod);
        httpClientContext.setHttpState(httpState);
        httpClientContext.setHttpClientCallback(httpClientCallback);
        // The cast to T is unchecked, so a result of the wrong type surfaces as ClassCastException
        // at the caller, not here.
        return (T)catalog.doIntercept(codeWrapper, httpClientContext);
    }
}
