package com.alipay.ambush.chain.api;

/**
 * Command的执行者(Command),其输入是完成责任链数据输入的上下文(Context).<br>
 * 输出为完成责任链数据输出的上下文(Context)和状态(State).用来控制链环下一步的执行.
 */
public interface Context<K, V> {
    /**
     * 向Key-Value容器中添加key和value,用户的自定义的处理逻辑,类似对于Map的增加.
     */
    void put(K key, V value);

    /**
     * 获取Key-Value容器中key对应的value,用户的自定义的处理逻辑,类似对于Map的读取.
     */
    V get(K key);

}
