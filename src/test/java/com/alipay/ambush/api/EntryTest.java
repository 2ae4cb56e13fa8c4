/*
 * Checks that each middleware entry point copies tracer and call data into its module's context
 * and runs it through the intercept chain. The entry points covered are AmbushRPCUtil (RPC client,
 * server, RPC-to-JVM and data collection), AmbushZdalUtil (database and sequence calls),
 * AmbushTairUtil, AmbushHttpClientUtil, and the MVC and message broker catalogs' doIntercept. Most
 * tests bind a tracer log context with bind, register a Capture for one app and module type, call
 * the entry point with WRAPPED, then assert on the contexts Capture recorded. The catalogs are
 * shared through AmbushFactory, so each test uses its own app name, and unbind clears the bound
 * log context after every test.
 */
package com.alipay.ambush.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.ambush.catalog.AbstractCatalog;
import com.alipay.ambush.chain.api.AbstractCodeWrapperInterceptor;
import com.alipay.ambush.chain.api.Command;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.chain.api.Processing;
import com.alipay.ambush.chain.codewrapper.CodeWrapperInvocationImpl;
import com.alipay.ambush.chain.impl.GenericCodeWrapper;
import com.alipay.ambush.command.CommandAfterProcess;
import com.alipay.ambush.command.CommandBeforeProcess;
import com.alipay.ambush.context.AbstractContext;
import com.alipay.ambush.context.HttpClientContext;
import com.alipay.ambush.context.MsgBrokerContext;
import com.alipay.ambush.context.MvcContext;
import com.alipay.ambush.context.RpcContext;
import com.alipay.ambush.context.ZdalDBContext;
import com.alipay.ambush.context.ZdalSequenceContext;
import com.alipay.ambush.context.ZdalTairContext;
import com.alipay.common.event.UniformEvent;
import com.alipay.common.lang.util.HttpClientCallback;
import com.alipay.common.tracer.context.AbstractLogContext;
import com.alipay.common.tracer.context.Rpc2JvmLogContext;
import com.alipay.common.tracer.context.RpcLogContext;
import com.alipay.common.tracer.context.ZdalDbLogContext;
import com.alipay.common.tracer.context.ZdalTairLogContext;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.After;
import org.junit.Test;
import org.springframework.ui.ModelMap;

/**
 * The middleware's entry points fill their contexts and run the intercept chains.
 */
public class EntryTest {

