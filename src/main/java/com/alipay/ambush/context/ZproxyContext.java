/*
 * Holds the target application name and interface name of a proxied call, and checkWhiteList tests
 * whether another context carries the names configured on this one. The no-argument constructor
 * tags the context with the ZPROXY module type. Both names are filled through the setters before
 * the check runs.
 */
package com.alipay.ambush.context;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ZproxyContext extends AbstractContext {
    @Override
    public boolean checkWhiteList(Context<String, Object> context) {
      // Returns false only when every non-blank name set on this context appears among the
      // argument's non-blank names. A null argument, no configured names, or more configured names
      // than supplied ones all return true. The argument is cast to ZproxyContext, so any other
      // context type throws ClassCastException.
      if (null != context){
    	ZproxyContext     zProxyContext = (ZproxyContext) context;
      	List<Object>      list          = new ArrayList<Object>();
      	if (StringUtils.isNotBlank(this.targetAppName)) {
      		list.add(this.targetAppName);
      	}
      	if (StringUtils.isNotBlank(this.interfaceName)) {
      		list.add(this.interfaceName);
  		}    
  		List<Object>      listChk       = new ArrayList<Object>();
	    if (StringUtils.isNotBlank(zProxyContext.getTargetAppName())) {
      		listChk.add(zProxyContext.getTargetAppName());
      	}
      	if (StringUtils.isNotBlank(zProxyContext.getInterfaceName())) {
      		listChk.add(zProxyContext.getInterfaceName());
  		}  	
            // containsAll ignores which field a value came from. With this.targetAppName "a" and
            // an argument whose target app is "b" and interface is "a", list [a] fits in listChk
            // [b, a], so the result is false.
            if (list.size() < 1) {
      		//未配置名单
      		return true;
      	} else if (list.size() <= listChk.size()) {
      		//名单全部包含在参数值中时返回false
      		return !(listChk.containsAll(list));
      	} else {
      		//名单项多于参数值
      		return true;
      	}
      } else {
    	return true;
      }
    }

    private static final long serialVersionUID = 2186908144430842803L;

    private String            interfaceName;

    private String            targetAppName;

    /**
     * Value of interfaceName property
     *
     * @return interfaceName
     */
    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * Set value of interfaceName property
     *
     * @param interfaceName
     */
    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    /**
     * Value of targetAppName property
     *
     * @return targetAppName
     */
    public String getTargetAppName() {
        return targetAppName;
    }

    /**
     * Set value of targetAppName property
     *
     * @param targetAppName
     */
    public void setTargetAppName(String targetAppName) {
        this.targetAppName = targetAppName;
    }

    /**
     * Constructor.
     *
     */
    public ZproxyContext() {
        moduleType = AmbushModuleType.ZPROXY;
    }
}
