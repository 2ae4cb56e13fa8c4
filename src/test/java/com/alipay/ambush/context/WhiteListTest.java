/*
 * Checks `checkWhiteList` for each context type. The receiver holds the white-list rule and the
 * argument is the call being judged, both built by the same helper. The test expects false only
 * when every non-null field of the rule equals the call's field. A rule with all fields null is
 * expected to give true. The last test covers types whose check is expected to return true even
 * for two empty contexts.
 */
package com.alipay.ambush.context;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * White-list rules: true injects, false holds the call back.
 */
public class WhiteListTest {

    /**
     * Each helper sets only the fields its type's white-list check compares, so one helper builds
     * both the rule side and the call side.
     */
    private static RpcContext rpc(String targetApp, String interfaceName) {
        RpcContext context = new RpcContext();
        context.setTargetAppName(targetApp);
        context.setInterfaceName(interfaceName);
        return context;
    }

    private static ZproxyContext zproxy(String targetApp, String interfaceName) {
        ZproxyContext context = new ZproxyContext();
        context.setTargetAppName(targetApp);
        context.setInterfaceName(interfaceName);
        return context;
    }

    private static MsgBrokerContext msg(String group, String topic, String type) {
        MsgBrokerContext context = new MsgBrokerContext();
        context.setTargetGroup(group);
        context.setTopic(topic);
        context.setMessageType(type);
        return context;
    }

    private static ZdalDBContext db(String dataSource, String database, String table) {
        ZdalDBContext context = new ZdalDBContext();
        context.setDataSourceName(dataSource);
        context.setLogicDatabaseName(database);
        context.setTableName(table);
        return context;
    }

    private static ZdalTairContext tair(String name, String group, Integer namespace) {
        ZdalTairContext context = new ZdalTairContext();
        context.setLogicalTairName(name);
        context.setTairGroup(group);
        context.setTairNamespace(namespace);
        return context;
    }

    private static RouteclientContext route(String app) {
        RouteclientContext context = new RouteclientContext();
        context.setAppName(app);
        return context;
    }

    @Test
    public void rpcMatchesTargetAppAndInterface() {
        // An all-null rule means no white list is configured, so any call is injected.
        assertTrue(rpc(null, null).checkWhiteList(rpc("a", "I")));
        assertFalse(rpc("a", "I").checkWhiteList(rpc("a", "I")));
        // A null rule field is skipped once another field is set: matching the interface alone is
        // enough to hold the call back.
        assertFalse(rpc(null, "I").checkWhiteList(rpc("a", "I")));
        assertTrue(rpc("a", "I").checkWhiteList(rpc("b", "I")));
        // A null on the call side does not equal a set rule field, so the call is injected.
        assertTrue(rpc("a", "I").checkWhiteList(rpc(null, "I")));
    }

    @Test
    public void zproxyMatchesTargetAppAndInterface() {
        assertTrue(zproxy(null, null).checkWhiteList(zproxy("a", "I")));
        assertFalse(zproxy("a", "I").checkWhiteList(zproxy("a", "I")));
        // One differing field, here the interface, is enough for the call to be injected.
        assertTrue(zproxy("a", "I").checkWhiteList(zproxy("a", "J")));
        assertTrue(zproxy("a", "I").checkWhiteList(zproxy("a", null)));
    }

    @Test
    public void msgBrokerMatchesGroupTopicAndType() {
        assertTrue(msg(null, null, null).checkWhiteList(msg("g", "t", "m")));
        // As with RPC, a rule naming only the topic holds back every call on that topic, whatever
        // its group and type.
        assertFalse(msg(null, "t", null).checkWhiteList(msg("g", "t", "m")));
        // The rule's null type is skipped, but the topic differs ("t" against "u"), so the call is
        // injected.
        assertTrue(msg("g", "t", null).checkWhiteList(msg("g", "u", "m")));
        assertTrue(msg("g", "t", "m").checkWhiteList(msg("g", "t", null)));
    }

    @Test
    public void zdalDBMatchesDataSourceDatabaseAndTable() {
        assertTrue(db(null, null, null).checkWhiteList(db("ds", "db", "t")));
        // The null database name in the rule is skipped; data source and table both match, so the
        // call is held back.
        assertFalse(db("ds", null, "t").checkWhiteList(db("ds", "db", "t")));
        assertTrue(db("ds", "db", "t").checkWhiteList(db("ds", "db", "u")));
        // The rule's table "t" does not equal the call's null table, so the call is injected.
        assertTrue(db("ds", null, "t").checkWhiteList(db("ds", null, null)));
    }

    @Test
    public void zdalTairMatchesNameGroupAndNamespace() {
        assertTrue(tair(null, null, null).checkWhiteList(tair("n", "g", 1)));
        // The null group is skipped and the namespace is compared as an Integer, 1 against 1, so
        // the call is held back.
        assertFalse(tair("n", null, 1).checkWhiteList(tair("n", "g", 1)));
        assertTrue(tair("n", "g", 1).checkWhiteList(tair("n", "g", 2)));
        // A null namespace on the call does not match the rule's 1.
        assertTrue(tair("n", "g", 1).checkWhiteList(tair("n", "g", null)));
    }

    @Test
    public void routeclientMatchesAppName() {
        assertTrue(route(null).checkWhiteList(route("a")));
        assertFalse(route("a").checkWhiteList(route("a")));
        assertTrue(route("a").checkWhiteList(route("b")));
        // With one field only, a call with a null app name never matches a set rule.
        assertTrue(route("a").checkWhiteList(route(null)));
    }

    @Test
    public void contextsWithoutWhiteListAlwaysInject() {
        // These types are expected to return true even for two empty contexts, so they never hold
        // a call back.
        assertTrue(new MvcContext().checkWhiteList(new MvcContext()));
        assertTrue(new HttpClientContext().checkWhiteList(new HttpClientContext()));
        assertTrue(new ZqueueContext().checkWhiteList(new ZqueueContext()));
        assertTrue(new ZdalSequenceContext().checkWhiteList(new ZdalSequenceContext()));
    }
}
