/*
 * Context for HttpClient calls: it tags itself with the HTTPCLIENT module type and carries the
 * commons-httpclient request method, state and callback.
 */
package com.alipay.ambush.context;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;
import com.alipay.common.lang.util.HttpClientCallback;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;

/**
 * HttpClient 的commandContext
 */
public class HttpClientContext extends AbstractContext {

    // 请求信息
    private HttpMethod httpMethod;

    // 请求状态
    private HttpState httpState;

    // HTTP回调类型
    private HttpClientCallback httpClientCallback;

    public HttpClientContext() {
        super();
        // Fixed at construction so that interceptors declaring HTTPCLIENT match this context.
        moduleType = AmbushModuleType.HTTPCLIENT;
    }

    @Override
    public boolean checkWhiteList(Context<String, Object> context) {
        // No whitelist rule for this module: every call is eligible for fault injection, whatever
        // context is passed.
        return true;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public HttpState getHttpState() {
        return httpState;
    }

    public void setHttpState(HttpState httpState) {
        this.httpState = httpState;
    }

    public HttpClientCallback getHttpClientCallback() {
        return httpClientCallback;
    }

    public void setHttpClientCallback(HttpClientCallback httpClientCallback) {
        this.httpClientCallback = httpClientCallback;
    }

}
