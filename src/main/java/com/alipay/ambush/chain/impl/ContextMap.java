package com.alipay.ambush.chain.impl;

import com.alipay.ambush.chain.api.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-Value容器形式的上下文，值可以为null.
 */
public class ContextMap implements Context<String, Object>, Serializable {

    /** serialVersionUID */
    private static final long         serialVersionUID = -1757516385283390315L;

    /**
     * A plain HashMap: null keys and values are allowed and access is not synchronized.
     * Serialization succeeds only if every stored value is serializable.
     */
    private final Map<String, Object> values;

    public ContextMap() {
        values = new HashMap<String, Object>();
    }

    /**
     * Starts from a copy of the entries of the given map.
     */
    public ContextMap(Map<? extends String, ? extends Object> m) {
        // Later changes to the given map do not reach this context. A null map throws a
        // NullPointerException.
        values = new HashMap<String, Object>(m);
    }

    /**
     * Stores the value under the key, replacing any earlier one.
     */
    @Override
    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The value stored under the key, or null.
     */
    @Override
    public Object get(String key) {
        return values.get(key);
    }
}
