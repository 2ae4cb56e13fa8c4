/*
 * Routeclient context tagged ROUTECLIENT, whose whitelist compares application names only.
 */
package com.alipay.ambush.context;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;

import org.apache.commons.lang.StringUtils;

/**
 * Routeclient 的commandContext
 *
 */
public class RouteclientContext extends AbstractContext {

    /** Serial Version UID. */
    private static final long serialVersionUID = 6049430710810625700L;

    public RouteclientContext() {
        super();
        moduleType = AmbushModuleType.ROUTECLIENT;
    }

    @Override
    public boolean checkWhiteList(Context<String, Object> context) {
        if (null != context) {
            // The argument must be a RouteclientContext, or the cast throws ClassCastException.
            RouteclientContext rc = (RouteclientContext) context;
            if (StringUtils.isNotBlank(this.getAppName())
                && StringUtils.isNotBlank(rc.getAppName())) {

                // Injection is skipped only when both names are non-blank and equal
                // case-sensitively; for example app against app gives false, while app against App
                // gives true.
                return !this.getAppName().equals(rc.getAppName());
            }
        }

        return true;
    }
}
