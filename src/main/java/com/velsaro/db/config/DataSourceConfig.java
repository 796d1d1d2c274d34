/*
 * Builds data sources from configuration properties and from at most one CustomDataSource bean,
 * and combines them into a DynamicDataSource that is the primary DataSource and backs the
 * JdbcTemplate. Each single source is created only when its url property is set. Each list bean
 * comes from the custom bean and is empty when there is none. dynamicDataSource keys single
 * sources by DataSourceType name and list entries by that name plus a 1-based index, and a list
 * replaces the matching single key. It then picks a default source by a fixed priority and fails
 * when there is none.
 */
package com.velsaro.db.config;

import com.velsaro.db.dataSource.CustomDataSource;
import com.velsaro.db.dataSource.DataSourceType;
import com.velsaro.db.dataSource.DataSourceUtil;
import com.velsaro.db.dataSource.DynamicDataSource;
import com.velsaro.exception.ExceptionDataSourceIsNullInvalid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Makes Spring create the beanContextHolder bean before this configuration.
 */
@Configuration
@DependsOn("beanContextHolder")
public class DataSourceConfig {

    /*动态数据源适配***************************************************************************************/
    //自定义数据源设置类,从spring中获取
    @Autowired(required = false)
    private List<CustomDataSource> customDataSourceList = new ArrayList<>();

    /**
     * Empties the field's own list, then copies each injected element into it.
     */
    public DataSourceConfig(List<CustomDataSource> customDataSourceList){
        this.customDataSourceList.clear();
        customDataSourceList.forEach(v -> this.customDataSourceList.add(v));
    }

    /**
     * A missing url resolves to the literal text null, so the bean exists only when
     * spring.datasource.url is set. ConfigurationProperties then binds the group onto the returned
     * object, and the name passed matches the group's suffix.
     */
    @Bean
    @Qualifier("singleDataSource")
    @ConfigurationProperties("spring.datasource")
    @ConditionalOnExpression("!'null'.equals('${spring.datasource.url:null}')")
    public DataSource singleDataSource(){
        return DataSourceUtil.initDataSource("");
    }

    /**
     * Same pattern as the single source, for the spring.datasource.primary group; the secondary,
     * write and read beans below follow it too.
     */
    @Bean
    @Qualifier("primaryDataSource")
    @ConfigurationProperties("spring.datasource.primary")
    @ConditionalOnExpression("!'null'.equals('${spring.datasource.primary.url:null}')")
    public DataSource primaryDataSource(){
        return DataSourceUtil.initDataSource("primary");
    }

    @Bean
    @Qualifier("secondaryDataSource")
    @ConfigurationProperties("spring.datasource.secondary")
    @ConditionalOnExpression("!'null'.equals('${spring.datasource.secondary.url:null}')")
    public DataSource secondaryDataSource(){
        return DataSourceUtil.initDataSource("secondary");
    }

    @Bean
    @Qualifier("writeDataSource")
    @ConfigurationProperties("spring.datasource.write")
    @ConditionalOnExpression("!'null'.equals('${spring.datasource.write.url:null}')")
    public DataSource writeDataSource(){
        return DataSourceUtil.initDataSource("write");
    }

    @Bean
    @Qualifier("readDataSource")
    @ConfigurationProperties("spring.datasource.read")
    @ConditionalOnExpression("!'null'.equals('${spring.datasource.read.url:null}')")
    public DataSource readDataSource(){
        return DataSourceUtil.initDataSource("read");
    }

