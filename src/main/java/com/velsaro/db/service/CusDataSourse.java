package com.velsaro.db.service;

import com.velsaro.applicationcontext.SystemInfo;
import com.velsaro.db.config.druid.DBConfig;
import com.velsaro.db.config.druid.DruidStatFilter;
import com.velsaro.db.config.druid.DruidStatViewServlet;
import com.velsaro.util.TypeConvert;
import com.velsaro.util.logs.LogUtil;
import com.velsaro.util.random.CodeUtil;
import com.velsaro.util.random.ParamsType;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

@Configuration
@DependsOn("beanContextHolder")
class CusDataSourse {

    /**
     * initDataSource reads every pool setting from this injected config, so it must be called on
     * the Spring-managed instance after injection.
     */
    @Autowired
    private DBConfig druidDBConfig;

    /**
     * The same DBConfig values are applied to every pool; only url, username and password differ
     * between calls.
     */
    public DataSource initDataSource(String url, String username, String password, String qualifier) {
        DruidDataSource datasource = new DruidDataSource();
        // The password is not part of this check. On failure the pool created above is discarded
        // and callers receive null.
        if (TypeConvert.isNull(url, username)) {
            LogUtil.error("\n{\n" +
                    "　　　　　" + qualifier + " druid error：\n" +
                    "　　　　　please setting \n" +
                    "　　　　　　　　　　spring.datasource.url\n" +
                    "　　　　　　　　　　spring.datasource.username\n" +
                    "　　　　　　　　　　spring.datasource.password\n" +
                    "}");
            return null;
        } else {
            // Only url and username are logged; the password is replaced by a fixed mask.
            LogUtil.info("\n{\n" +
                    "　　　　　" + qualifier + " druid 配置注入：\n" +
                    "　　　　　url:{} \n" +
                    "　　　　　username:{} \n" +
                    "　　　　　password:{}\n" +
                    "}", url, username, "******");
        }

        // A weight of 1 means read() or write() adds this pool to its routing list exactly once.
        datasource.setWeight(1);
        //配置文件基本参数
        datasource.setUrl(url);
        datasource.setUsername(username);
        datasource.setPassword(password);
        datasource.setDriverClassName(druidDBConfig.getDriverClassName());
        datasource.setInitialSize(druidDBConfig.getInitialSize());
        datasource.setMinIdle(druidDBConfig.getMinIdle());
        datasource.setMaxActive(druidDBConfig.getMaxActive());
        datasource.setMaxWait(druidDBConfig.getMaxWait());
        datasource.setTimeBetweenEvictionRunsMillis(druidDBConfig.getTimeBetweenEvictionRunsMillis());
        datasource.setMinEvictableIdleTimeMillis(druidDBConfig.getMinEvictableIdleTimeMillis());
        datasource.setValidationQuery(druidDBConfig.getValidationQuery());
        datasource.setTestWhileIdle(druidDBConfig.isTestWhileIdle());
        datasource.setTestOnBorrow(druidDBConfig.isTestOnBorrow());
        datasource.setTestOnReturn(druidDBConfig.isTestOnReturn());
        datasource.setPoolPreparedStatements(druidDBConfig.isPoolPreparedStatements());
        datasource.setMaxPoolPreparedStatementPerConnectionSize(druidDBConfig.
                getMaxPoolPreparedStatementPerConnectionSize());
        // setFilters can throw SQLException. It is only logged here, and the pool is still
        // configured and returned.
        try {
            datasource.setFilters(druidDBConfig.getFilters());
        } catch (SQLException e) {
            //异常处理
            LogUtil.error("\n{\n" +
                    "　　　　　druid configuration initialization filter\n" +
                    "　　　　　{}\n" +
                    "}", e);
        }
        datasource.setConnectionProperties(druidDBConfig.getConnectionProperties());
        return datasource;
    }

    /**
     * druid数据源统计管理页面
     */
    @Bean
    public ServletRegistrationBean servletRegistrationBean() {
        ServletRegistrationBean servletRegistrationBean = new ServletRegistrationBean(new DruidStatViewServlet(), "/druid/*");
        servletRegistrationBean.addInitParameter("allow", "");
        servletRegistrationBean.addInitParameter("deny", "");
        // A new login name of 5 characters and a new password of 12 are generated each time this
        // bean is created. They are printed to the log below, which is where an operator finds
        // them.
        String username = CodeUtil.getRandomString(new ParamsType("string"),5);
        String password = CodeUtil.getRandomString(new ParamsType("stringint"),12);
        servletRegistrationBean.addInitParameter("loginUsername", username);
        servletRegistrationBean.addInitParameter("loginPassword", password);
        // Druid's resetEnable set to false turns off resetting the collected statistics from the
        // pages.
        servletRegistrationBean.addInitParameter("resetEnable", "false");
        // The logged address is SystemInfo.value() followed by "druid".
        LogUtil.info("\n{\n" +
                "　　　　　druid setting：\n" +
                "　　　　　url:{} \n" +
                "　　　　　username:{} \n" +
                "　　　　　password:{}\n" +
                "}", SystemInfo.value()+"druid", username, password);
        return servletRegistrationBean;
    }

    /**
     * druid监控
     */
    @Bean
    public FilterRegistrationBean filterRegistrationBean() {
        FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean(new DruidStatFilter());
        // The filter collects web statistics for every request path.
        filterRegistrationBean.addUrlPatterns("/*");
        filterRegistrationBean.addInitParameter("exclusions", "*.woff,*.js,*.gif,*.jpg,*.png,*.css,*.ico,/druid/*"); //忽略资源等
        return filterRegistrationBean;
    }


}
