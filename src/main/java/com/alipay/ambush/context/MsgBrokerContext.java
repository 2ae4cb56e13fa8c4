/*
 * Message-broker context tagged MSGBROKER. It adds group, topic and message type fields used by
 * checkWhiteList, a Properties bag and a payload. It also reads the publish/subscribe marker and
 * the event from the inherited map under fixed keys. checkWhiteList treats this instance as the
 * configured rule and its argument as the call being checked.
 */
package com.alipay.ambush.context;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;
import com.alipay.common.event.UniformEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * mq的commandContext
 *
 */
public class MsgBrokerContext extends AbstractContext {

    /** Serial Version UID. */
    private static final long serialVersionUID = -4145572806271172848L;

    /**
     * Map key whose value tells the two sides apart; isPublisher compares it with PUB_KEY.
     */
    public static final String PUB_OR_SUB_KEY = "ambush_from";
    /**
     * 发布消息者
     */
    public static final String PUB_KEY        = "send";
    /**
     * 消息事件
     */
    public static final String MSG_EVENT_KEY  = "msg_event";

    /**
     * 可以作为白名单要素的ext属性.
     */
    private String             targetGroup;

    private String             topic;

    private String             messageType;

    /**
     * Starts as an empty Properties, so getProperties is non-null until setProperties replaces it.
     */
    private Properties         properties     = new Properties();

    private Object             eventPayload;

    public MsgBrokerContext() {
        super();
        moduleType = AmbushModuleType.MSGBROKER;
    }

    @Override
    public boolean checkWhiteList(Context<String, Object> context) {
        if (null != context) {
            // The argument must be a MsgBrokerContext, or the cast throws ClassCastException.
            MsgBrokerContext msgBrokerContext = (MsgBrokerContext) context;
            // Non-blank rule values from this instance, in the order group, topic, message type.
            List<Object> list = new ArrayList<Object>();
            if (StringUtils.isNotBlank(targetGroup)) {
                list.add(targetGroup);
            }
            if (StringUtils.isNotBlank(topic)) {
                list.add(topic);
            }
            if (StringUtils.isNotBlank(messageType)) {
                list.add(messageType);
            }

            // Non-blank values of the checked context, in the same order.
            List<Object> listChk = new ArrayList<Object>();
            if (StringUtils.isNotBlank(msgBrokerContext.getTargetGroup())) {
                listChk.add(msgBrokerContext.getTargetGroup());
            }
            if (StringUtils.isNotBlank(msgBrokerContext.getTopic())) {
                listChk.add(msgBrokerContext.getTopic());
            }
            if (StringUtils.isNotBlank(msgBrokerContext.getMessageType())) {
                listChk.add(msgBrokerContext.getMessageType());
            }
            // 判断规则：如果存在了配置白名单的一项，才过白名单
            // 不存在不过白名单
            if (list.size() < 1) {
                // No rule value configured, so inject.
                return true;
            } else {
                // 配置的条件包含了要校验的条件 或者配置的条件与要校验的条件部分值相同，则可以往下走
                if (list.size() <= listChk.size()) {
                    // Injection is skipped only when every configured value appears among the
                    // checked values. Example: rule {topic T1} with checked {group G, topic T1}
                    // makes containsAll true, so false is returned; checked {topic T2} returns
                    // true. containsAll ignores which field a value came from, so a checked group
                    // equal to a configured topic also matches.
                    return !listChk.containsAll(list);
                } else {
                    // The checked context has fewer non-blank values than the rule, so injection
                    // proceeds without comparing.
                    return true;
                }
            }
        }
        // A null argument also leads to injection.
        return true;
    }

    /**
     * 要注入的请求唯一性标识 为真 表示作为发布端故障注入
     */
    public boolean isPublisher() {
        // True only when the map holds exactly "send" under that key; a missing key or any other
        // value, including a different case, gives false.
        return PUB_KEY.equals(get(PUB_OR_SUB_KEY));
    }

    public UniformEvent getUniformEvent() {
        // Returns null when the key is absent; a value of another type fails the cast.
        return (UniformEvent) get(MSG_EVENT_KEY);
    }

    public String getTargetGroup() {
        return targetGroup;
    }

    public void setTargetGroup(String targetGroup) {
        this.targetGroup = targetGroup;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Object getEventPayload() {
        return eventPayload;
    }

    public void setEventPayload(Object eventPayload) {
        this.eventPayload = eventPayload;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
