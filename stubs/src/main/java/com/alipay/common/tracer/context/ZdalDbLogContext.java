/*
 * Stand-in for the middleware tracer's database (Zdal) log context.
 */
package com.alipay.common.tracer.context;

import java.util.List;

/**
 * Log context of a database call.
 */
public class ZdalDbLogContext extends AbstractLogContext {

    private String       dataSourceName;

    private String       logicDatabaseName;

    private String       tableName;

    private String       logicTableName;

    private String       sqlType;

    private String       sql;

    private String       logicSql;

    private List<Object> sqlParams;

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getLogicDatabaseName() {
        return logicDatabaseName;
    }

    public void setLogicDatabaseName(String logicDatabaseName) {
        this.logicDatabaseName = logicDatabaseName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getLogicTableName() {
        return logicTableName;
    }

    public void setLogicTableName(String logicTableName) {
        this.logicTableName = logicTableName;
    }

    public String getSqlType() {
        return sqlType;
    }

    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getLogicSql() {
        return logicSql;
    }

    public void setLogicSql(String logicSql) {
        this.logicSql = logicSql;
    }

    public List<Object> getSqlParams() {
        return sqlParams;
    }

    public void setSqlParams(List<Object> sqlParams) {
        this.sqlParams = sqlParams;
    }
}
