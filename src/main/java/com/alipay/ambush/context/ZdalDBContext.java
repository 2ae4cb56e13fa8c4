package com.alipay.ambush.context;

import com.alipay.ambush.api.AmbushModuleType;
import com.alipay.ambush.chain.api.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Context for ZdalDB calls; the white-list check compares its data source, logic database and
 * table names against those of another context.
 */
public class ZdalDBContext extends AbstractContext {
    private static final long serialVersionUID = -8325340640857162667L;
    
    private String            dataSourceName;
    
    private String            logicDatabaseName;
    
    private String            tableName;
    
    /**
     * logicTableName takes no part in the white-list check.
     */
    private String            logicTableName;

    @Override
    public boolean checkWhiteList(Context<String, Object> context) {
    	if (null != context){
    		// The cast assumes the caller passes a ZdalDBContext; any other Context type throws
    		// ClassCastException here.
    		ZdalDBContext   zdalDBContext   = (ZdalDBContext) context;
    		List<Object>    list            = new ArrayList<Object>();
    		// Blank configured names are left out, so an unset field never has to match.
    		if (StringUtils.isNotBlank(this.dataSourceName)) {
    		    list.add(this.dataSourceName);
    		}
            if (StringUtils.isNotBlank(this.logicDatabaseName)) {
            	list.add(this.logicDatabaseName);
    		}
        	if (StringUtils.isNotBlank(this.tableName)) {
        		list.add(this.tableName);
    		}  
    		// Names of the checked context, gathered with the same blank filter so both lists
    		// compare like for like.
    		List<Object>    listChk         = new ArrayList<Object>();
    		if (StringUtils.isNotBlank(zdalDBContext.getDataSourceName())) {
    			listChk.add(zdalDBContext.getDataSourceName());
    		}
            if (StringUtils.isNotBlank(zdalDBContext.getLogicDatabaseName())) {
            	listChk.add(zdalDBContext.getLogicDatabaseName());
    		}
        	if (StringUtils.isNotBlank(zdalDBContext.getTableName())) {
        		listChk.add(zdalDBContext.getTableName());
    		}  
        	// Returns false only when every configured name is present in the checked context; an
        	// empty configuration, or one with more names than the checked context has, returns
        	// true. For example, configured {ds1, t1} against checked {ds1, db1, t1} gives false,
        	// while against {ds1, db1} it gives true.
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
    		// A null context is treated the same as a non-match and returns true.
    		return true;
    	}
    }

    /**
    * Value of dataSourceName property
    *
    * @return dataSourceName
    */
    public String getDataSourceName() {
        return dataSourceName;
    }

    /**
    * Set value of dataSourceName property
    *
    * @param dataSourceName
    */
    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    /**
    * Value of logicDatabaseName property
    *
    * @return logicDatabaseName
    */
    public String getLogicDatabaseName() {
        return logicDatabaseName;
    }

    /**
    * Set value of logicDatabaseName property
    *
    * @param logicDatabaseName
    */
    public void setLogicDatabaseName(String logicDatabaseName) {
        this.logicDatabaseName = logicDatabaseName;
    }

    /**
    * Value of tableName property
    *
    * @return tableName
    */
    public String getTableName() {
        return tableName;
    }

    /**
    * Set value of tableName property
    *
    * @param tableName
    */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    private String       sqlType;

    private String        sql;

    /**
     * Neither the SQL fields nor the method fields below are read by checkWhiteList.
     */
    private String        logicalSql;

    private List<Object> sqlParams;

    private Method        method;

    private Object[]      methodArgs;

    private String        interfaceName;

    /**
     * Value of sqlType property
     *
     * @return sqlType
     */
    public String getSqlType() {
        return sqlType;
    }

    /**
     * Set value of sqlType property
     *
     * @param sqlType
     */
    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    /**
     * Value of sql property
     *
     * @return sql
     */
    public String getSql() {
        return sql;
    }

    /**
     * Set value of sql property
     *
     * @param sql
     */
    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Value of method property
     *
     * @return method
     */
    public Method getMethod() {
        return method;
    }

    /**
     * Set value of method property
     *
     * @param method
     */
    public void setMethod(Method method) {
        this.method = method;
    }

    /**
     * Value of methodArgs property
     *
     * @return methodArgs
     */
    public Object[] getMethodArgs() {
        return methodArgs;
    }

    /**
     * Set value of methodArgs property
     *
     * @param methodArgs
     */
    public void setMethodArgs(Object[] methodArgs) {
        this.methodArgs = methodArgs;
    }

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
     * Constructor.
     *
     */
    public ZdalDBContext() {
        moduleType = AmbushModuleType.ZDALDB;
    }

    /**
     * Constructor.
     *
     * @param moduleType
     */
    public ZdalDBContext(AmbushModuleType moduleType) {
        // Lets a caller choose the module type instead of the ZDALDB default set by the
        // no-argument constructor.
        super();
        this.moduleType = moduleType;
    }

    public List<Object> getSqlParams() {
        return sqlParams;
    }

    public void setSqlParams(List<Object> sqlParams) {
        this.sqlParams = sqlParams;
    }

    public String getLogicTableName() {
        return logicTableName;
    }

    public void setLogicTableName(String logicTableName) {
        this.logicTableName = logicTableName;
    }

    public String getLogicalSql() {
        return logicalSql;
    }

    public void setLogicalSql(String logicalSql) {
        this.logicalSql = logicalSql;
    }

}
