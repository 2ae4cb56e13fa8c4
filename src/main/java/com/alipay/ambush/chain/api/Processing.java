/*
 * The two-value result that each Command's execute returns.
 */
package com.alipay.ambush.chain.api;

/**
 * 是单元处理的执行后的抽象状态封装<br>
 * 因为以链表的方式来串联所有的责任链,每个单独处理命令的执行后会有一个抽象状态(需要何种手段)，用以控制该命令是否已经完成.<br>
 */
public enum Processing {
    CONTINUE, FINISHED
}
