/*
 * With write and read URLs set, checks that a DAO insert reaches the WRITE database while a DAO
 * select is served by READ.
 */
package com.velsaro.app;

import com.velsaro.db.dataSource.DynamicDataSource;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest(properties = {"spring.datasource.write.url=${db1}", "spring.datasource.read.url=${db2}"})
class ReadWriteTest {

    @Autowired
    private PersonDao dao;

    @Autowired
    private DynamicDataSource dynamicDataSource;

    @Test
    void insertLandsInWriteAndSelectReadsRead() {
        Map<Object, DataSource> sources = dynamicDataSource.getResolvedDataSources();
        // The resolved sources must be exactly these two keys for the routing checks below to mean
        // anything.
        assertThat(sources).containsOnlyKeys("WRITE", "READ");
        TestApp.mark(sources.get("WRITE"), "db1");
        TestApp.mark(sources.get("READ"), "db2");

        // The insert is routed to WRITE, which afterwards holds both its mark row and the new one.
        dao.insert("insert into mark values (?)", "new");
        assertThat(new JdbcTemplate(sources.get("WRITE")).queryForList("select db from mark", String.class))
                .containsExactlyInAnyOrder("db1", "new");
        // The select returns only db2, the READ row, so it never reached WRITE, where "new" was
        // inserted.
        assertThat(dao.queryForList("select db from mark")).extracting(row -> row.get("db")).containsExactly("db2");
    }
}
