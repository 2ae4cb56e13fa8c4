/*
 * Concrete context with ContextMap behaviour, created either empty or populated from a map with
 * string keys.
 */
package com.alipay.ambush.chain.impl;

import java.util.Map;

public class ContextBase extends ContextMap {

    /** serialVersionUID */
    private static final long serialVersionUID = 8213734803540757729L;

    public ContextBase() {
        super();
    }

    public ContextBase(Map<? extends String, ? extends Object> m) {
        super(m);
    }

}
