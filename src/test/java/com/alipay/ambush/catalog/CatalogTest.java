/*
 * Tests catalog start-up and lookup through the process-wide CatalogFactoryBase, command chains,
 * and how AbstractCatalog picks and orders code-wrapper interceptors. Recorder writes its order
 * into a shared log when run, so a log such as [1, 3, 5] shows which interceptors ran and in what
 * order. call drives a catalog for one app with a wrapped call returning "done". The factory is a
 * singleton, so names registered here stay registered for later tests.
 */
package com.alipay.ambush.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.ambush.api.AmbushFactory;
import com.alipay.ambush.api.AmbushInitiator;
import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.AbstractCodeWrapperInterceptor;
import com.alipay.ambush.chain.api.CatalogFactory;
import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.chain.api.Command;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.chain.api.Processing;
import com.alipay.ambush.chain.codewrapper.CodeWrapperInvocationImpl;
import com.alipay.ambush.chain.impl.CatalogBase;
import com.alipay.ambush.chain.impl.GenericCodeWrapper;
import com.alipay.ambush.command.AbstractChainBase;
import com.alipay.ambush.context.RpcContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Start-up, the catalog factory, chains and interceptors.
 */
public class CatalogTest {

    /** Records its order in a shared log when it runs, then proceeds. */
    private static class Recorder extends AbstractCodeWrapperInterceptor {
        /**
         * Serves both as the sort key and as the logged value, so the log reads as the run order.
         */
        private final int               order;
        /**
         * Left empty when no types are passed, as for Recorder(4) below, which then does not run
         * for an RpcContext.
         */
        private final AmbushModuleType[] types;
        private final List<Object>      log;

        Recorder(int order, List<Object> log, AmbushModuleType... types) {
            this.order = order;
            this.log = log;
            this.types = types;
        }

        @Override
        public AmbushModuleType[] supportTypes() {
            return types;
        }

        @Override
        public Object invokeCodeWrapper(CodeWrapperInvocationImpl invocation) throws Exception {
            log.add(order);
            return invocation.proceed();
        }

        @Override
        public int getOrder() {
            return order;
        }
    }

    /** A second interceptor class, for the class-unique rule. */
    private static class OtherRecorder extends Recorder {
        /**
         * Being its own class, it is kept alongside a Recorder under the two-argument add, which
         * drops a second interceptor of a class already present.
         */
        OtherRecorder(int order, List<Object> log) {
            super(order, log, AmbushModuleType.RPC);
        }
    }

    private static Object call(AbstractCatalog catalog, String app) throws Exception {
        // Only the app name is set; it selects which app's chain the catalog runs.
        RpcContext context = new RpcContext();
        context.setAppName(app);
        return catalog.doIntercept(new GenericCodeWrapper<Object>() {
            @Override
            public Object call() {
                return "done";
            }
        }, context);
    }

    private static AbstractCatalog newCatalog() {
        // The interceptor tests expect this catalog to start without interceptors, as the exact
        // app set asserted in interceptorsRunInOrderForTheirApp requires.
        return (AbstractCatalog) AmbushFactory.getModuleCatalog(AmbushModuleType.RPC,
            CatalogType.INTERCEPT);
    }

    @Test
    public void initRegistersOneCatalogPerModuleAndType() {
        AmbushInitiator.getInitiator().init();
        CatalogFactoryBase factory = CatalogFactoryBase.getInstance();
        Set<String> names = new HashSet<String>();
        for (Iterator<String> it = factory.getNames(); it.hasNext();) {
            names.add(it.next());
        }
        Set<String> expected = new HashSet<String>();
        for (AmbushModuleType module : AmbushModuleType.values()) {
            for (CatalogType type : CatalogType.values()) {
                // Registered names join module and type names with an underscore, e.g.
                // sofaRPC_netmock, and createCatalog must return that very registered object.
                String name = module.getName() + "_" + type.getName();
                expected.add(name);
                assertSame(factory.getCatalog(name),
                    AmbushFactory.getModuleInstance(module).createCatalog(type));
            }
        }
        // Thirty names are ten distinct module names times the three catalog types.
        assertEquals(30, expected.size());
        // containsAll rather than equality, since other tests add catalogs such as factoryTest to
        // the same singleton.
        assertTrue(names.containsAll(expected));
        assertSame(factory.getCatalog("sofaRPC_" + CatalogType.NETMOCK.getName()),
            AmbushFactory.getRpcInstance().getNetmockCatalog());
        assertSame(factory.getCatalog("sofaRPC_" + CatalogType.DATACOLLECT.getName()),
            AmbushFactory.getRpcInstance().getDataCollectCatalog());
        assertSame(factory.getCatalog("sofaRPC_" + CatalogType.INTERCEPT.getName()),
            AmbushFactory.getRpcInstance().getInterceptCatalog());
        assertSame(factory.getCatalog("zdalDB_" + CatalogType.INTERCEPT.getName()),
            AmbushFactory.getZdalDBinstance().getInterceptorCatalog());
    }

