/*
 * Stand-in for the config-push client's attribute annotation.
 */
package com.alipay.drm.client.api.annotation;

import com.alipay.drm.client.policy.constants.DrmPolicyEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose value the config server pushes to its setter.
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DAttribute {
    String globalScope();

    DrmPolicyEnum policy();
}
