/*
 * Tests a context whose data sources come from a CustomDataSource bean instead of the
 * spring.datasource URL. The bean's read list replaces the configured source, and reads rotate
 * across that list. A second test starts separate applications without web support and checks that
 * start-up fails with ExceptionDataSourceIsNullInvalid, both when no source exists and when two
 * custom beans are present.
 */
package com.velsaro.app;

import com.velsaro.db.dataSource.CustomDataSource;
import com.velsaro.db.dataSource.DataSourceUtil;
import com.velsaro.db.dataSource.DynamicDataSource;
import com.velsaro.exception.ExceptionDataSourceIsNullInvalid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowable;

@SpringBootTest(classes = {TestApp.class, CustomDataSourceTest.Reads.class}, properties = "spring.datasource.url=${db1}")
class CustomDataSourceTest {

    // Supplies two read sources built by DataSourceUtil from the db2 and db3 properties, and
    // leaves the write, primary and secondary lists empty.
    static class Reads extends CustomDataSource {
        @Value("${db2}")
        private String db2;
        @Value("${db3}")
        private String db3;

        @Override
        public List<DataSource> setReadDataSource() {
            return Arrays.asList(DataSourceUtil.initDataSource(db2, "dbuser", "dbpass", "read1"),
                    DataSourceUtil.initDataSource(db3, "dbuser", "dbpass", "read2"));
        }

        @Override
        public List<DataSource> setWriteDataSource() {
            return new ArrayList<>();
        }

        @Override
        public List<DataSource> setPrimaryDataSource() {
            return new ArrayList<>();
        }

        @Override
        public List<DataSource> setSecondaryDataSource() {
            return new ArrayList<>();
        }
    }

    // A second CustomDataSource bean type, used only to make start-up find two custom lists.
    static class MoreReads extends Reads {
    }

    @Autowired
    private PersonDao dao;

    @Autowired
    private DynamicDataSource dynamicDataSource;

    @Test
    void readsRotateOverTheCustomList() {
        Map<Object, DataSource> sources = dynamicDataSource.getResolvedDataSources();
        // Only the two reads are registered, under their names upper-cased, even though db1 is set
        // as the URL.
        assertThat(sources).containsOnlyKeys("READ1", "READ2");
        TestApp.mark(sources.get("READ1"), "db2");
        TestApp.mark(sources.get("READ2"), "db3");

        // TestApp.mark tags each source so the mark table reports which one served a query; two
        // reads in a row reach both sources, in either order.
        Object first = dao.queryForList("select db from mark").get(0).get("db");
        Object second = dao.queryForList("select db from mark").get(0).get("db");
        assertThat(Arrays.asList(first, second)).containsExactlyInAnyOrder("db2", "db3");

        // the shared counter wraps to negative values after about two billion lookups
        ((AtomicInteger) ReflectionTestUtils.getField(DynamicDataSource.class, "readCount")).set(Integer.MAX_VALUE);
        // Starting from MAX_VALUE, the counter crosses into negative numbers within these three
        // reads, and each read must still pick one of the two sources.
        for (int i = 0; i < 3; i++) {
            assertThat(dao.queryForList("select db from mark").get(0).get("db")).isIn("db2", "db3");
        }
    }

    @Test
    void noSourceOrTwoCustomListsRefuseToStart() {
        // Started without this test's URL property and without a custom bean, the application must
        // fail with the at-least-one-source message as its root cause.
        assertThat(catchThrowable(() -> new SpringApplicationBuilder(TestApp.class).web(WebApplicationType.NONE).run()))
                .hasRootCauseInstanceOf(ExceptionDataSourceIsNullInvalid.class).hasRootCauseMessage("数据源设置错误,至少需要设置一个数据源!");
        // Registering Reads and its subclass MoreReads gives two CustomDataSource beans, and the
        // root-cause message must mention multiple.
        assertThat(catchThrowable(() -> new SpringApplicationBuilder(TestApp.class, Reads.class, MoreReads.class)
                .web(WebApplicationType.NONE).run()))
                .hasRootCauseInstanceOf(ExceptionDataSourceIsNullInvalid.class).getRootCause().hasMessageContaining("multiple");
    }
}
