/*
 * Instantiable subclass of ChainBase that adds nothing beyond forwarding the no-argument
 * constructor.
 */
package com.alipay.ambush.command;

import com.alipay.ambush.chain.impl.ChainBase;

/**
 * 抽象的命令链实现.已经将调用命令(Command)打包完毕,仅仅需要配置命令(Command)即可.
 */
public class AbstractChainBase extends ChainBase {

    public AbstractChainBase() {
        super();
    }

}
