/*
 * Connects RPC calls to two RPC catalogs. The intercept catalog wraps the actual call via
 * doIntercept, while the data-collect catalog runs before-command and after-command sets around
 * it. Both paths read the tracer log context and copy app names, trace and RPC ids and service
 * details into an RpcContext, handling Rpc2JvmLogContext and RpcLogContext differently.
 * dataCollectAndInvoke ties these together in order: pre-collection, then the server or client
 * intercept path, then post-collection with the result or the thrown exception.
 */
package com.alipay.ambush.api;

import com.alipay.ambush.catalog.RpcCatalog;
import com.alipay.ambush.chain.api.CodeWrapper;
import com.alipay.ambush.context.RpcContext;
import com.alipay.common.tracer.TracerFactory;
import com.alipay.common.tracer.context.AbstractLogContext;
import com.alipay.common.tracer.context.Rpc2JvmLogContext;
import com.alipay.common.tracer.context.RpcLogContext;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RPC Util
 */
public final class AmbushRPCUtil {
    /**
     * Used only to report failed data collection at debug level.
     */
    private static final Logger logger = LoggerFactory
            .getLogger(AmbushRPCUtil.class);
    /**
     * 数据采集，包含上下文构造、拦截器执行、worker执行
     */
    public static Object dataCollectAndInvoke(CodeWrapper codeWrapper,
                                              Method method, Object[] args, String invokeType,
                                              boolean ifServer, String uniqueId) throws Exception {

        // 拦截器处理 take rpc2jvm into consideration
        processDataCollect(method, args, invokeType, null, true, ifServer);
        // Holds the return value on success or the caught exception on failure, so the
        // after-commands run in finally receive one or the other. A thrown Error leaves it null.
        Object result = null;
        try {
            if (ifServer) {
                result =  invokeServer(codeWrapper, method, args,
                        invokeType, uniqueId);
            } else {
                // Client calls from here never carry an explicit app name, so the JVM app-name
                // override in invokeClient does not apply on this path.
                result =  invokeClient(null, codeWrapper, method, args,
                        invokeType, uniqueId);
            }

            return  result;
        } catch (Exception t) {
            result = t;
            throw t;
        } finally {
            // Runs whether the call returned or threw. processDataCollect catches its own
            // Exceptions, so they cannot replace the original exception.
            processDataCollect(method, args, invokeType, result, false, ifServer);
        }
    }

    /**
     * server 调用 rpc.execute()
     *
     * @param codeWrapper
     * @param method
     * @param args
     * @param invokeType
     * @param uniqueId
     * @return
     */
    public static Object invokeServer(CodeWrapper codeWrapper,
                                      Method method, Object[] args, String invokeType,
                                      String uniqueId) throws Exception {
        RpcCatalog catalog = AmbushFactory.getRpcInstance()
                .getInterceptCatalog();
        RpcContext context = catalog.getRpcContext();
        setupContext(context, method, args, invokeType, true, uniqueId);
        return catalog.doIntercept(codeWrapper, context);
    }

    /**
     * client 调用 rpc.execute()
     *
     * @param appName
     * @param codeWrapper
     * @param method
     * @param args
     * @param invokeType
     * @param uniqueId
     * @return
     */
    public static Object invokeClient(String appName, CodeWrapper codeWrapper,
                                      Method method, Object[] args, String invokeType,
                                      String uniqueId) throws Exception {
        RpcCatalog catalog = AmbushFactory.getRpcInstance()
                .getInterceptCatalog();
        RpcContext context = catalog.getRpcContext();
        setupContext(context, method, args, invokeType, false, uniqueId);
        // The caller's appName is used only for JVM invokes where it is non-null. It is applied
        // after setupContext, so it overrides the app name taken from the tracer.
        if ("JVM".equals(invokeType) && appName != null) {
            context.setAppName(appName);
        }
        return catalog.doIntercept(codeWrapper, context);

    }

    /**
     * rpc to jvm
     *
     * @param codeWrapper
     * @param method
     * @param args
     * @param invokeType
     * @param ifServer
     * @param uniqueId
     * @return
     */
    public static Object invokeRpc2Jvm(CodeWrapper codeWrapper,
                                       Method method, Object[] args, String invokeType,
                                       boolean ifServer, String uniqueId) throws Exception {
        RpcCatalog catalog = AmbushFactory.getRpcInstance()
                .getInterceptCatalog();
        RpcContext context = catalog.getRpcContext();
        setupContext(context, method, args, invokeType, ifServer, uniqueId);
        return catalog.doIntercept(codeWrapper, context);
    }

