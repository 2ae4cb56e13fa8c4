/*
 * Shared base for the module-specific contexts: a string-keyed map inherited from ContextBase,
 * plus typed fields describing one intercepted call — application, trace and RPC IDs, test-traffic
 * flag, zones, log time, invocation type, return value and module type. Subclasses assign
 * moduleType in their constructors and implement checkWhiteList from CheckeCondition.
 * CodeWrapperInvocationImpl reads the module type to decide which typed interceptors run.
 */
package com.alipay.ambush.context;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.CheckeCondition;
import com.alipay.ambush.chain.impl.ContextBase;

/**
 * 关联单个业务命令(Command)执行接口.<br>
 * 业务的执行者的输入为Context输入上下文和执行完毕后的输出为Processing的状态,说明Continue or FINISHED<br>
 * 对于业务的执行者而言,模式定义处理方式是链式的.<br>
 */
public abstract class AbstractContext extends ContextBase implements CheckeCondition {

    /** Serial Version UID. */
    private static final long serialVersionUID = -2605718039956413572L;

    /* 模块类型 */
    protected AmbushModuleType moduleType;

    /* 应用名称 */
    private String            appName;

    /* 追踪ID */
    private String            tracerID;

    /* 通讯ID */
    private String            rpcID;

    /* 测试流量标 */
    private String            flag;

    /* 逻辑域 */
    private String            localZone;
    private String            targetZone;
    private String            targetZoneGroup;

    /* 事件发生的时间 */
    private long              logTime;

    /* 调用类型 */
    private String            invokeType;

    /* 调用返回值，调用结束才设置值 */
    private Object            returnObject;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTracerID() {
        return tracerID;
    }

    public void setTracerID(String tracerID) {
        this.tracerID = tracerID;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * When no zone was set or it is empty, this falls back to a JVM system property, and returns
     * null if that property is also absent.
     */
    public String getLocalZone() {
        if (localZone == null || localZone.equals("")) {
            return System.getProperty("com.alipay.ldc.zone");
        }
        return localZone;
    }

    public void setLocalZone(String localZone) {
        this.localZone = localZone;
    }

    public String getTargetZone() {
        return targetZone;
    }

    public void setTargetZone(String targetZone) {
        this.targetZone = targetZone;
    }

    public String getTargetZoneGroup() {
        return targetZoneGroup;
    }

    public void setTargetZoneGroup(String targetZoneGroup) {
        this.targetZoneGroup = targetZoneGroup;
    }

    public String getRpcID() {
        return rpcID;
    }

    public void setRpcID(String rpcID) {
        this.rpcID = rpcID;
    }

    public long getLogTime() {
        return logTime;
    }

    /**
     * Stored as given, with no conversion or validation of the value.
     */
    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public String getInvokeType() {
        return invokeType;
    }

    public void setInvokeType(String invokeType) {
        this.invokeType = invokeType;
    }

    public Object getReturnObject() {
        return returnObject;
    }

    /**
     * Read by CodeWrapperInvocationImpl to match against interceptors' supportTypes; it is null
     * unless a subclass constructor or setModuleType assigns it.
     */
    public AmbushModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(AmbushModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public void setReturnObject(Object returnObject) {
        this.returnObject = returnObject;
    }
}
