/*
 * Drives netmock through its public entry points. It starts an app with `NetmockInitiator`, pushes
 * rule JSON through `NetmockRuleCoordinator` and reads the app's `NetmockStrategy` back from
 * `NetmockRuleUtil`. It then checks the flags `computRate` builds and times each module's
 * time-delay command. Strategies are looked up by app name, and each test uses app names of its
 * own, so a rule pushed in one test is not seen by another. A tracer log context is bound to the
 * test thread around every test, because the flag and the load-test mark can be read from its
 * penetrate attributes.
 */
package com.alipay.ambush.netmock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.ambush.api.AmbushFactory;
import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.api.Constants;
import com.alipay.ambush.catalog.CatalogFactoryBase;
import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.chain.api.Command;
import com.alipay.ambush.chain.api.Processing;
import com.alipay.ambush.command.DoNothingCommand;
import com.alipay.ambush.context.AbstractContext;
import com.alipay.ambush.context.RouteclientContext;
import com.alipay.ambush.context.RpcContext;
import com.alipay.ambush.netmock.command.TimedelayChain;
import com.alipay.ambush.netmock.rule.NetmockRuleUtil;
import com.alipay.ambush.netmock.rule.NetmockStrategy;
import com.alipay.ambush.netmock.rule.internal.NetmockRuleCoordinator;
import com.alipay.common.tracer.PenAttrKeyEnum;
import com.alipay.common.tracer.context.AbstractLogContext;
import com.alipay.common.tracer.context.RpcLogContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Netmock start, rule push, rule flag and time-delay injection.
 */
public class NetmockTest {

    /**
     * White-list entry in the rule's service array: RPC calls to accountApp on com.AccountService
     * are expected never to be delayed.
     */
    private static final String WHITE = "{\"targetAppName\":\"accountApp\",\"interfaceName\":\"com.AccountService\"}";

    private RpcLogContext       logContext;

    @Before
    public void bindTracer() {
        logContext = new RpcLogContext();
        AbstractLogContext.bind(logContext);
    }

    @After
    public void unbindTracer() {
        // Unbinding removes the thread's context, so attributes put by one test do not reach the
        // next.
        AbstractLogContext.bind(null);
    }

    /** One rule element: enabled, weight 100, a 30 ms delay from gz00a to gz00b or gzgroup1. */
    static String element(String module, String unit, String service, String extra) {
        // `extra` is spliced in just before "modules" and must end with a comma when not empty,
        // e.g. "\"loadTest\":true,". `service` goes inside a JSON array, so "" gives an empty
        // white list and `WHITE` gives one entry.
        return "{\"enable\":true,\"ruleWeight\":100," + extra + "\"modules\":[{\"moduleName\":\""
               + module + "\",\"timeDelayConfig\":{\"timeUnit\":\"" + unit + "\",\"delay\":30,"
               + "\"timeDelayFilter\":{\"zone\":\"gz00a:gz00b,gz00a:gzgroup1\",\"service\":["
               + service + "]}}}]}";
    }

    static String rule(String module) {
        // One-element JSON array: a millisecond delay for the module, with `WHITE` as its white
        // list.
        return "[" + element(module, "milliseconds", WHITE, "") + "]";
    }

    /** Starts netmock for the app and pushes the rule as the config server does. */
    static NetmockStrategy push(String app, String rule) {
        NetmockInitiator.init(app);
        // The coordinator is handed the strategy already registered for the app before the rule is
        // set, so `setNetmockRule` updates that same object. The pushed-rule test holds on to it
        // across several pushes.
        NetmockRuleCoordinator coordinator = new NetmockRuleCoordinator();
        coordinator.setRuleStrategy(NetmockRuleUtil.getRuleStrategy(app));
        coordinator.setNetmockRule(rule);
        return NetmockRuleUtil.getRuleStrategy(app);
    }

    private static <T extends AbstractContext> T zones(T context, String app) {
        context.setAppName(app);
        // gz00a to gz00b is one of the local:target pairs in the rule's zone filter, so contexts
        // built here pass the zone check unless changed.
        context.setLocalZone("gz00a");
        context.setTargetZone("gz00b");
        return context;
    }

