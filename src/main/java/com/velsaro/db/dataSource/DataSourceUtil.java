/*
 * Builds JDBC DataSource instances either from explicit connection values or from Spring
 * environment properties. Both initDataSource overloads check the configured data source type.
 * When it names Druid's DruidDataSource class, they hand off to initDruid, which copies pool
 * settings from the DBConfig bean onto a new Druid pool. Otherwise Spring Boot's DataSourceBuilder
 * builds one with only the connection values and driver class. The DBConfig bean and Environment
 * are looked up through BeanContextHolder when the class initialises, so its application context
 * must be available before this class is first used.
 */
package com.velsaro.db.dataSource;

import com.alibaba.druid.pool.DruidDataSource;
import com.velsaro.applicationcontext.init.BeanContextHolder;
import com.velsaro.db.config.druid.DBConfig;
import com.velsaro.util.TypeConvert;
import com.velsaro.util.logs.LogUtil;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.logging.log4j.util.Strings;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.core.env.Environment;

/**
 * @description: 初始化数据源
 */
public class DataSourceUtil {

    /**
     * Resolved once during static initialisation, so every call in this class shares the same
     * DBConfig bean and Environment.
     */
    private static final DBConfig dbConfig = BeanContextHolder.getApplicationContext().getBean(DBConfig.class);
    private static final Environment environment = BeanContextHolder.getApplicationContext().getEnvironment();
    /**
     * The qualifier plays a part only on the Druid path, where it labels the error log when the
     * url or username is missing.
     */
    public static DataSource initDataSource(String url, String username, String password, String qualifier) {

        //初始化加载druid 配置信息
        if(dbConfig.getDataSourceType().equals("com.alibaba.druid.pool.DruidDataSource")) {
            return initDruid(url, username, password, qualifier);
        } else {
            // The non-Druid path takes only the driver class name from DBConfig, and none of the
            // pool sizing or validation settings.
            return DataSourceBuilder.create()
                    .url(url).username(username).password(password)
                    .driverClassName(dbConfig.getDriverClassName()).build();
        }
    }

    /**
     * Properties are read under spring.datasource, with the qualifier inserted when not blank,
     * e.g. qualifier "read1" reads spring.datasource.read1.url.
     */
    public static DataSource initDataSource(String qualifier){
        // Environment.getProperty returns null for an unset key, and that null passes through to
        // initDruid or the builder unchanged.
        String url = environment.getProperty("spring.datasource" + (Strings.isBlank(qualifier)? "" : ("." + qualifier)) + ".url");
        String username = environment.getProperty("spring.datasource" + (Strings.isBlank(qualifier)? "" : ("." + qualifier)) +  ".username");
        String password = environment.getProperty("spring.datasource"  + (Strings.isBlank(qualifier)? "" : ("." + qualifier)) +  ".password");
        //初始化加载druid 配置信息
        if(dbConfig.getDataSourceType().equals("com.alibaba.druid.pool.DruidDataSource")) {
            return initDruid(url, username, password, qualifier);
        } else {
            return DataSourceBuilder.create()
                    .url(url).username(username).password(password)
                    .driverClassName(dbConfig.getDriverClassName()).build();
        }
    }

    /**
     * Returns null after logging an error when TypeConvert.isNull rejects the url and username, so
     * callers must be ready for a null pool.
     */
    protected static DataSource initDruid(String url, String username, String password, String qualifier){
        DruidDataSource datasource = new DruidDataSource();
        if (TypeConvert.isNull(url, username)) {
            LogUtil.error("\n" +
                    "{\n" +
                    "　　　　　" + (Strings.isBlank(qualifier) ? "single" : qualifier) +" druid error：\n" +
                    "　　　　　please setting \n" +
                    "　　　　　　　　　　spring.datasource.url\n" +
                    "　　　　　　　　　　spring.datasource.username\n" +
                    "　　　　　　　　　　spring.datasource.password\n" +
                    "}");
            return null;
        }
        //配置数据库连接信息
        datasource.setUrl(url);
        datasource.setUsername(username);
        // The password is not checked, so a missing password property is set as null.
        datasource.setPassword(password);
        //连接池配置
        datasource.setDriverClassName(dbConfig.getDriverClassName());
        // The sizing, timing and validation values are copied from DBConfig as they are, with no
        // range checks here.
        datasource.setInitialSize(dbConfig.getInitialSize());
        datasource.setMinIdle(dbConfig.getMinIdle());
        datasource.setMaxActive(dbConfig.getMaxActive());
        datasource.setMaxWait(dbConfig.getMaxWait());
        datasource.setTimeBetweenEvictionRunsMillis(dbConfig.getTimeBetweenEvictionRunsMillis());
        datasource.setMinEvictableIdleTimeMillis(dbConfig.getMinEvictableIdleTimeMillis());
        datasource.setValidationQuery(dbConfig.getValidationQuery());
        datasource.setTestWhileIdle(dbConfig.isTestWhileIdle());
        datasource.setTestOnBorrow(dbConfig.isTestOnBorrow());
        datasource.setTestOnReturn(dbConfig.isTestOnReturn());
        datasource.setPoolPreparedStatements(dbConfig.isPoolPreparedStatements());
        datasource.setMaxPoolPreparedStatementPerConnectionSize(dbConfig.getMaxPoolPreparedStatementPerConnectionSize());
        try {
            // An invalid filter list is logged, and the pool is then returned without those filters.
            datasource.setFilters(dbConfig.getFilters());
        } catch (SQLException e) {
            LogUtil.error("druid filters error : {}", e.getMessage());
        }
        datasource.setConnectionProperties(dbConfig.getConnectionProperties());
        return datasource;
    }
}
