/*
 * Stand-in for the message broker's event type, which the library only carries.
 */
package com.alipay.common.event;

/**
 * A message broker event.
 */
public class UniformEvent {
}
