/*
 * Registry that maps string keys to Commands, with lookup, registration and iteration over the
 * registered names.
 */
package com.alipay.ambush.chain.api;

import java.util.Iterator;

/**
 * 包含一组命令链的目录被定义为Catalog<br>
 * Catalog中的任务可以按照一定顺序放置在命令链中且支持命令链中的嵌套.<br>
 */
public interface Catalog {

    Command getCommand(String key);

    void addCommand(String key, Command command);

    Iterator<String> getNames();

}
