/*
 * String constants referred to by name: a chain name, several key strings and single-character
 * flag values. TIMEDELAY_CHAIN alone is not final, so any code can reassign it.
 */
package com.alipay.ambush.api;

/**
 * 
 * ambush 常量
 */
public final class Constants {

    public static String       TIMEDELAY_CHAIN      = "TimedelayChain";

    public static final String TIME_DELAY_HEADKEY   = "time_delay_headkey";

    public static final String AMBUSH_KEY   = "abskey";

    // ambush rpc  超时
    public static final String RPC_NETMOCK_KEY   = "rpctd";

    public static final String SUCESS               = "1";

    public static final String FAILURE              = "0";

    public static final String TRUR_FLAG            = "T";

    public static final String NULL_FLAG            = "9";

}
