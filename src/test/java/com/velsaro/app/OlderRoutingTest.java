/*
 * Tests, without a Spring context, the thread-local routing state of DataSourceContextHolder and
 * the weighted rotation of the static read and write lists in AbstractRoutingDataSource. The
 * holder keeps a two-slot array of statement kind and mode for the current thread.
 */
package com.velsaro.app;

import com.velsaro.db.service.AbstractRoutingDataSource;
import com.velsaro.db.service.DataSourceContextHolder;
import com.velsaro.db.service.DruidDataSource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class OlderRoutingTest {

    @Test
    void contextHolderKeepsSecondaryModeAcrossReadAndWrite() {
        // Clearing the thread-local first keeps state left on this thread by other code out of the
        // assertions.
        DataSourceContextHolder.remove();
        assertEquals("primary", DataSourceContextHolder.getJdbcType(1));
        DataSourceContextHolder.read();
        // read() fills slot 0 with the statement kind; slot 1 stays "fail" until a mode is chosen.
        assertArrayEquals(new String[]{"SELECT", "fail"}, DataSourceContextHolder.getLocal().get());
        DataSourceContextHolder.write();
        assertArrayEquals(new String[]{"UPDATE", "fail"}, DataSourceContextHolder.getLocal().get());
        DataSourceContextHolder.secondary();
        DataSourceContextHolder.write();
        // secondary() sets the mode, and the following write() keeps it in slot 1.
        assertEquals("secondary", DataSourceContextHolder.getJdbcType(1));
        DataSourceContextHolder.primary();
        // After primary(), slot 0 reads "fail" instead of the UPDATE that write() stored.
        assertEquals("fail", DataSourceContextHolder.getJdbcType(0));
        // Removing again leaves the thread without routing state for whatever runs next.
        DataSourceContextHolder.remove();
    }

    @Test
    void readAndWriteListsRotateByWeight() {
        DruidDataSource heavy = new DruidDataSource();
        heavy.setWeight(2);
        heavy.read();
        DruidDataSource light = new DruidDataSource();
        light.read();
        light.write();
        // With weights 2 and the default, one read cycle is heavy, heavy, light, after which heavy
        // comes round again.
        assertSame(heavy, AbstractRoutingDataSource.determineReadCurrentLookupKey());
        assertSame(heavy, AbstractRoutingDataSource.determineReadCurrentLookupKey());
        assertSame(light, AbstractRoutingDataSource.determineReadCurrentLookupKey());
        assertSame(heavy, AbstractRoutingDataSource.determineReadCurrentLookupKey());
        // Only light called write(), so every write lookup returns it.
        assertSame(light, AbstractRoutingDataSource.determineWriteCurrentLookupKey());
        assertSame(light, AbstractRoutingDataSource.determineWriteCurrentLookupKey());
    }
}
