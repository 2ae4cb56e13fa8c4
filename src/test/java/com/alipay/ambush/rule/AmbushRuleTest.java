/*
 * Tests the rule helpers that build and read flags. `computRate` turns a weight into "0" or "1",
 * or null for no weight, and it is also checked with one shared computer used from two threads.
 * `assemblyFlag` writes one digit into a three-character flag at the index of a rule type.
 * `checkAbsKey` reads a digit from the flag, or from the tracer's "abskey" attribute.
 */
package com.alipay.ambush.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.common.tracer.context.AbstractLogContext;
import com.alipay.common.tracer.context.RpcLogContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Weight computation, flag assembly and the flag check.
 */
public class AmbushRuleTest {

    @Test
    public void weightZeroNeverHitsAndHundredAlwaysDoes() {
        // Repeated because a weighted draw could give the right answer by chance; at 0 and 100
        // every call must give the same answer.
        for (int i = 0; i < 200; i++) {
            assertEquals("0", AmbushRuleUtil.computRate(0));
            assertEquals("1", AmbushRuleUtil.computRate(100));
        }
        assertNull(AmbushRuleUtil.computRate(null));
    }

    @Test
    public void oneComputerKeepsEachCallsWeightUnderConcurrentCalls() throws Exception {
        // One computer is shared by both threads; while the other thread runs weight 100, a
        // weight-0 call must still give "0", so no call's weight may leak into another through
        // shared state.
        final RateCompute rateCompute = new AmbushRuleRateCompute();
        Thread alwaysHit = new Thread() {
            public void run() {
                for (int i = 0; i < 200000; i++) {
                    rateCompute.computRate(100);
                }
            }
        };
        alwaysHit.start();
        while (alwaysHit.isAlive()) {
            assertEquals("0", rateCompute.computRate(0));
        }
        alwaysHit.join();
    }

    @Test
    public void assemblyFlagSetsTheTypesIndex() {
        // TIME_DELAY writes index 0, DATA_MODEL_COLLECT index 1 and DATA_COLLECT index 2; a blank
        // digit leaves the base "999" unchanged.
        assertEquals("199", AmbushRuleType.assemblyFlag("1", AmbushRuleType.TIME_DELAY, "999"));
        assertEquals("919", AmbushRuleType.assemblyFlag("1", AmbushRuleType.DATA_MODEL_COLLECT, "999"));
        assertEquals("990", AmbushRuleType.assemblyFlag("0", AmbushRuleType.DATA_COLLECT, "999"));
        assertEquals("999", AmbushRuleType.assemblyFlag(" ", AmbushRuleType.TIME_DELAY, "999"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // `main` is expected to print exactly "999" with no line break; `System.out` is restored
        // in finally so later tests print normally.
        System.setOut(new PrintStream(printed));
        try {
            AmbushRuleType.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("999", printed.toString());
    }

    @Test
    public void checkAbsKeyReadsFlagOrTracerAbskey() {
        // True only when the character at the index is '1': index 1 of "199" is '9', index 2 lies
        // beyond "1", and a null flag gives false.
        assertTrue(AmbushRuleUtil.checkAbsKey("199", 0));
        assertFalse(AmbushRuleUtil.checkAbsKey("199", 1));
        assertFalse(AmbushRuleUtil.checkAbsKey("1", 2));
        assertFalse(AmbushRuleUtil.checkAbsKey(null, 0));
        RpcLogContext logContext = new RpcLogContext();
        // An empty flag makes `checkAbsKey` read the tracer's "abskey" attribute instead: index 1
        // of "919" is '1'. A null flag still gives false with a context bound.
        logContext.putPenetrateAttribute("abskey", "919");
        AbstractLogContext.bind(logContext);
        try {
            assertTrue(AmbushRuleUtil.checkAbsKey("", 1));
            assertFalse(AmbushRuleUtil.checkAbsKey(null, 0));
        } finally {
            AbstractLogContext.bind(null);
        }
    }
}
