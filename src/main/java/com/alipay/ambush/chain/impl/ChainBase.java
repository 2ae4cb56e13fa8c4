package com.alipay.ambush.chain.impl;

import com.alipay.ambush.chain.api.Chain;
import com.alipay.ambush.chain.api.Command;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.chain.api.Processing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 命令链的基本实现：按加入顺序执行命令，直到某个命令返回FINISHED.
 */
public class ChainBase implements Chain {

    /**
     * Copy-on-write: a run iterates over a snapshot, so a command added during a run only takes
     * part in the next run.
     */
    private final List<Command> commands = new CopyOnWriteArrayList<Command>();

    /**
     * Appends the command to the end of the chain.
     */
    @Override
    public void addCommand(Command command) {
        commands.add(command);
    }

    /**
     * Runs the commands in the order added; the first FINISHED ends the chain.
     */
    @Override
    public Processing execute(Context context) {
        for (Command command : commands) {
            // An exception from a command propagates and ends the run at once.
            if (command.execute(context) == Processing.FINISHED) {
                return Processing.FINISHED;
            }
        }
        // Also the result for an empty chain.
        return Processing.CONTINUE;
    }

    /**
     * Accepts every context.
     */
    @Override
    public Boolean volidate(Context context) {
        return true;
    }
}
