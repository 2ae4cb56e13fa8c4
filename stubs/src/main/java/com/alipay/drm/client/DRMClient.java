/*
 * Stand-in for the config-push client; the config server is not here. The value configured for an
 * attribute is the system property "<DResource id>.<field name>", handed to the field's setter on
 * registration as the real client hands over the current value.
 */
package com.alipay.drm.client;

import com.alipay.drm.client.api.annotation.DAttribute;
import com.alipay.drm.client.api.annotation.DResource;

import java.lang.reflect.Field;

/**
 * Registers beans whose attributes the config server pushes.
 */
public class DRMClient {

    private static final DRMClient instance = new DRMClient();

    /**
     * The one client of this process.
     */
    public static DRMClient getInstance() {
        return instance;
    }

    /**
     * Hands each configured attribute of the bean to its setter; nothing configured leaves the bean
     * alone.
     */
    public void register(Object bean, String appName) {
        Class<?> type = bean.getClass();
        String id = type.getAnnotation(DResource.class).id();
        for (Field field : type.getDeclaredFields()) {
            if (!field.isAnnotationPresent(DAttribute.class)) {
                continue;
            }
            String value = System.getProperty(id + "." + field.getName());
            if (value == null) {
                continue;
            }
            String name = field.getName();
            try {
                type.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1),
                    field.getType()).invoke(bean, value);
            } catch (Exception e) {
                throw new IllegalStateException("cannot push " + name + " to app " + appName, e);
            }
        }
    }
}
