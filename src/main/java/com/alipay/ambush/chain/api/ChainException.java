package com.alipay.ambush.chain.api;

/**
 * 命令链定义的自定义异常<br>
 */
public class ChainException extends RuntimeException {
    /** Serial Version UID. */
    private static final long serialVersionUID = 20120724L;
    /** 异常发生时上下文对象context信息. */
    private final Context context;
    /** 异常发生的时候，正在执行的命令. */
    private final Command failedCommand;

    /**
     * 构造一个ChainException.
     *
     * @param message 错误信息
     */
    public ChainException(final String message) {
        // No context or failed command is known here, so both getters return null.
        super(message);
        this.context = null;
        this.failedCommand = null;
    }

    /**
     * 构造一个ChainException.
     *
     * @param message 错误信息
     * @param cause 异常信息
     */
    public ChainException(final String message, final Throwable cause) {
        // Keeps the cause, but context and failedCommand stay null.
        super(message, cause);
        this.context = null;
        this.failedCommand = null;
    }

    /**
     * 包含上下文和失败命令的构造方法.
     *
     * @param message 错误信息
     * @param cause 异常信息
     * @param context 上下文
     * @param failedCommand 失败命令
     */
    public ChainException(final String message, final Throwable cause, final Context context,
                          final Command failedCommand) {
        // This is the only constructor that records the context and the failing command. Callers
        // that need them from getters must use it.
        super(message, cause);
        this.context = context;
        this.failedCommand = failedCommand;
    }

    /**
     * Getter method for property <tt>context</tt>.
     *
     * @return property value of context
     */
    public Context getContext() {
        // Null unless the four-argument constructor was used.
        return context;
    }

    /**
     * Getter method for property <tt>failedCommand</tt>.
     *
     * @return property value of failedCommand
     */
    public Command getFailedCommand() {
        // Null unless the four-argument constructor was used.
        return failedCommand;
    }
}
