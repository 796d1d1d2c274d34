/*
 * Keeps a data-source key per thread; get returns null until set, and clear removes the key so a
 * reused thread does not carry the old one.
 */
package com.velsaro.db.dataSource;

/**
 * 当前线程使用的数据源 key，取值为 DataSourceType 的名称
 */
public class DynamicDataSourceContextHolder {

    private static final ThreadLocal<String> contextHolder = new ThreadLocal<>();

    public static void setDataSourceType(String dataSourceType) {
        contextHolder.set(dataSourceType);
    }

    public static String getDataSourceType() {
        return contextHolder.get();
    }

    public static void clearDataSourceType() {
        contextHolder.remove();
    }
}
