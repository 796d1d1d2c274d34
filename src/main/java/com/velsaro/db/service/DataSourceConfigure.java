package com.velsaro.db.service;

import java.util.List;

/**
 * Contract for supplying the write pools and the read pools, each as a list of DruidDataSource.
 */
public interface DataSourceConfigure {


    /**
     * 设置插入更新删除,从主库读
     */
    List<DruidDataSource> setWriteDataSource();

    /**
     * 设置查询,从从库读
     */
    List<DruidDataSource> setReadDataSource();
}
