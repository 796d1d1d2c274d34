/*
 * Builds separate write and read pools when both spring.datasource.write.url and
 * spring.datasource.read.url are set. Each pool is exposed as a one-element List of JdbcTemplate
 * under the writeJdbcTemplates or readJdbcTemplates qualifier. Both pools come from
 * CusDataSourse.initDataSource and are then cast to this package's DruidDataSource, so that the
 * result of its write() or read() method can back the template. No bean here is @Primary. At
 * startup it records mode 3 on the shared DruidDBConfig.
 */
package com.velsaro.db.service;

import com.velsaro.util.logs.LogUtil;

import java.util.ArrayList;
import java.util.List;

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
import org.springframework.core.Ordered;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @Description: 读写分离多数据源
 */
@AutoConfigureOrder(Ordered.LOWEST_PRECEDENCE)
@Configuration
@DependsOn("beanContextHolder")
@ConditionalOnExpression("!'null'.equals('${spring.datasource.write.url:null}') && !'null'.equals('${spring.datasource.read.url:null}')")
class DruidWRDBConfig {

	/**
	 * Creates both pools; it must return this package's DruidDataSource, or the casts below throw
	 * ClassCastException.
	 */
	@Autowired
	private CusDataSourse cusDataSourse;

	@Autowired
	private DruidDBConfig druidDBConfig;

	/**
	 * Runs once after injection and sets mode 3 on the shared DruidDBConfig.
	 */
	@PostConstruct
	public void init() {
		LogUtil.info("{}", "读写分离数据源初始化start");
		druidDBConfig.setDataType(3);
		
	}

	/**
	 * 配置可以写的数据源
	 */
	@Bean
	@Qualifier("writeJdbcTemplates")
    public List<JdbcTemplate> writeJdbcTemplates(@Value("${spring.datasource.write.url:null}") String url,
                                                 @Value("${spring.datasource.write.username:null}") String username,
                                                 @Value("${spring.datasource.write.password:null}") String password) {
        // The bean type is a List even though this method adds exactly one template.
        List<JdbcTemplate> jdbcTemplates = new ArrayList<>();
        // The pool name "writeDataSource" distinguishes this pool from the read pool built below.
        DataSource dataSource = cusDataSourse.initDataSource(url, username, password, "writeDataSource");
        // The template wraps the value returned by write(), not the pool object itself.
        jdbcTemplates.add(new JdbcTemplate(((DruidDataSource) dataSource).write()));
        return jdbcTemplates;
    }

    /**
     * 配置只读数据源
     */
    @Bean
    @Qualifier("readJdbcTemplates")
    public List<JdbcTemplate> readJdbcTemplates(@Value("${spring.datasource.read.url:null}") String url,
                                                @Value("${spring.datasource.read.username:null}") String username,
                                                @Value("${spring.datasource.read.password:null}") String password) {
        List<JdbcTemplate> jdbcTemplates = new ArrayList<>();
        DataSource dataSource = cusDataSourse.initDataSource(url, username, password, "readDataSource");
        // Mirrors the write side, but wraps read() of a pool named "readDataSource" that is built
        // from spring.datasource.read.*.
        jdbcTemplates.add(new JdbcTemplate(((DruidDataSource) dataSource).read()));
        return jdbcTemplates;
    }
}
