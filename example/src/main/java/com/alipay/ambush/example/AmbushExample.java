/*
 * Walks one process through start-up and two uses of the library. A delay rule is put in a system
 * property, a tracer log context is bound and netmock is initialised for the app. The time-delay
 * command then runs for two RPC contexts, and an RPC client call passes through an interceptor
 * registered for the app. The bound RpcLogContext is shared state: it carries the flag attribute
 * and supplies the trace id, target app and service that the interceptor prints.
 */
package com.alipay.ambush.example;

import com.alipay.ambush.api.AmbushFactory;
import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.api.AmbushRPCUtil;
import com.alipay.ambush.api.Constants;
import com.alipay.ambush.chain.api.AbstractCodeWrapperInterceptor;
import com.alipay.ambush.chain.api.Command;
import com.alipay.ambush.chain.codewrapper.CodeWrapperInvocationImpl;
import com.alipay.ambush.chain.impl.GenericCodeWrapper;
import com.alipay.ambush.context.RpcContext;
import com.alipay.ambush.netmock.NetmockInitiator;
import com.alipay.ambush.netmock.rule.NetmockRuleUtil;
import com.alipay.common.tracer.context.AbstractLogContext;
import com.alipay.common.tracer.context.RpcLogContext;

import java.lang.reflect.Method;

/**
 * Plays the middleware: configures a delay rule, starts the library, injects a delay into an RPC
 * call and runs an RPC call through an interceptor.
 */
public class AmbushExample {

    /**
     * One app name ties the steps together: it is the tracer's current app, the key for init and
     * computRate, the app the interceptor is registered for and the app name of each RpcContext
     * built below.
     */
    private static final String APP = "exampleApp";

    /**
     * Runs the example and prints each result.
     */
    public static void main(String[] args) throws Exception {
        // 1. the rule the config server holds for the app
        System.setProperty("com.alipay.ambush.netmock.rule.NetmockRuleCoordinator.netmockRule",
            "[{\"enable\":true,\"ruleWeight\":100,\"modules\":[{\"moduleName\":\"sofaRPC\","
                    + "\"timeDelayConfig\":{\"timeUnit\":\"milliseconds\",\"delay\":300,"
                    + "\"timeDelayFilter\":{\"zone\":\"gz00a:gz00b\",\"service\":[{\"targetAppName\":"
                    + "\"accountApp\",\"interfaceName\":\"com.example.AccountService\"}]}}}]}]");

        // 2. the middleware binds its tracer context, then starts the library
        RpcLogContext logContext = new RpcLogContext();
        // invokeClient copies these tracer fields into the RpcContext it builds, so the
        // interceptor below prints exampleApp -> orderApp com.example.OrderService.toUpperCase
        // with trace 0a1b2c3d4e.
        logContext.setTraceId("0a1b2c3d4e");
        logContext.setRpcId("0.1");
        logContext.setCurrentApp(APP);
        logContext.setTargetApp("orderApp");
        logContext.setServiceName("com.example.OrderService");
        AbstractLogContext.bind(logContext);
        NetmockInitiator.init(APP);

        // 3. the flag, passed on as the tracer's abskey attribute
        String flag = NetmockRuleUtil.computRate(APP);
        System.out.println("flag: " + flag);
        // The attribute is stored on the log context object bound above, the same one the later
        // calls run under.
        logContext.putPenetrateAttribute(Constants.AMBUSH_KEY, flag);

        // 4. a call from gz00a to gz00b, to an ordinary service and to the white-listed one
        Command timedelay = AmbushFactory.getRpcInstance().getNetmockCatalog()
            .getCommand(Constants.TIMEDELAY_CHAIN);
        // Each elapsed time covers the whole execute call, so any delay the chain injects shows up
        // in the printed milliseconds; checkRPCtimeDelay is printed after each call for
        // comparison.
        long start = System.currentTimeMillis();
        timedelay.execute(rpcContext("orderApp", "com.example.OrderService"));
        System.out.println("ordinary service delayed " + (System.currentTimeMillis() - start)
                           + " ms, rpctd: " + NetmockRuleUtil.checkRPCtimeDelay());
        start = System.currentTimeMillis();
        // This target matches the targetAppName and interfaceName listed under the rule's
        // timeDelayFilter, while the first call's target does not; both contexts run from gz00a to
        // gz00b, the zones named in that filter.
        timedelay.execute(rpcContext("accountApp", "com.example.AccountService"));
        System.out.println("white-listed service delayed " + (System.currentTimeMillis() - start)
                           + " ms, rpctd: " + NetmockRuleUtil.checkRPCtimeDelay());

        // 5. an RPC client call through an interceptor registered for the app
        AmbushFactory.getRpcInstance().getInterceptCatalog()
            .addCodeWrapperInterceptor(new AbstractCodeWrapperInterceptor() {
                // Declaring only RPC makes the interceptor apply to RPC contexts; an interceptor
                // declaring other types or none is skipped for an RpcContext.
                @Override
                public AmbushModuleType[] supportTypes() {
                    return new AmbushModuleType[] { AmbushModuleType.RPC };
                }

                @Override
                public Object invokeCodeWrapper(CodeWrapperInvocationImpl invocation)
                                                                                     throws Exception {
                    RpcContext context = (RpcContext) invocation.getContext();
                    System.out.println("interceptor saw app " + context.getAppName() + " -> "
                                       + context.getTargetAppName() + " "
                                       + context.getInterfaceName() + "."
                                       + context.getMethod().getName() + ", trace "
                                       + context.getTracerID());
                    // Returning proceed() hands control on toward the wrapped call, so
                    // invokeClient's result is the upper-cased string.
                    return invocation.proceed();
                }

                @Override
                public int getOrder() {
                    // Lower orders run first when several interceptors serve the app.
                    return 0;
                }
            }, APP);
        // The wrapped call upper-cases "order-42" reflectively, so the printed result is ORDER-42.
        // The empty argument array matches toUpperCase taking none, "sync" becomes the context's
        // invoke type and the trailing null its unique id.
        final Method method = String.class.getMethod("toUpperCase");
        Object result = AmbushRPCUtil.invokeClient(null, new GenericCodeWrapper<Object>() {
            @Override
            public Object call() throws Exception {
                return method.invoke("order-42");
            }
        }, method, new Object[0], "sync", null);
        System.out.println("result: " + result);
    }

    /**
     * Builds the context for the time-delay command: app exampleApp in zone gz00a calling the
     * given target app and interface in gz00b. It starts from the object the netmock catalog's
     * getRpcContext returns and sets only these five fields.
     */
    private static RpcContext rpcContext(String targetApp, String interfaceName) {
        RpcContext context = AmbushFactory.getRpcInstance().getNetmockCatalog().getRpcContext();
        context.setAppName(APP);
        context.setLocalZone("gz00a");
        context.setTargetZone("gz00b");
        context.setTargetAppName(targetApp);
        context.setInterfaceName(interfaceName);
        return context;
    }
}
