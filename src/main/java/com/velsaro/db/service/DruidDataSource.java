/*
 * Extends Druid's pool with a weight and two static lists shared by all instances. read() and
 * write() register this pool in a list weight times, giving it that share of
 * AbstractRoutingDataSource's round-robin picks.
 */
package com.velsaro.db.service;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class DruidDataSource extends com.alibaba.druid.pool.DruidDataSource {

    /**
     * A weight of 3 adds three entries; a weight of 0 or less adds none.
     */
    private int weight = 1;//默认

    private static List<DataSource> readServers = new ArrayList<>();//读列

    private static List<DataSource> writServers = new ArrayList<>();//写列

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public DataSource read() {
        for (int i = 0; i < weight; i++) {
            readServers.add(this);
        }
        return this;
    }

    public DataSource write() {
        for (int i = 0; i < weight; i++) {
            writServers.add(this);
        }
        return this;
    }

    public static List<DataSource> getReadServers() {
        return readServers;
    }

    public static List<DataSource> getWritServers() {
        return writServers;
    }
}
