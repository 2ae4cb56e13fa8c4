/*
 * Carries the queue name of a queue operation, and the constructor tags it with the ZQUEUE module
 * type.
 */
package com.alipay.ambush.context;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;

public class ZqueueContext extends AbstractContext {


	/**
	 * No names are compared here: every argument, including null, returns true, so queueName plays
	 * no part in this check.
	 */
	@Override
	public boolean checkWhiteList(Context<String, Object> context) {
		return true;
	}

    private static final long serialVersionUID = 7265824619430554763L;

    private String            queueName;

    /**
     * Value of queueName property
     *
     * @return queueName
     */
    public String getQueueName() {
        return queueName;
    }

    /**
     * Set value of queueName property
     *
     * @param queueName
     */
    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    /**
     * Constructor.
     *
     */
    public ZqueueContext() {
        moduleType = AmbushModuleType.ZQUEUE;
    }
}
