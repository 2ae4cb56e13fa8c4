/*
 * Stand-in for the config-push client's delivery policies.
 */
package com.alipay.drm.client.policy.constants;

/**
 * How a pushed value reaches the clients.
 */
public enum DrmPolicyEnum {
    ROUTE_CLIENT
}