    private static RpcContext rpc(String app, String targetApp, String flag) {
        RpcContext context = zones(new RpcContext(), app);
        context.setTargetAppName(targetApp);
        context.setInterfaceName("com.AccountService");
        // In a three-character flag the first character is the time-delay digit: "199" is a hit
        // and "099" a miss (see `AmbushRuleTest` for `assemblyFlag`).
        context.setFlag(flag);
        return context;
    }

    private static Command timedelay(AmbushModuleType type) {
        // Goes through the factory's module instance and its NETMOCK catalog, so every module type
        // resolves its time-delay command the same way.
        return AmbushFactory.getModuleInstance(type).createCatalog(CatalogType.NETMOCK)
            .getCommand(Constants.TIMEDELAY_CHAIN);
    }

    private static long timed(Command command, AbstractContext context) {
        long start = System.currentTimeMillis();
        // Every execution, delayed or not, is expected to end the chain with FINISHED; the result
        // is the elapsed wall-clock time in ms.
        assertEquals(Processing.FINISHED, command.execute(context));
        return System.currentTimeMillis() - start;
    }

    @Test
    public void initRegistersTimedelayAndTakesConfiguredRule() {
        // `init` is expected to take its starting rule from this system property. It is cleared in
        // finally so later `init` calls in the same JVM start without it.
        String key = "com.alipay.ambush.netmock.rule.NetmockRuleCoordinator.netmockRule";
        System.setProperty(key, rule("sofaRPC"));
        try {
            NetmockInitiator.init("initApp");
        } finally {
            System.clearProperty(key);
        }
        NetmockStrategy strategy = NetmockRuleUtil.getRuleStrategy("initApp");
        assertTrue(strategy.ifRuleEnable());
        assertEquals(rule("sofaRPC"), strategy.getRuleString());
        // Every module type is expected to get a `TimedelayChain`, not only RPC.
        for (AmbushModuleType type : AmbushModuleType.values()) {
            assertTrue(timedelay(type) instanceof TimedelayChain);
        }
        // The command is also expected in the shared catalog under "sofaRPC_" + catalog name +
        // ":TimedelayChain".
        assertTrue(CatalogFactoryBase.getInstance().getCommand(
            "sofaRPC_" + CatalogType.NETMOCK.getName() + ":TimedelayChain") instanceof TimedelayChain);
    }

    @Test
    public void pushedRuleIsKeptAgainstEmptyOrMalformedPush() {
        NetmockStrategy strategy = push("pushApp", rule("sofaRPC"));
        assertTrue(strategy.ifRuleEnable());
        assertEquals(Integer.valueOf(30), strategy.getTimeDelayConfig("sofaRPC").getDelay());
        assertEquals("milliseconds", strategy.getTimeDelayConfig("sofaRPC").getTimeUnit());
        // An empty push and a truncated JSON push are both expected to leave the previous rule,
        // its enable flag and its delay untouched.
        push("pushApp", "");
        push("pushApp", "[{\"enable\":");
        assertEquals(rule("sofaRPC"), strategy.getRuleString());
        assertTrue(strategy.ifRuleEnable());
        assertEquals(Integer.valueOf(30), strategy.getTimeDelayConfig("sofaRPC").getDelay());
    }

    @Test
    public void computRateGivesHitMissOrNoRuleFlag() {
        push("hitApp", rule("sofaRPC"));
        // Weight 0 with everything else equal turns a hit into a miss.
        push("missApp", rule("sofaRPC").replace("\"ruleWeight\":100", "\"ruleWeight\":0"));
        NetmockInitiator.init("noRuleApp");
        // The one-argument form gives the full flag: "199" hit, "099" miss, "999" when the app has
        // no rule or the name is empty. The two-argument form gives only the digit, or null when
        // there is no rule.
        assertEquals("199", NetmockRuleUtil.computRate("hitApp"));
        assertEquals("099", NetmockRuleUtil.computRate("missApp"));
        assertEquals("999", NetmockRuleUtil.computRate("noRuleApp"));
        assertEquals("999", NetmockRuleUtil.computRate(""));
        assertEquals("1", NetmockRuleUtil.computRate("hitApp", null));
        assertEquals("0", NetmockRuleUtil.computRate("missApp", null));
        assertNull(NetmockRuleUtil.computRate("noRuleApp", null));
    }

