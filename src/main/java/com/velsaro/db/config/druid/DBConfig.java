/*
 * Holds the Druid pool settings bound from spring.datasource.*, with Lombok supplying the setters
 * the binder calls. Relaxed names apply, so max-active fills maxActive.
 */
package com.velsaro.db.config.druid;

import com.alibaba.druid.pool.DruidDataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import lombok.Data;

/**
 * druid 连接池配置，取自 spring.datasource.*，未设置的项保留 druid 的默认值
 */
@Data
@Component
@ConfigurationProperties(prefix = "spring.datasource")
public class DBConfig {

    /**
     * A pool instance created once, only to read defaults from, so any setting left unbound keeps
     * Druid's own default instead of Java's zero or false.
     */
    private static final DruidDataSource DEFAULTS = new DruidDataSource();

    /**
     * spring.datasource.type，未设置时使用 druid
     */
    @Value("${spring.datasource.type:com.alibaba.druid.pool.DruidDataSource}")
    private String dataSourceType;

    /**
     * The string settings start as null when unset, unlike the numeric and boolean ones below.
     */
    private String driverClassName;
    private int initialSize = DEFAULTS.getInitialSize();
    private int minIdle = DEFAULTS.getMinIdle();
    private int maxActive = DEFAULTS.getMaxActive();
    private long maxWait = DEFAULTS.getMaxWait();
    private long timeBetweenEvictionRunsMillis = DEFAULTS.getTimeBetweenEvictionRunsMillis();
    private long minEvictableIdleTimeMillis = DEFAULTS.getMinEvictableIdleTimeMillis();
    private String validationQuery;
    private boolean testWhileIdle = DEFAULTS.isTestWhileIdle();
    private boolean testOnBorrow = DEFAULTS.isTestOnBorrow();
    private boolean testOnReturn = DEFAULTS.isTestOnReturn();
    private boolean poolPreparedStatements = DEFAULTS.isPoolPreparedStatements();
    private int maxPoolPreparedStatementPerConnectionSize = DEFAULTS.getMaxPoolPreparedStatementPerConnectionSize();
    private String filters;
    private String connectionProperties;
}
