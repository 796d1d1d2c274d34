package com.velsaro.db.dataSource;

/**
 * Routing roles; DynamicDataSource matches target keys by prefix on these names, so renaming
 * breaks routing.
 */
public enum DataSourceType {
    /**
     * 只读数据源
     */
    READ,
    /**
     * 只写数据源
     */
    WRITE,
    /**
     * 主数据源 ，兼具写功能
     */
    PRIMARY,
    /**
     * 从数据源
     */
    SECONDARY
}
