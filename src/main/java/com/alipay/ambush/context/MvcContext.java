/*
 * Context for MVC controller calls, tagged MVC. It holds the request, response and model as
 * untyped objects, with casting getters for the servlet and Spring types, and every call passes
 * its whitelist check.
 */
package com.alipay.ambush.context;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ModelMap;

public class MvcContext extends AbstractContext {

    /** Serial Version UID. */
    private static final long serialVersionUID = 154040121193290534L;

    /* Controller 请求 */
    private Object            request;

    /* Controller 响应 */
    private Object            response;

    /* Controller 参数 */
    private Object            modelMap;

    public MvcContext() {
        super();
        moduleType = AmbushModuleType.MVC;
    }

    @Override
    public boolean checkWhiteList(Context<String, Object> context) {
        // No whitelist rule: always true, meaning inject.
        return true;
    }

    public Object getRequest() {
        return request;
    }

    public HttpServletRequest getRequestWithType() {
        // Returns null when nothing was stored, and throws ClassCastException if the stored object
        // is not an HttpServletRequest.
        return (HttpServletRequest) request;
    }

    public void setRequest(Object request) {
        this.request = request;
    }

    public Object getResponse() {
        return response;
    }

    public HttpServletResponse getResponseWithType() {
        return (HttpServletResponse) response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public Object getModelMap() {
        return modelMap;
    }

    public ModelMap getModelMapWithType() {
        return (ModelMap) modelMap;
    }

    public void setModelMap(Object modelMap) {
        this.modelMap = modelMap;
    }
}
