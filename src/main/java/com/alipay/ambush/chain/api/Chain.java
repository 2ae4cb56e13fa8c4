/*
 * A Command that other Commands are added to, executed against a Context.
 */
package com.alipay.ambush.chain.api;

/**
 * 包含一组命令链的目录被定义为Chain<br>
 * Chain中的任务可以按照一定顺序放置在命令链中且支持命令链中的嵌套.<br>
 */
public interface Chain extends Command {
    void addCommand(Command commond);

    @Override
    Processing execute(Context ct);
}