    @Test
    public void loadTestRuleTakesOnlyMarkedTraffic() {
        // A rule with loadTest true applies only to traffic marked "T". The one-argument form
        // reads the mark from the tracer, so it gives "999" until `LOAD_TEST_MARK` is set and
        // "199" after.
        push("loadTestApp", "[" + element("sofaRPC", "milliseconds", "", "\"loadTest\":true,") + "]");
        assertEquals("1", NetmockRuleUtil.computRate("loadTestApp", "T"));
        assertNull(NetmockRuleUtil.computRate("loadTestApp", "F"));
        assertEquals("999", NetmockRuleUtil.computRate("loadTestApp"));
        logContext.putPenetrateAttribute(PenAttrKeyEnum.LOAD_TEST_MARK.name(), "T");
        assertEquals("199", NetmockRuleUtil.computRate("loadTestApp"));
        // loadTest false works the other way: marked traffic is left out and unmarked traffic
        // (null mark) hits.
        push("notLoadTestApp", "[" + element("sofaRPC", "milliseconds", "", "\"loadTest\":false,") + "]");
        assertNull(NetmockRuleUtil.computRate("notLoadTestApp", "T"));
        assertEquals("1", NetmockRuleUtil.computRate("notLoadTestApp", null));
        // Re-pushing a rule without loadTest makes traffic marked "F" hit as well.
        push("loadTestApp", rule("sofaRPC"));
        assertEquals("1", NetmockRuleUtil.computRate("loadTestApp", "F"));
    }

    @Test
    public void timedelayDelaysRpcCallOutsideWhiteList() {
        push("delayApp", rule("sofaRPC"));
        Command command = AmbushFactory.getRpcInstance().getNetmockCatalog()
            .getCommand(Constants.TIMEDELAY_CHAIN);
        // At least the rule's 30 ms; `checkRPCtimeDelay` is then expected to report that the
        // latest RPC call was delayed.
        assertTrue(timed(command, rpc("delayApp", "orderApp", "199")) >= 30);
        assertTrue(NetmockRuleUtil.checkRPCtimeDelay());

        // A white-listed target, a miss flag and a target zone outside the filter each leave the
        // call undelayed.
        timed(command, rpc("delayApp", "accountApp", "199"));
        assertFalse(NetmockRuleUtil.checkRPCtimeDelay());
        timed(command, rpc("delayApp", "orderApp", "099"));
        assertFalse(NetmockRuleUtil.checkRPCtimeDelay());
        RpcContext otherZone = rpc("delayApp", "orderApp", "199");
        otherZone.setTargetZone("gz00c");
        timed(command, otherZone);
        assertFalse(NetmockRuleUtil.checkRPCtimeDelay());

        // With a null flag on the context, the flag is expected to be taken from the tracer's
        // penetrate attribute under `AMBUSH_KEY`.
        logContext.putPenetrateAttribute(Constants.AMBUSH_KEY, "199");
        assertTrue(timed(command, rpc("delayApp", "orderApp", null)) >= 30);
        assertTrue(NetmockRuleUtil.checkRPCtimeDelay());

        // An unknown command name is expected to give a `DoNothingCommand` rather than null.
        assertTrue(AmbushFactory.getRpcInstance().getNetmockCatalog()
            .getCommand("noSuchCommand") instanceof DoNothingCommand);
    }

    @Test
    public void disabledRuleOrUnknownUnitInjectsNoDelay() {
        push("disabledApp", rule("sofaRPC").replace("\"enable\":true", "\"enable\":false"));
        timed(timedelay(AmbushModuleType.RPC), rpc("disabledApp", "orderApp", "199"));
        assertFalse(NetmockRuleUtil.checkRPCtimeDelay());
        // "fortnights" is not a time unit the delay recognises, so no delay is expected and the
        // chain still finishes.
        push("unitApp", "[" + element("sofaRPC", "fortnights", "", "") + "]");
        timed(timedelay(AmbushModuleType.RPC), rpc("unitApp", "orderApp", "199"));
        assertFalse(NetmockRuleUtil.checkRPCtimeDelay());
    }