    private static void setupContext(RpcContext context,
                                     Method method, Object[] args, String invokeType,
                                     boolean ifServer, String uniqueId) {
        context.setMethod(method);
        context.setMethodArgs(args);
        context.setInvokeType(invokeType);
        context.setUniqueId(uniqueId);
        // Server-side contexts are tagged with ambush_from=receive, the same marker doRpc puts on
        // data-collect contexts.
        if (ifServer) {
            context.put("ambush_from", "receive");
        }
        Object obj = AbstractLogContext.get();
        // Without a tracer context, only the method, args, invoke type, unique id and the server
        // marker are set.
        if (obj == null) {
            return;
        }

        // 判断流量类型
        if (obj instanceof Rpc2JvmLogContext) {
            Rpc2JvmLogContext ctx = (Rpc2JvmLogContext) obj;
            if (!ifServer) {
                context.setAppName(ctx.getCurrentApp());
                context.setTargetAppName(ctx.getTargetApp());
            } else {
                context.setAppName(ctx.getTargetApp());
            }
            context.setTracerID(ctx.getTraceId());
            context.setRpcID(ctx.getRpcId());
            context.setInterfaceName(ctx.getServiceName());
            context.setMethod(method);
            context.setMethodArgs(args);
            context.setInvokeType(invokeType);

            context.setRpc2JVM(true);
        } else if (obj instanceof RpcLogContext) {
            // Reads the log context again from the RPC tracer rather than using obj. It maps
            // current and target app the same way for client and server, whereas doRpc swaps them
            // on the server side.
            RpcLogContext ctx = (RpcLogContext) TracerFactory.getRpcTracer()
                    .getLogContext();
            context.setAppName(ctx.getCurrentApp());
            context.setTargetAppName(ctx.getTargetApp());
            context.setTracerID(ctx.getTraceId());
            context.setRpcID(ctx.getRpcId());
            context.setInterfaceName(ctx.getServiceName());
            context.setMethod(method);
            context.setMethodArgs(args);
            context.setInvokeType(invokeType);
            context.setProtocol(ctx.getProtocol());
            context.setTargetUrl(ctx.getTargetUrl());
        }
    }
    /**
     * 数据采集
     */
    public static void processDataCollect(Method method, Object[] args,
                                          String invokeType, Object ret, boolean ifpre, boolean ifServer) {

        try {
            Object obj = AbstractLogContext.get();
            // With no tracer context, no data collection happens at all, neither before nor after
            // the call.
            if (obj == null) {
                return;
            }
            RpcCatalog catalog = AmbushFactory.getRpcInstance()
                    .getDataCollectCatalog();
            RpcContext context = catalog.getRpcContext();
            // The time is stamped on each invocation, so the before and after runs carry separate
            // times.
            context.setLogTime(System.currentTimeMillis());

            // 判断流量类型

            if (obj instanceof Rpc2JvmLogContext) {
                doRpc2jvm(context, (Rpc2JvmLogContext) obj, method, args,
                        invokeType);
            } else if (obj instanceof RpcLogContext) {
                RpcLogContext ctx = (RpcLogContext) TracerFactory.getRpcTracer()
                        .getLogContext();
                doRpc(context, ctx, method, args, invokeType, ifServer);
            }

            // 执行所有处理命令
            if (ifpre) {
                catalog.executeBeforProcessCommands(context);
            } else {
                // The return value, or the exception passed in by dataCollectAndInvoke, is exposed
                // only to the after-commands.
                context.setReturnObject(ret);
                catalog.executeAfterProcessCommands(context);
            }
        } catch (Exception e) {
            // Exceptions are logged at debug level and swallowed, so a failure in collection does
            // not propagate to the RPC call.
            logger.debug("数据采集执行失败！", e);
        }
    }

    /**
     * Unlike setupContext, this copies the current and target app for both client and server,
     * because no ifServer flag reaches this method.
     */
    private static void doRpc2jvm(RpcContext context,
                                  Rpc2JvmLogContext ctx, Method method, Object[] args,
                                  String invokeType) {
        context.setAppName(ctx.getCurrentApp());
        context.setTargetAppName(ctx.getTargetApp());
        context.setTracerID(ctx.getTraceId());
        context.setRpcID(ctx.getRpcId());
        context.setInterfaceName(ctx.getServiceName());
        context.setMethod(method);
        context.setMethodArgs(args);
        context.setInvokeType(invokeType);
    }

    /**
     * On the server, the caller app becomes appName and this app becomes targetAppName, so both
     * sides record the same direction. For example, when A calls B, both the client (A) and the
     * server (B) get appName A and target B.
     */
    private static void doRpc(RpcContext context,
                              RpcLogContext ctx, Method method, Object[] args,
                              String invokeType, boolean ifServer) {

        // client
        if (!ifServer) {
            context.setAppName(ctx.getCurrentApp());
            context.setTargetAppName(ctx.getTargetApp());
        } else {

            // server
            context.setAppName(ctx.getCallerApp());
            context.setTargetAppName(ctx.getCurrentApp());
            context.put("ambush_from", "receive");
        }

        context.setTracerID(ctx.getTraceId());
        context.setRpcID(ctx.getRpcId());
        context.setInterfaceName(ctx.getServiceName());
        context.setMethod(method);
        context.setMethodArgs(args);
        context.setInvokeType(invokeType);
        context.setProtocol(ctx.getProtocol());
        context.setTargetUrl(ctx.getTargetUrl());

    }

}