    @Test
    public void factoryFindsCommandsByCatalogAndCommandName() {
        CatalogFactoryBase factory = CatalogFactoryBase.getInstance();
        CatalogBase catalog = new CatalogBase();
        Command command = new AbstractChainBase();
        catalog.addCommand("cmd", command);
        factory.addCatalog("factoryTest", catalog);
        assertSame(catalog, factory.getCatalog("factoryTest"));
        // The part before DELIMITER picks the catalog and the rest picks the command; an unknown
        // command or catalog yields null instead of an exception.
        assertSame(command, factory.getCommand("factoryTest" + CatalogFactory.DELIMITER + "cmd"));
        assertNull(factory.getCommand("factoryTest:none"));
        assertNull(factory.getCommand("noSuchCatalog:cmd"));
        // This changes the singleton's current catalog for the rest of the run; a key without the
        // delimiter is then looked up there.
        factory.setCatalog(catalog);
        assertSame(catalog, factory.getCatalog());
        assertSame(command, factory.getCommand("cmd"));
        assertEquals("cmd", catalog.getNames().next());
    }

    /** A command that logs its name and answers the given result. */
    private static Command step(final String name, final Processing result, final List<Object> log) {
        return new Command() {
            @Override
            public Processing execute(Context<String, Object> context) {
                log.add(name);
                return result;
            }

            @Override
            public Boolean volidate(Context context) {
                return true;
            }
        };
    }

    @Test
    public void chainRunsCommandsInOrderUntilFinished() {
        List<Object> log = new ArrayList<Object>();
        AbstractChainBase chain = new AbstractChainBase();
        chain.addCommand(step("a", Processing.CONTINUE, log));
        chain.addCommand(step("b", Processing.FINISHED, log));
        chain.addCommand(step("c", Processing.CONTINUE, log));
        // b returns FINISHED, so c never runs and the log stops at a, b.
        assertEquals(Processing.FINISHED, chain.execute(new RpcContext()));
        assertEquals(Arrays.<Object> asList("a", "b"), log);
        AbstractChainBase continuing = new AbstractChainBase();
        continuing.addCommand(step("d", Processing.CONTINUE, log));
        // A chain whose commands all continue reports CONTINUE; d is appended to the same log,
        // which is not checked again.
        assertEquals(Processing.CONTINUE, continuing.execute(new RpcContext()));
    }

    @Test
    public void interceptorsRunInOrderForTheirApp() throws Exception {
        List<Object> log = new ArrayList<Object>();
        AbstractCatalog catalog = newCatalog();
        // With no interceptors yet, the call still reaches the wrapped code and returns done.
        assertEquals("done", call(catalog, "orderApp"));
        // With false, instances of one class are all kept, so five Recorders end up in the chain.
        catalog.addCodeWrapperInterceptor(new Recorder(5, log, AmbushModuleType.RPC), "orderApp", false);
        catalog.addCodeWrapperInterceptor(new Recorder(1, log, AmbushModuleType.RPC), "orderApp", false);
        catalog.addCodeWrapperInterceptor(new Recorder(3, log, AmbushModuleType.RPC), "orderApp", false);
        catalog.addCodeWrapperInterceptor(new Recorder(2, log, AmbushModuleType.MVC), "orderApp", false);
        catalog.addCodeWrapperInterceptor(new Recorder(4, log), "orderApp", false);
        assertEquals("done", call(catalog, "orderApp"));
        // Run sorted by order, with the MVC-only Recorder(2) and the untyped Recorder(4) skipped
        // for an RpcContext, giving 1, 3, 5.
        assertEquals(Arrays.<Object> asList(1, 3, 5), log);
        // The copy counts all five, including those skipped for this context.
        assertEquals(5, catalog.getCodeWrapperChainCopy("orderApp").size());
        assertEquals(new HashSet<String>(Arrays.asList("orderApp")), catalog.getCodeWrapperChainApps());
        // An app with no interceptors gives an empty copy, not null.
        assertTrue(catalog.getCodeWrapperChainCopy("otherApp").isEmpty());
    }

    @Test
    public void classUniqueRemovalAndFallback() throws Exception {
        List<Object> log = new ArrayList<Object>();
        AbstractCatalog catalog = newCatalog();
        Recorder first = new Recorder(1, log, AmbushModuleType.RPC);
        catalog.addCodeWrapperInterceptor(first, "uniqueApp");
        // Same class as first under the two-argument add, so it is dropped and first stays;
        // OtherRecorder is kept, giving a chain of two.
        catalog.addCodeWrapperInterceptor(new Recorder(2, log, AmbushModuleType.RPC), "uniqueApp");
        catalog.addCodeWrapperInterceptor(new OtherRecorder(3, log), "uniqueApp");
        assertEquals(2, catalog.getCodeWrapperChainCopy("uniqueApp").size());

        // Added without an app, it serves only apps that have no chain of their own: uniqueApp
        // logs 1 and 3, appWithoutChain logs 9.
        catalog.addCodeWrapperInterceptor(new Recorder(9, log, AmbushModuleType.RPC));
        call(catalog, "uniqueApp");
        call(catalog, "appWithoutChain");
        assertEquals(Arrays.<Object> asList(1, 3, 9), log);

        assertTrue(catalog.removeCodeWrapperInterceptor("uniqueApp", first));
        // Removing returns false once the interceptor is gone, and also for an app that was never
        // registered.
        assertFalse(catalog.removeCodeWrapperInterceptor("uniqueApp", first));
        assertFalse(catalog.removeCodeWrapperInterceptor("noApp", first));
        log.clear();
        call(catalog, "uniqueApp");
        // Only OtherRecorder is left for uniqueApp, and the app-less Recorder(9) still does not
        // run for it.
        assertEquals(Arrays.<Object> asList(3), log);
    }
}