    @Test
    public void checkRuleZoneMatchesExactZoneOrGroupPrefix() {
        NetmockStrategy strategy = push("zoneApp", rule("sofaRPC"));
        // The local zone is compared without regard to case.
        assertTrue(strategy.checkRuleZone("sofaRPC", "GZ00A", "gz00b", null));
        assertFalse(strategy.checkRuleZone("sofaRPC", "gz00a", "gz00c", null));
        // Target zone "gzgroup" equals neither filter target, while a group "gzgroup" is expected
        // to match the "gzgroup1" entry as a prefix.
        assertFalse(strategy.checkRuleZone("sofaRPC", "gz00a", "gzgroup", null));
        assertTrue(strategy.checkRuleZone("sofaRPC", "gz00a", null, "gzgroup"));
        assertFalse(strategy.checkRuleZone("sofaRPC", "gz00a", null, "gzother"));
        // A null local zone, or neither a target zone nor a group, is expected never to match.
        assertFalse(strategy.checkRuleZone("sofaRPC", null, "gz00b", null));
        assertFalse(strategy.checkRuleZone("sofaRPC", "gz00a", null, null));
        assertFalse(strategy.checkRuleZone("msgbroker", "gz00a", "gz00b", null));
        // A rule with no `timeDelayFilter` is expected to give no zone match at all.
        push("noFilterApp", "[{\"enable\":true,\"modules\":[{\"moduleName\":\"sofaRPC\","
                            + "\"timeDelayConfig\":{\"delay\":30}}]}]");
        assertFalse(NetmockRuleUtil.getRuleStrategy("noFilterApp").checkRuleZone("sofaRPC",
            "gz00a", "gz00b", null));
    }

    @Test
    public void twoElementRuleGathersWhiteListsOfBoth() {
        // The sofaRPC element carries `WHITE` and the msgbroker element an empty list. RPC calls
        // to accountApp are still held back, and a routeclient context with no fields set is
        // expected to be written.
        NetmockStrategy strategy = push("twoApp", "[" + element("sofaRPC", "milliseconds", WHITE, "")
                                                  + "," + element("msgbroker", "milliseconds", "", "") + "]");
        assertTrue(strategy.checkRuleZone("sofaRPC", "gz00a", "gz00b", null));
        assertTrue(strategy.checkWrite(rpc("twoApp", "orderApp", "199"), AmbushModuleType.RPC));
        assertFalse(strategy.checkWrite(rpc("twoApp", "accountApp", "199"), AmbushModuleType.RPC));
        assertTrue(strategy.checkWrite(zones(new RouteclientContext(), "twoApp"),
            AmbushModuleType.ROUTECLIENT));
    }

    @Test
    public void whiteListHoldsWhileTheRuleIsPushedAgain() throws Exception {
        final NetmockStrategy strategy = push("repushApp", rule("sofaRPC"));
        // Re-initialises the same strategy 2000 times while the main thread keeps checking a
        // white-listed call. A single true from `checkWrite` would show the white list briefly
        // empty during a re-init.
        Thread pusher = new Thread() {
            public void run() {
                for (int i = 0; i < 2000; i++) {
                    strategy.init(rule("sofaRPC"));
                }
            }
        };
        pusher.start();
        RpcContext whiteListed = rpc("repushApp", "accountApp", "199");
        while (pusher.isAlive()) {
            assertFalse(strategy.checkWrite(whiteListed, AmbushModuleType.RPC));
        }
        pusher.join();
    }

    @Test
    public void otherModulesDelayThroughTheirNetmockCatalogs() {
        // Four elements, one per module, each with an empty white list, so no call below is held
        // back.
        push("modulesApp", "[" + element("msgbroker", "milliseconds", "", "") + ","
                           + element("routeclient", "milliseconds", "", "") + ","
                           + element("zproxy", "milliseconds", "", "") + ","
                           + element("zQueue", "milliseconds", "", "") + "]");
        AbstractContext[] contexts = {
                AmbushFactory.getMsgBrokerInstance().getNetmockCatalog().getMsgBrokerContext(),
                AmbushFactory.getRouteclientInstance().getNetmockCatalog().getRouteclientContext(),
                AmbushFactory.getZproxyInstance().getNetmockCatalog().getZproxyContext(),
                AmbushFactory.getZqueueInstance().getNetmockCatalog().getZqueueContext() };
        for (AbstractContext context : contexts) {
            // `zones` returns the context, so the hit flag can be set in the same expression;
            // `getModuleType` selects the matching module's time-delay command.
            zones(context, "modulesApp").setFlag("199");
            assertTrue(timed(timedelay(context.getModuleType()), context) >= 30);
        }
    }
}