    /**
     * Any existing Method would serve; the tests check with assertSame that contexts carry this
     * very object, not which method it is.
     */
    private static final Method METHOD;
    static {
        try {
            // trim always exists on String, so the catch only turns the checked exception into one
            // a static initialiser may throw.
            METHOD = String.class.getMethod("trim");
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returning a fixed "result" lets each test assert that the entry point hands back the wrapped
     * call's value after the interceptors have run.
     */
    private static final GenericCodeWrapper<Object> WRAPPED = new GenericCodeWrapper<Object>() {
        @Override
        public Object call() {
            return "result";
        }
    };

    /** Keeps the contexts it sees, for the given module types. */
    private static class Capture extends AbstractCodeWrapperInterceptor {
        /**
         * Contexts in the order the interceptor ran; with one Capture per app, index 0 is the
         * first entry-point call made for that app.
         */
        final List<AbstractContext>      seen = new ArrayList<AbstractContext>();
        private final AmbushModuleType[] types;

        Capture(AmbushModuleType... types) {
            this.types = types;
        }

        @Override
        public AmbushModuleType[] supportTypes() {
            return types;
        }

        @Override
        public Object invokeCodeWrapper(CodeWrapperInvocationImpl invocation) throws Exception {
            // The cast fits every context these tests capture; proceeding keeps the wrapped call
            // running, so the entry point still returns "result".
            seen.add((AbstractContext) invocation.getContext());
            return invocation.proceed();
        }

        @Override
        public int getOrder() {
            return 0;
        }
    }

    /**
     * Uses the two-argument add, which keeps one interceptor per class for an app (as CatalogTest
     * shows). A second Capture for the same app and catalog would therefore be dropped, which the
     * distinct app names per test avoid.
     */
    private static Capture capture(AbstractCatalog catalog, String app, AmbushModuleType type) {
        Capture capture = new Capture(type);
        catalog.addCodeWrapperInterceptor(capture, app);
        return capture;
    }

    /**
     * Sets the fields every test relies on and binds the same object it returns, so fields set
     * afterwards still reach the entry points; for app rpcApp the trace id is trace-rpcApp and the
     * rpc id 0.1.
     */
    private static <T extends AbstractLogContext> T bind(T logContext, String app) {
        logContext.setCurrentApp(app);
        logContext.setTraceId("trace-" + app);
        logContext.setRpcId("0.1");
        AbstractLogContext.bind(logContext);
        return logContext;
    }

    @After
    public void unbind() {
        // Binding null after each test keeps one test's log context out of the next.
        AbstractLogContext.bind(null);
    }

    @Test
    public void rpcClientAndServerFillContextFromTracer() throws Exception {
        // Tracer fields set here reappear on the captured client context and are checked below one
        // by one.
        RpcLogContext log = bind(new RpcLogContext(), "rpcApp");
        log.setTargetApp("orderApp");
        log.setServiceName("com.OrderService");
        log.setProtocol("bolt");
        log.setTargetUrl("localhost:12200");
        Capture capture = capture(AmbushFactory.getRpcInstance().getInterceptCatalog(), "rpcApp",
            AmbushModuleType.RPC);
        Object[] args = { "x" };
        assertEquals("result", AmbushRPCUtil.invokeClient(null, WRAPPED, METHOD, args, "sync", "u1"));
        // The same Capture sees both calls because client and server go through the RPC intercept
        // catalog for rpcApp: seen[0] is the client context, seen[1] the server one.
        assertEquals("result", AmbushRPCUtil.invokeServer(WRAPPED, METHOD, args, "sync", "u1"));
        RpcContext client = (RpcContext) capture.seen.get(0);
        assertEquals("rpcApp", client.getAppName());
        assertEquals("orderApp", client.getTargetAppName());
        assertEquals("com.OrderService", client.getInterfaceName());
        assertEquals("trace-rpcApp", client.getTracerID());
        assertEquals("0.1", client.getRpcID());
        assertEquals("bolt", client.getProtocol());
        assertEquals("localhost:12200", client.getTargetUrl());
        assertSame(METHOD, client.getMethod());
        assertSame(args, client.getMethodArgs());
        assertEquals("sync", client.getInvokeType());
        assertEquals("u1", client.getUniqueId());
        assertFalse(client.isServer());
        assertTrue(((RpcContext) capture.seen.get(1)).isServer());
    }

    @Test
    public void rpc2JvmServerTakesTargetAppAsItsApp() throws Exception {
        // The caller is jvmCaller, yet the Capture registered for jvmServer sees the call, so the
        // server-side context takes the tracer's target app as its app while keeping the caller's
        // trace id.
        Rpc2JvmLogContext log = bind(new Rpc2JvmLogContext(), "jvmCaller");
        log.setTargetApp("jvmServer");
        log.setServiceName("com.JvmService");
        Capture capture = capture(AmbushFactory.getRpcInstance().getInterceptCatalog(),
            "jvmServer", AmbushModuleType.RPC);
        // With the boolean argument true, the captured context reports both isServer and
        // isRpc2JVM; a null argument array is accepted.
        AmbushRPCUtil.invokeRpc2Jvm(WRAPPED, METHOD, null, "JVM", true, null);
        RpcContext context = (RpcContext) capture.seen.get(0);
        assertTrue(context.isRpc2JVM());
        assertTrue(context.isServer());
        assertEquals("com.JvmService", context.getInterfaceName());
        assertEquals("trace-jvmCaller", context.getTracerID());
    }

    /** Logs the contexts it is run with before the call. */
    @CommandBeforeProcess
    private static class BeforeCommand implements Command {
        /**
         * Interface names seen before the call, one per invocation that ran this command.
         */
        final List<Object> seen = new ArrayList<Object>();

        @Override
        public Processing execute(Context<String, Object> context) {
            seen.add(((RpcContext) context).getInterfaceName());
            return Processing.CONTINUE;
        }

        @Override
        public Boolean volidate(Context context) {
            return true;
        }
    }

    /** Logs the return objects it is run with after the call. */
    @CommandAfterProcess
    private static class AfterCommand implements Command {
        /**
         * Return objects seen after the call; for a failing call this is the thrown exception.
         */
        final List<Object> seen = new ArrayList<Object>();

        @Override
        public Processing execute(Context<String, Object> context) {
            seen.add(((RpcContext) context).getReturnObject());
            return Processing.CONTINUE;
        }

        @Override
        public Boolean volidate(Context context) {
            return true;
        }
    }

    @Test
    public void dataCollectRunsBeforeAndAfterCommandsAndRethrows() throws Exception {
        RpcLogContext log = bind(new RpcLogContext(), "collectApp");
        log.setServiceName("com.CollectService");
        BeforeCommand before = new BeforeCommand();
        AfterCommand after = new AfterCommand();
        // Commands are found by name in the shared data-collect catalog. Each runs once per call,
        // BeforeCommand ahead of it and AfterCommand once the return object is known, matching
        // their annotations.
        AmbushFactory.getRpcInstance().getDataCollectCatalog().addCommand("collectBefore", before);
        AmbushFactory.getRpcInstance().getDataCollectCatalog().addCommand("collectAfter", after);
        assertEquals("result",
            AmbushRPCUtil.dataCollectAndInvoke(WRAPPED, METHOD, null, "sync", false, null));
        // The failure is thrown from inside the wrapped call; assertSame proves the entry point
        // rethrows this instance rather than wrapping it.
        final IllegalStateException failure = new IllegalStateException("down");
        try {
            AmbushRPCUtil.dataCollectAndInvoke(new GenericCodeWrapper<Object>() {
                @Override
                public Object call() {
                    throw failure;
                }
            }, METHOD, null, "sync", true, null);
            // AssertionError is not an IllegalStateException, so it escapes the catch and fails
            // the test when nothing was thrown.
            throw new AssertionError("the call's exception was swallowed");
        } catch (IllegalStateException e) {
            assertSame(failure, e);
        }
        // Two entries: the before command ran for both calls, each time with the service name set
        // on the tracer.
        assertEquals(Arrays.<Object> asList("com.CollectService", "com.CollectService"), before.seen);
        // For the failing call the after command saw the exception as the return object, following
        // "result" from the first call.
        assertEquals(Arrays.<Object> asList("result", failure), after.seen);
    }

    @Test
    public void zdalInvokeAndSequenceFillTheirContexts() throws Exception {
        // Each field set on the ZdalDbLogContext is asserted on the captured ZdalDBContext;
        // setLogicSql arrives there as getLogicalSql.
        ZdalDbLogContext log = bind(new ZdalDbLogContext(), "zdalApp");
        log.setDataSourceName("ds");
        log.setLogicDatabaseName("db");
        log.setTableName("t_0");
        log.setLogicTableName("t");
        log.setSqlType("SELECT");
        log.setSql("select 1 from t_0");
        log.setLogicSql("select 1 from t");
        log.setSqlParams(Arrays.<Object> asList(1));
        Capture db = capture(AmbushFactory.getZdalDBinstance().getInterceptorCatalog(), "zdalApp",
            AmbushModuleType.ZDALDB);
        Capture sequence = capture(AmbushFactory.getZdalSequenceInstance().getInterceptorCatalog(),
            "zdalApp", AmbushModuleType.ZDALSEQUENCE);
        assertEquals("result", AmbushZdalUtil.invoke(WRAPPED));
        // invokeSequence's trailing arguments become the method args: "seq" and 5 give the array
        // {"seq", 5}.
        assertEquals("result", AmbushZdalUtil.invokeSequence(WRAPPED, "nextValue", "seq", 5));
        ZdalDBContext context = (ZdalDBContext) db.seen.get(0);
        assertEquals("zdalApp", context.getAppName());
        assertEquals("ds", context.getDataSourceName());
        assertEquals("db", context.getLogicDatabaseName());
        assertEquals("t_0", context.getTableName());
        assertEquals("t", context.getLogicTableName());
        assertEquals("SELECT", context.getSqlType());
        assertEquals("select 1 from t_0", context.getSql());
        assertEquals("select 1 from t", context.getLogicalSql());
        assertEquals(Arrays.<Object> asList(1), context.getSqlParams());
        ZdalSequenceContext seq = (ZdalSequenceContext) sequence.seen.get(0);
        assertEquals("nextValue", seq.getMethodName());
        assertArrayEquals(new Object[] { "seq", 5 }, seq.getMethodArgs());
        // The sequence context takes its trace id from the ZdalDbLogContext still bound, giving
        // trace-zdalApp.
        assertEquals("trace-zdalApp", seq.getTracerID());
    }

    @Test
    public void tairInvokeFillsItsContext() throws Exception {
        ZdalTairLogContext log = bind(new ZdalTairLogContext(), "tairApp");
        log.setLogicTairName("cache");
        Capture capture = capture(AmbushFactory.getZdalTairinstance().getInterceptorCatalog(),
            "tairApp", AmbushModuleType.ZDALTAIR);
        List<Object> args = Arrays.<Object> asList("key");
        // Arguments map to context fields in order: group, namespace 7 (boxed to Integer), method
        // name get and the same args list instance.
        assertEquals("result", AmbushTairUtil.invoke(WRAPPED, "group", 7, "get", args));
        ZdalTairContext context = (ZdalTairContext) capture.seen.get(0);
        // The logical Tair name comes from the tracer's logic Tair name, not from the call
        // arguments.
        assertEquals("cache", context.getLogicalTairName());
        assertEquals("group", context.getTairGroup());
        assertEquals(Integer.valueOf(7), context.getTairNamespace());
        assertEquals("get", context.getMethodName());
        assertSame(args, context.getMethodArgs());
        assertEquals("trace-tairApp", context.getTracerID());
    }

    @Test
    public void httpClientInvokeFillsItsContext() throws Exception {
        // An RpcLogContext is bound here only to supply the rpc id 0.1 checked below.
        bind(new RpcLogContext(), "httpApp");
        Capture capture = capture(AmbushFactory.getHttpClientInstance().getInterceptorCatalog(),
            "httpApp", AmbushModuleType.HTTPCLIENT);
        GetMethod method = new GetMethod("http://localhost/");
        HttpState state = new HttpState();
        HttpClientCallback callback = new HttpClientCallback() {
        };
        // WRAPPED never uses the method, state or callback; the test only checks that these same
        // instances reach the context.
        assertEquals("result", AmbushHttpClientUtil.invoke(WRAPPED, method, state, callback));
        HttpClientContext context = (HttpClientContext) capture.seen.get(0);
        assertSame(method, context.getHttpMethod());
        assertSame(state, context.getHttpState());
        assertSame(callback, context.getHttpClientCallback());
        assertEquals("0.1", context.getRpcID());
    }

    @Test
    public void mvcAndMsgBrokerContextsThroughTheirChains() throws Exception {
        // No tracer is bound for these two modules: the contexts come from their catalogs, and the
        // app name is set directly so that the Capture registered for that app is found.
        MvcContext mvc = AmbushFactory.getMVCInstance().getInterceptorCatalog().getMvcContext();
        mvc.setAppName("mvcApp");
        // A proxy that answers null to every call; only its identity is checked, via
        // getRequestWithType.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { HttpServletRequest.class }, (proxy, m, a) -> null);
        ModelMap model = new ModelMap("k", "v");
        mvc.setRequest(request);
        mvc.setModelMap(model);
        Capture mvcCapture = capture(AmbushFactory.getMVCInstance().getInterceptorCatalog(),
            "mvcApp", AmbushModuleType.MVC);
        AmbushFactory.getMVCInstance().getInterceptorCatalog().doIntercept(WRAPPED, mvc);
        MvcContext seenMvc = (MvcContext) mvcCapture.seen.get(0);
        assertSame(request, seenMvc.getRequestWithType());
        assertSame(model, seenMvc.getModelMapWithType());

        MsgBrokerContext msg = AmbushFactory.getMsgBrokerInstance().getInterceptCatalog()
            .getMsgBrokerContext();
        msg.setAppName("msgApp");
        // Until the pub-or-sub key holds PUB_KEY the context is not a publisher; the two puts
        // below make isPublisher true and supply the event that getUniformEvent returns.
        assertFalse(msg.isPublisher());
        UniformEvent event = new UniformEvent();
        msg.put(MsgBrokerContext.PUB_OR_SUB_KEY, MsgBrokerContext.PUB_KEY);
        msg.put(MsgBrokerContext.MSG_EVENT_KEY, event);
        Capture msgCapture = capture(AmbushFactory.getMsgBrokerInstance().getInterceptCatalog(),
            "msgApp", AmbushModuleType.MSGBROKER);
        AmbushFactory.getMsgBrokerInstance().getInterceptCatalog().doIntercept(WRAPPED, msg);
        MsgBrokerContext seenMsg = (MsgBrokerContext) msgCapture.seen.get(0);
        assertTrue(seenMsg.isPublisher());
        assertSame(event, seenMsg.getUniformEvent());
    }
}
