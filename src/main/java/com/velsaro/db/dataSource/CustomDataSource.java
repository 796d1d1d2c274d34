/*
 * Declares four abstract methods, each returning a list of DataSource instances for one role:
 * write, read, primary or secondary.
 */
package com.velsaro.db.dataSource;

import java.util.List;

import javax.sql.DataSource;

public abstract class CustomDataSource {

    public abstract List<DataSource> setWriteDataSource();

    public abstract List<DataSource> setReadDataSource();

    public abstract List<DataSource> setPrimaryDataSource();

    public abstract List<DataSource> setSecondaryDataSource();
}
