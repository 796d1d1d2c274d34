/*
 * With primary and secondary URLs set, the application builds one DynamicDataSource whose resolved
 * sources are keyed PRIMARY and SECONDARY. Each test writes distinguishable data into both
 * databases directly, then checks through PersonDao that startSecondary() sends the next call to
 * SECONDARY and that later calls fall back to PRIMARY.
 */
package com.velsaro.app;

import com.velsaro.db.dataSource.DynamicDataSource;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

@SpringBootTest(properties = {"spring.datasource.primary.url=${db1}", "spring.datasource.secondary.url=${db2}"})
class PrimarySecondaryTest {

    @Autowired
    private PersonDao dao;

    @Autowired
    private DynamicDataSource dynamicDataSource;

    @Autowired
    private ApplicationContext context;

    @Test
    void startSecondaryRunsOnlyTheNextCallOnSecondary() {
        // The dynamic source must be the only DataSource bean, or DAO calls could bypass the
        // routing.
        assertSame(dynamicDataSource, context.getBean(DataSource.class));
        Map<Object, DataSource> sources = dynamicDataSource.getResolvedDataSources();
        assertThat(sources).containsOnlyKeys("PRIMARY", "SECONDARY");
        // Each database gets a one-row mark table naming it, so a query's result shows which
        // source served it.
        TestApp.mark(sources.get("PRIMARY"), "db1");
        TestApp.mark(sources.get("SECONDARY"), "db2");

        // The secondary call comes first so the plain call after it can show that the switch
        // lasted one call only.
        assertEquals("db2", dao.startSecondary().queryForList("select db from mark").get(0).get("db"));
        assertEquals("db1", dao.queryForList("select db from mark").get(0).get("db"));
    }

    @Test
    void startSecondaryKeepsTheNestedCallsOfAnEntityCallOnSecondary() throws Exception {
        Map<Object, DataSource> sources = dynamicDataSource.getResolvedDataSources();
        // Both databases get the same table so a call routed to either one can run.
        for (DataSource source : sources.values()) {
            new JdbcTemplate(source).execute("create or replace table person (id bigint primary key, person_name varchar(50),"
                    + " age int, birthday datetime, total int)");
        }
        JdbcTemplate secondary = new JdbcTemplate(sources.get("SECONDARY"));
        // Row 1 exists only on SECONDARY, so there the save must update rather than insert.
        secondary.update("insert into person (id, person_name) values (1, 'ann')");
        Person bob = new Person("bob", 30);
        bob.setId(1L);
        // the count finds the row on SECONDARY, and the update after it must run there too
        assertSame(bob, dao.startSecondary().saveOrUpdate(bob));
        // Reading SECONDARY directly confirms that 'ann' was replaced there.
        assertEquals("bob", secondary.queryForObject("select person_name from person where id = 1", String.class));
    }
}
