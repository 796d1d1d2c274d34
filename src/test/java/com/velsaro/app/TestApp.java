package com.velsaro.app;

import com.velsaro.db.target.MainClass;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.jdbc.core.JdbcTemplate;

@MainClass
@SpringBootApplication(scanBasePackages = "com.velsaro")
public class TestApp {

    /**
     * Fills the mark table of one database with its name, so a test can see which source a statement reached.
     */
    static void mark(DataSource dataSource, String db) {
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // Replacing the table leaves just this one row, even when mark runs again on the same
        // database.
        jdbcTemplate.execute("create or replace table mark (db varchar(10))");
        jdbcTemplate.update("insert into mark values (?)", db);
    }
}
