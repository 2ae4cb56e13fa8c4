/*
 * RPC context tagged RPC that describes the remote call: interface, target app and URL, reflected
 * Method and arguments, protocol, in-JVM flag and unique ID. checkWhiteList uses the target app
 * and interface name held by this instance as the rule and applies the same containment test as
 * MsgBrokerContext to the argument. isServer reads the side marker from the inherited map.
 */
package com.alipay.ambush.context;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * (normal) RPC 的commandContext
 *
 */
public class RpcContext extends AbstractContext {

    /** Serial Version UID. */
    private static final long serialVersionUID = -3264471655718770658L;

    private String            interfaceName;

    private String            targetAppName;

    private Method            method;

    private Object[]          methodArgs;

    private String            protocol;

    private String            targetUrl;

    private boolean           isRpc2JVM;

    private String            uniqueId;

    public RpcContext() {
        super();
        moduleType = AmbushModuleType.RPC;
    }

    /**
     * 判断是否在白名单中，如果返回值为true则需要进行故障注入，否则不需要。
     * 当前对象配置的目标应用名和接口名都与传入context中的相同时返回false；未配置任何一项时返回true
     */
    @Override
    public boolean checkWhiteList(Context<String, Object> context) {
        if (null != context) {
            // The argument must be an RpcContext, or the cast throws ClassCastException.
            RpcContext rpcContext = (RpcContext) context;
            // Rule values from this instance, target app first, with blank ones left out.
            List<Object> list = new ArrayList<Object>();
            if (StringUtils.isNotBlank(this.targetAppName)) {
                list.add(targetAppName);
            }
            if (StringUtils.isNotBlank(this.interfaceName)) {
                list.add(interfaceName);
            }

            List<Object> listChk = new ArrayList<Object>();
            if (StringUtils.isNotBlank(rpcContext.getTargetAppName())) {
                listChk.add(rpcContext.getTargetAppName());
            }
            if (StringUtils.isNotBlank(rpcContext.getInterfaceName())) {
                listChk.add(rpcContext.getInterfaceName());
            }

            // 判断规则：如果存在了配置白名单的一项，才过白名单
            // 不存在不过白名单
            if (list.size() < 1) {
                return true;
            } else {
                // 配置的条件包含了要校验的条件 或者配置的条件与要校验的条件部分值相同，则可以往下走
                if (list.size() <= listChk.size()) {
                    // Example: rule {appA, IFoo} against checked {appA, IFoo} makes containsAll
                    // true, so no injection; checked {appA, IBar} returns true. With only
                    // interfaceName configured, any checked context carrying that name is skipped,
                    // whatever its target app. Values match across fields, so a checked app name
                    // equal to the configured interface also counts.
                    return !listChk.containsAll(list);
                } else {
                    // The checked context has fewer non-blank values than the rule, so injection
                    // proceeds.
                    return true;
                }
            }
        }

        // A null argument also leads to injection.
        return true;
    }

    /**
     * 为真 表示作为服务提供端故障注入
     */
    public boolean isServer() {
        // Expects a String under ambush_from; a value of another type fails the cast.
        String receiveFlag = (String) get("ambush_from");
        // Case-insensitive and null-tolerant, so RECEIVE counts and a missing key gives false,
        // unlike the case-sensitive check in MsgBrokerContext.isPublisher.
        return "receive".equalsIgnoreCase(receiveFlag);
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getTargetAppName() {
        return targetAppName;
    }

    public void setTargetAppName(String targetAppName) {
        this.targetAppName = targetAppName;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public Object[] getMethodArgs() {
        return methodArgs;
    }

    public void setMethodArgs(Object[] methodArgs) {
        this.methodArgs = methodArgs;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public boolean isRpc2JVM() {
        return isRpc2JVM;
    }

    public void setRpc2JVM(boolean rpc2JVM) {
        isRpc2JVM = rpc2JVM;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
