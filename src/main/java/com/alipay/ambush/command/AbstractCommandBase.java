/*
 * Template for Commands bound to one module type: execute runs doExecute only when volidate
 * returns true, and otherwise reports FINISHED without doing any work.
 */
package com.alipay.ambush.command;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Command;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.chain.api.Processing;

/**
 * 抽象命令实现<br>
 * 1、对于具体的命令实现而言，都需要实现此抽象模板方法.<br>
 * 2、主要方法<br>
 * volidate(Context)验证是否要执行<br>
 * 3.doExecute(Context) 执行方法<br>
 */
public abstract class AbstractCommandBase implements Command {

    /**
     * Set once by the subclass constructor and protected so subclasses can read it.
     */
    protected AmbushModuleType ambushModuleType;

    protected AbstractCommandBase(AmbushModuleType ambushModuleType) {
        this.ambushModuleType = ambushModuleType;
    }

    public Processing execute(Context context) {
        // volidate returns a Boolean, so a null result throws NullPointerException on unboxing
        // here.
        if (volidate(context)) {
            return doExecute(context);
        } else {
            // A skipped command reports FINISHED rather than CONTINUE.
            return Processing.FINISHED;
        }
    }

    /**
     * 判断是否执行.
     */
    public abstract Boolean volidate(Context context);

    /**
     * 实际的业务命令.
     */
    protected abstract Processing doExecute(Context context);

}