    /**
     * 自定义数据源设置(PRIMARY)
     */
    @Bean
    @Qualifier("primarysDataSource")
    public List<DataSource> primarysDataSource() throws ExceptionDataSourceIsNullInvalid, IllegalAccessException, InstantiationException {
        // More than one CustomDataSource bean is rejected. None gives an empty list, which
        // dynamicDataSource ignores.
        if(customDataSourceList.size() > 1){
            throw new ExceptionDataSourceIsNullInvalid("Found multiple classes inherit customdatasource, failed to set datasource.");
        }else{
            Iterator<CustomDataSource> iterator = customDataSourceList.iterator();
            if (iterator.hasNext()) {
                CustomDataSource customDataSource = iterator.next();
                // Each of the four list beans calls a different setter on the same single custom
                // bean.
                return customDataSource.setPrimaryDataSource();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 自定义数据源设置(SECONDARY)
     */
    @Bean
    @Qualifier("secondarysDataSource")
    public List<DataSource> secondarysDataSource() throws ExceptionDataSourceIsNullInvalid, IllegalAccessException, InstantiationException {
        if(customDataSourceList.size() > 1){
            throw new ExceptionDataSourceIsNullInvalid("Found multiple classes inherit customdatasource, failed to set datasource.");
        }else{
            Iterator<CustomDataSource> iterator = customDataSourceList.iterator();
            if (iterator.hasNext()) {
                CustomDataSource customDataSource = iterator.next();
                return customDataSource.setSecondaryDataSource();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 自定义数据源设置(WRITE)
     */
    @Bean
    @Qualifier("writesDataSource")
    public List<DataSource> writesDataSource() throws ExceptionDataSourceIsNullInvalid, IllegalAccessException, InstantiationException {
        if(customDataSourceList.size() > 1){
            throw new ExceptionDataSourceIsNullInvalid("Found multiple classes inherit customdatasource, failed to set datasource.");
        }else{
            Iterator<CustomDataSource> iterator = customDataSourceList.iterator();
            if (iterator.hasNext()) {
                CustomDataSource customDataSource = iterator.next();
                return customDataSource.setWriteDataSource();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 自定义数据源设置(READ)
     */
    @Bean
    @Qualifier("readsDataSource")
    public List<DataSource> readsDataSource() throws ExceptionDataSourceIsNullInvalid, IllegalAccessException, InstantiationException {
        if(customDataSourceList.size() > 1){
            throw new ExceptionDataSourceIsNullInvalid("Found multiple classes inherit customdatasource, failed to set datasource.");
        }else{
            Iterator<CustomDataSource> iterator = customDataSourceList.iterator();
            if (iterator.hasNext()) {
                CustomDataSource customDataSource = iterator.next();
                return customDataSource.setReadDataSource();
            }
        }
        return new ArrayList<>();
    }
    
    /**
     * Every parameter is optional, so any mix of sources may be configured, as long as at least
     * one exists.
     */
    @Bean
    @Qualifier("dynamicDataSource")
    @Primary
    public DynamicDataSource dynamicDataSource(
            @Autowired(required = false) @Qualifier("singleDataSource") DataSource singleDataSource,
            @Autowired(required = false) @Qualifier("primaryDataSource") DataSource primaryDataSource,
            @Autowired(required = false) @Qualifier("secondaryDataSource") DataSource secondaryDataSource,
            @Autowired(required = false) @Qualifier("writeDataSource") DataSource writeDataSource,
            @Autowired(required = false) @Qualifier("readDataSource") DataSource readDataSource,
            @Autowired(required = false) @Qualifier("primarysDataSource") List<DataSource> primarysDataSource,
            @Autowired(required = false) @Qualifier("secondarysDataSource") List<DataSource> secondarysDataSource,
            @Autowired(required = false) @Qualifier("writesDataSource") List<DataSource> writesDataSource,
            @Autowired(required = false) @Qualifier("readsDataSource") List<DataSource> readsDataSource

    ) throws IllegalAccessException, ExceptionDataSourceIsNullInvalid, InstantiationException {


        // 这个地方是比较动态数据源的核心了， 取得切换数据源的key
        Map<Object,Object> targetDataSources = new HashMap<>();

        // When both exist, the primary source written next overwrites the single one under the
        // PRIMARY key.
        if(null != singleDataSource ){
            targetDataSources.put(DataSourceType.PRIMARY.name(),singleDataSource);
        }
        if(null != primaryDataSource){
            targetDataSources.put(DataSourceType.PRIMARY.name(),primaryDataSource);
        }
        if(null != secondaryDataSource){
            targetDataSources.put(DataSourceType.SECONDARY.name(),secondaryDataSource);
        }
        if(null != writeDataSource){
            targetDataSources.put(DataSourceType.WRITE.name(),writeDataSource);
        }
        if(null != readDataSource){
            targetDataSources.put(DataSourceType.READ.name(),readDataSource);
        }

        // A non-empty list replaces its single key. For example, two primary entries give PRIMARY1
        // and PRIMARY2 and no PRIMARY key.
        if(null != primarysDataSource && primarysDataSource.size()>0){
            targetDataSources.remove(DataSourceType.PRIMARY.name());
            for (int i = 0; i < primarysDataSource.size(); i++) {
                targetDataSources.put(DataSourceType.PRIMARY.name()+(i+1),primarysDataSource().get(i));
            }
        }
        if(null != secondarysDataSource && secondarysDataSource.size()>0){
            targetDataSources.remove(DataSourceType.SECONDARY.name());
            for (int i = 0; i < secondarysDataSource.size(); i++) {
                targetDataSources.put(DataSourceType.SECONDARY.name()+(i+1),secondarysDataSource().get(i));
            }
        }
        // A write list also removes the PRIMARY key, so PRIMARY and WRITE are never both present.
        if(null != writesDataSource && writesDataSource.size()>0){
            targetDataSources.remove(DataSourceType.WRITE.name());
            targetDataSources.remove(DataSourceType.PRIMARY.name());
            for (int i = 0; i < writesDataSource.size(); i++) {
                targetDataSources.put(DataSourceType.WRITE.name()+(i+1),writesDataSource.get(i));
            }
        }
        // A read list likewise removes both READ and PRIMARY before adding READ1, READ2 and so on.
        if(null != readsDataSource && readsDataSource.size()>0){
            targetDataSources.remove(DataSourceType.READ.name());
            targetDataSources.remove(DataSourceType.PRIMARY.name());
            for (int i = 0; i < readsDataSource.size(); i++) {
                targetDataSources.put(DataSourceType.READ.name()+(i+1),readsDataSource.get(i));
            }
        }

        //默认数据源
        DataSource defaultDataSource = null;
        // Priority is single, then for primary, secondary, write and read in turn the list's first
        // entry before the single source. For example, with only write and read configured, write
        // becomes the default.
        if(null != singleDataSource){
            defaultDataSource = singleDataSource;
        }else if(null != primarysDataSource && primarysDataSource.size() != 0){
            defaultDataSource = primarysDataSource.get(0);
        }else if(null != primaryDataSource){
            defaultDataSource = primaryDataSource;
        }else if(null != secondarysDataSource && secondarysDataSource.size() != 0){
            defaultDataSource = secondarysDataSource.get(0);
        }else if(null != secondaryDataSource){
            defaultDataSource = secondaryDataSource;
        }else if(null != writesDataSource && writesDataSource.size() != 0){
            defaultDataSource = writesDataSource.get(0);
        }else if(null != writeDataSource){
            defaultDataSource = writeDataSource;
        }else if(null != readsDataSource && readsDataSource.size() != 0){
            defaultDataSource = readsDataSource().get(0);
        }else if(null != readDataSource){
            defaultDataSource = readDataSource;
        }
        // Reached only when nothing at all is configured, since any configured source fills one
        // branch above.
        if(null == defaultDataSource){
            throw new ExceptionDataSourceIsNullInvalid("数据源设置错误,至少需要设置一个数据源!");
        }
        return new DynamicDataSource(defaultDataSource, targetDataSources);
    }

    /**
     * Built on the dynamic source rather than on any single one, so its statements go through the
     * key-based selection.
     */
    @Bean(name = "jdbcTemplate")
    public JdbcTemplate jdbcTemplate(DynamicDataSource dynamicDataSource) {
        return new JdbcTemplate(dynamicDataSource);
    }
}
