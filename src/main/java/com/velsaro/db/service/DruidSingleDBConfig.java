/*
 * Builds one connection pool and one JdbcTemplate from spring.datasource.* when neither
 * spring.datasource.secondary.url nor spring.datasource.write.url is set; a property whose value
 * is the literal text "null" counts as unset. It exposes the same primaryDataSource and
 * primaryJdbcTemplate bean names as the dual configuration, which can never be active at the same
 * time because that one requires secondary.url. At startup it records mode 1 on the shared
 * DruidDBConfig.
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
 * @Description: 配置单数据源
 */
@Configuration
@ConditionalOnExpression("'null'.equals('${spring.datasource.secondary.url:null}') && 'null'.equals('${spring.datasource.write.url:null}')")
@DependsOn("beanContextHolder")
@AutoConfigureOrder(Ordered.LOWEST_PRECEDENCE)
class DruidSingleDBConfig {

	/**
	 * Factory that builds the pool; this configuration always passes the pool name
	 * "readDataSource" to it.
	 */
	@Autowired
	private CusDataSourse cusDataSourse;
	
	@Autowired
	private DruidDBConfig druidDBConfig;
	
	/**
	 * Called once after injection; sets mode 1 on the shared DruidDBConfig.
	 */
	@PostConstruct
    public void init() {
        LogUtil.info("{}",  "单数据源初始化start");
        druidDBConfig.setDataType(1);
    }

    /**
     * The class condition does not check spring.datasource.url, so if that property is missing,
     * initDataSource receives the string "null" as the URL.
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

    @Bean(name = "primaryJdbcTemplate")
    @Qualifier("primaryJdbcTemplate")
    @Primary
    public JdbcTemplate primaryJdbcTemplate(@Qualifier("primaryDataSource") DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

  
}
