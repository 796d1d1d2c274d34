package com.velsaro.app;

import com.velsaro.db.dataSource.DynamicDataSource;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest(properties = {"spring.datasource.primary.url=${db1}", "spring.datasource.secondary.url=${db2}"})
class PrimarySecondaryTest {

    @Autowired
    private PersonDao dao;

    @Autowired
    private DynamicDataSource dynamicDataSource;

    @Test
    void startSecondaryRunsOnlyTheNextCallOnSecondary() {
        Map<Object, DataSource> sources = dynamicDataSource.getResolvedDataSources();
        assertThat(sources).containsOnlyKeys("PRIMARY", "SECONDARY");
        TestApp.mark(sources.get("PRIMARY"), "db1");
        TestApp.mark(sources.get("SECONDARY"), "db2");

        assertEquals("db2", dao.startSecondary().queryForList("select db from mark").get(0).get("db"));
        assertEquals("db1", dao.queryForList("select db from mark").get(0).get("db"));
    }
}
