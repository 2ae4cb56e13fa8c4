/*
 * Contract for turning a rule weight into a per-call outcome string.
 */
package com.alipay.ambush.rule;

public interface RateCompute {
	
	/**
	 * 权重计算
	 */
	public String computRate(Integer ruleWeight);
	
}
