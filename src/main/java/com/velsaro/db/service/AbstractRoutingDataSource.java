/*
 * Picks a read or write pool in round-robin order. Each call takes the next value of a shared
 * static atomic counter and reduces it modulo the size of the matching static list in
 * DruidDataSource.
 */
package com.velsaro.db.service;

import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

/**
 * druid 读写数据源轮询选择
 *
 *
 */
public class AbstractRoutingDataSource extends BaseDao<AbstractRoutingDataSource> {

	private static AtomicInteger readCount = new AtomicInteger(0);
	private static AtomicInteger writeCount = new AtomicInteger(0);

	public static DataSource determineReadCurrentLookupKey() {
		int number = readCount.getAndAdd(1);
		// floorMod 保证计数溢出为负数后下标仍然有效
		int lookupKey = Math.floorMod(number, DruidDataSource.getReadServers().size());
		return DruidDataSource.getReadServers().get(lookupKey);
	}

	public static DataSource determineWriteCurrentLookupKey() {
		int number = writeCount.getAndAdd(1);
		// With three write pools, counts 0, 1, 2 and 3 map to indexes 0, 1, 2 and 0. An empty list
		// makes floorMod throw ArithmeticException.
		int lookupKey = Math.floorMod(number, DruidDataSource.getWritServers().size());
		return DruidDataSource.getWritServers().get(lookupKey);
	}

}
