/*
 * Placeholder Command that only logs a debug line with the current trace ID and the context's
 * application name, then returns FINISHED.
 */
package com.alipay.ambush.command;

import com.alipay.ambush.chain.api.Command;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.chain.api.Processing;
import com.alipay.ambush.context.AbstractContext;
import com.alipay.common.tracer.util.TracerContextUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一个空命令链的实现<br>
 */
public class DoNothingCommand implements Command {

    private static final Logger logger = LoggerFactory.getLogger(DoNothingCommand.class);

    @Override
    public Processing execute(Context<String, Object> ct) {
        // Requires an AbstractContext; any other Context implementation fails the cast.
        AbstractContext context = (AbstractContext) ct;
        logger.debug(TracerContextUtil.getTraceId() + ", " + context.getAppName() + ","
                + "donothing!");
        return Processing.FINISHED;
    }

    @Override
    public Boolean volidate(Context ct) {
        // Always true, and execute here does not consult it.
        return true;
    }

}
