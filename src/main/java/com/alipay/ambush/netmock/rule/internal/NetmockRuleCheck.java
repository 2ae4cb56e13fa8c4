/*
 * Holds per-module whitelists for the time-delay rule. setCheckMap binds each raw map in a
 * module's timeDelayFilter service list to that module's context class with fastjson and stores
 * the resulting list under the module name. checkService then requires every stored context to
 * accept the incoming context through checkWhiteList. NetmockRuleStrategy builds a fresh instance
 * on each init and fills it module by module.
 */
package com.alipay.ambush.netmock.rule.internal;

import com.alibaba.fastjson.util.TypeUtils;
import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.context.AbstractContext;
import com.alipay.ambush.context.MsgBrokerContext;
import com.alipay.ambush.context.MvcContext;
import com.alipay.ambush.context.RouteclientContext;
import com.alipay.ambush.context.RpcContext;
import com.alipay.ambush.context.ZdalDBContext;
import com.alipay.ambush.context.ZdalTairContext;
import com.alipay.ambush.context.ZproxyContext;
import com.alipay.ambush.context.ZqueueContext;
import com.alipay.ambush.netmock.rule.structure.TimeDelayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 时间延迟校验
 *
 */
public class NetmockRuleCheck {
    private static final Logger        logger   = LoggerFactory.getLogger(NetmockRuleCheck.class);

    /**
     * Keyed by module name; NetmockRuleStrategy publishes this checker after the first rule
     * element, so request threads may read the map while later elements are still being added.
     */
    private Map<String, List<AbstractContext>> checkMap = new ConcurrentHashMap<String, List<AbstractContext>>();

    public boolean checkService(Context context, AmbushModuleType ambushModuleType) {
        AbstractContext contextCheck = (AbstractContext) context;
        // A module with no entry, like an empty list, passes everything.
        List<AbstractContext> list = checkMap.get(ambushModuleType.getName());
        if (list == null) {
            return true;
        }
        // Entries are ANDed: one entry rejecting the context fails the whole check.
        for (AbstractContext abstractContext : list) {
            if (!abstractContext.checkWhiteList(contextCheck)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Maps each supported module type to the context class its whitelist maps are bound to; any
     * other type yields null.
     */
    public Class<? extends Context> getContextClass(AmbushModuleType ambushModuleType){
        Class<? extends Context> ret =null;
        switch (ambushModuleType) {
            case MSGBROKER:
                ret=MsgBrokerContext.class;
                break;
            case ROUTECLIENT:
                ret=RouteclientContext.class;
                break;
            case RPC:
                ret=RpcContext.class;
                break;
            case MVC:
                ret=MvcContext.class;
                break;
            case ZDALDB:
                ret=ZdalDBContext.class;
                break;    
            case ZDALTAIR:
                ret=ZdalTairContext.class;
                break;
            case ZPROXY:
                ret=ZproxyContext.class;
                break;
            case ZQUEUE:
                ret=ZqueueContext.class;
                break;
                default:
                break;
        }
        return ret;
    }

    public void setCheckMap(TimeDelayConfig timeDelayConfig,AmbushModuleType ambushModuleType) {
        List<Map> list;
        try {
        		// With no config or filter, nothing is stored, and any entry already stored for
        		// this module by an earlier rule element stays as it was.
        		if (timeDelayConfig==null||timeDelayConfig.getTimeDelayFilter()==null) {
        			logger.warn("规则有误,获取不到TimeDelayConfig配置信息, 请用drm重新推送规则!");
				} else {
					list=timeDelayConfig.getTimeDelayFilter().getService();
		            List<AbstractContext> contextCheckList=new ArrayList<AbstractContext>();
		            // A null or empty service list stores an empty list, which lets every context
		            // pass.
		            if (list!=null&&list.size()>0) {
		            	AbstractContext contextCheck;
		                for (Map map : list) {  
		                	// Each raw map is bound to the module's context class; an entry that
		                	// fails to bind is logged and skipped, the others are kept.
		                	try {
		                	    contextCheck =(AbstractContext)TypeUtils.castToJavaBean(map, getContextClass(ambushModuleType));
		                	    contextCheckList.add(contextCheck);
		                	} catch (Exception e) {
		                	    logger.warn("初始化白名单配置失败！检查规则推送",e);
		                	}
		                }
		            }
		            // Replaces any list stored by an earlier rule element under the same module
		            // name.
		            checkMap.put(ambushModuleType.getName(), contextCheckList);
				}
		} catch (Exception e) {
			// Anything else thrown while building the list is logged here, and no entry is stored
			// for the module.
			logger.warn("初始化白名单配置失败！检查规则推送",e);
		}
    }
}
