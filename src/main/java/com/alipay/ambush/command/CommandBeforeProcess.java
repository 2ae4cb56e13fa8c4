package com.alipay.ambush.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将命令链标识在service集合之前,在执行除自定义的处理逻辑之前标识<br>
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface CommandBeforeProcess {

}
