package com.alipay.ambush.context;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Context for ZdalTair calls; the white-list check compares the logical tair name, group and
 * namespace against those of another context.
 */
public class ZdalTairContext extends AbstractContext {

	@Override
	public boolean checkWhiteList(Context<String, Object> context) {
    	if (null != context){
    		// The cast assumes the caller passes a ZdalTairContext; any other Context type throws
    		// ClassCastException here.
    		ZdalTairContext   zdalTairContext   = (ZdalTairContext) context;
    		List<Object>      list              = new ArrayList<Object>();
    		if (StringUtils.isNotBlank(this.logicalTairName)) {
    			list.add(this.logicalTairName);
    		}
    		if (StringUtils.isNotBlank(this.tairGroup)) {
    			list.add(this.tairGroup);
    		}  
    		// The namespace is an Integer, so it is tested only for null, and any value including
    		// zero takes part in the match.
    		if (this.tairNamespace != null) {
    			list.add(this.tairNamespace);
    		} 
    		// Names of the checked context, collected with the same rules as the configured list
    		// above.
    		List<Object>      listChk           = new ArrayList<Object>();
    		if (StringUtils.isNotBlank(zdalTairContext.getLogicalTairName())) {
    			listChk.add(zdalTairContext.getLogicalTairName());
    		}
    		if (StringUtils.isNotBlank(zdalTairContext.getTairGroup())) {
    			listChk.add(zdalTairContext.getTairGroup());
    		} 
    		if (zdalTairContext.getTairNamespace() != null ) {
    			// containsAll relies on equals, so an Integer namespace only matches an Integer in
    			// the other list, never a String holding the same digits.
    			listChk.add(zdalTairContext.getTairNamespace());
    		}
        	// Returns false only when every configured value is present in the checked context;
        	// when nothing is configured, or the configured list is longer than the checked one,
        	// it returns true.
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
    		// A null context returns true.
    		return true;
    	}
	}

    private static final long serialVersionUID = 8080773646096676255L;

    /**
     * logical tairName
     */
    private String           logicalTairName;

    /**
     * logical tairGroup
     */
    private String           tairGroup;

    /**
     * logical tairnamespace
     */
    private Integer          tairNamespace;

    /**
     * tair operation type
     */
    private String           operationType;

    /**
     * zcache and tair put/get key
     */
    private Object           zcacheKey;

    /**
     * zcache put value
     */
    private Object           zcacheValue;
    
    /**
     * zcache methodName
     */
    private String           methodName;
    
    /**
     * zcache methodArgs
     */
    private List<Object>     methodArgs        ;

    /**
     * Value of logicalTairName property
     *
     * @return logicalTairName
     */
    public String getLogicalTairName() {
        return logicalTairName;
    }

    /**
     * Set value of logicalTairName property
     *
     * @param logicalTairName
     */
    public void setLogicalTairName(String logicalTairName) {
        this.logicalTairName = logicalTairName;
    }

    /**
     * Value of tairGroup property
     *
     * @return tairGroup
     */
    public String getTairGroup() {
        return tairGroup;
    }

    /**
     * Set value of tairGroup property
     *
     * @param tairGroup
     */
    public void setTairGroup(String tairGroup) {
        this.tairGroup = tairGroup;
    }

    /**
     * Value of tairNamespace property
     *
     * @return tairNamespace
     */
    public Integer getTairNamespace() {
        return tairNamespace;
    }

    /**
     * Set value of tairNamespace property
     *
     * @param tairNamespace
     */
    public void setTairNamespace(Integer tairNamespace) {
        this.tairNamespace = tairNamespace;
    }

    /**
     * Value of operationType property
     *
     * @return operationType
     */
    public String getOperationType() {
        return operationType;
    }

    /**
     * Set value of operationType property
     *
     * @param operationType
     */
    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    /**
     * Value of zcacheKey property
     *
     * @return zcacheKey
     */
    public Object getZcacheKey() {
        return zcacheKey;
    }

    /**
     * Set value of zcacheKey property
     *
     * @param zcacheKey
     */
    public void setZcacheKey(Object zcacheKey) {
        this.zcacheKey = zcacheKey;
    }

    /**
     * Value of zcacheValue property
     *
     * @return zcacheValue
     */
    public Object getZcacheValue() {
        return zcacheValue;
    }

    /**
     * Set value of zcacheValue property
     *
     * @param zcacheValue
     */
    public void setZcacheValue(Object zcacheValue) {
        this.zcacheValue = zcacheValue;
    }
    
    /**
     * Value of methodName property
     * 
     * @return methodName
     */
    public String getMethodName() {
        return methodName;
    }
    
    /**
     * Set value of methodName property
     * 
     * @param methodName
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
    
    /**
     * Value of methodArgs property
     * 
     * @return methodArgs
     */
    public List<Object> getMethodArgs() {
        return methodArgs;
    }
    
    /**
     * Set value of methodArgs property
     * 
     * @param methodArgs
     */
    public void setMethodArgs(List<Object> methodArgs) {
        this.methodArgs = methodArgs;
    }
    
    /**
     * Constructor.
     *
     */
    public ZdalTairContext() {
        moduleType = AmbushModuleType.ZDALTAIR;
    }

    /**
     * Constructor.
     *
     * @param moduleType
     */
    public ZdalTairContext(AmbushModuleType moduleType) {
        // Lets a caller choose the module type instead of the ZDALTAIR default set by the
        // no-argument constructor.
        super();
        this.moduleType = moduleType;
    }

}
