/*
 * Builds two independent connection pools when both spring.datasource.url and
 * spring.datasource.secondary.url are set, and wraps each in its own JdbcTemplate. Each pool comes
 * from CusDataSourse.initDataSource. The primary pair is marked @Primary, so unqualified
 * injections of DataSource or JdbcTemplate receive it, while the secondary pair must be requested
 * by name or qualifier. On startup it records mode 2 on the shared DruidDBConfig.
 */
package com.velsaro.db.service;

import com.velsaro.util.logs.LogUtil;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;
import org.springframework.core.Ordered;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @Description: 配置双库多数据源
 */
@Configuration
@ConditionalOnExpression("!'null'.equals('${spring.datasource.url:null}') && !'null'.equals('${spring.datasource.secondary.url:null}')")
@DependsOn("beanContextHolder")
@AutoConfigureOrder(Ordered.LOWEST_PRECEDENCE)
class DruidDualDBConfig {

	/**
	 * Shared factory that turns a URL, user name, password and pool name into a DataSource; both
	 * data source beans below are built through it.
	 */
	@Autowired
	private CusDataSourse cusDataSourse;
	
	/**
	 * Shared holder of the data-source mode; the single, dual and read-write configurations each
	 * write a different value into it from their init methods.
	 */
	@Autowired
	private DruidDBConfig druidDBConfig;


    /**
     * Runs once after both fields are injected, so druidDBConfig is non-null when the mode is set
     * here.
     */
    @PostConstruct
    public void init() {
        LogUtil.info("{}",  "双数据源初始化start");
        druidDBConfig.setDataType(2);
    }

    /**
     * Missing properties arrive as the literal string "null" because of the :null defaults; the
     * class condition ensures url is set, but username and password can still be "null".
     */
    @Bean(name = "primaryDataSource")
    @Qualifier("primaryDataSource")
    @Primary
    public DataSource primaryDataSource(@Value("${spring.datasource.url:null}") String url,
                                        @Value("${spring.datasource.username:null}") String username,
                                        @Value("${spring.datasource.password:null}") String password) {
        DataSource dataSource = cusDataSourse.initDataSource(url, username, password, "readDataSource");
        return dataSource;
    }

    /**
     * The parameter is resolved by qualifier, so this template wraps the primary pool even though
     * two DataSource beans exist.
     */
    @Bean(name = "primaryJdbcTemplate")
    @Qualifier("primaryJdbcTemplate")
    @Primary
    public JdbcTemplate primaryJdbcTemplate(@Qualifier("primaryDataSource") DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    @Bean(name = "secondaryDataSource")
    @Qualifier("secondaryDataSource")
    public DataSource secondaryDataSource(@Value("${spring.datasource.secondary.url:null}") String url,
                                          @Value("${spring.datasource.secondary.username:null}") String username,
                                          @Value("${spring.datasource.secondary.password:null}") String password) {
        DataSource dataSource = cusDataSourse.initDataSource(url, username, password, "readDataSource");
        return dataSource;
    }

    @Bean(name = "secondaryJdbcTemplate")
    @Qualifier("secondaryJdbcTemplate")
    public JdbcTemplate secondaryJdbcTemplate(@Qualifier("secondaryDataSource") DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

  
}
