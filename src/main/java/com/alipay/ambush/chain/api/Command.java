package com.alipay.ambush.chain.api;

/**
 * Command Pattern: 定义单个业务命令(Command)执行接口.<br>
 * 业务的执行者的输入为Context输入上下文和执行完毕后的输出为Processing的状态,说明Continue or FINISHED.<br>
 * 对于业务的执行者而言,模式定义处理方式是链式的.<br>
 */
public interface Command {

    /**
     * 依赖具体的业务模块需求来实现此方法，完成成单个/单元的业务processing.
     *
     * @param context 上下文数据
     * @return Processing 继续(CONTINUE)或者完成(FINISHED)<br>
     */
    Processing execute(Context<String, Object> context);

    /**
     * Decides whether execute should do its work. In AbstractCommandBase, a null return fails when
     * it is unboxed.
     */
    Boolean volidate(Context context);
}
