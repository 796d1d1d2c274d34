package com.velsaro.db.service;

import com.velsaro.db.target.SqlStatementType;
import com.velsaro.util.logs.LogUtil;

import lombok.Getter;

/**
 * Keeps a per-thread two-slot array. Slot 0 holds an SqlStatementType name or "fail"; slot 1 holds
 * "primary", "secondary" or "fail". read and write replace slot 0 but keep "secondary" once it is
 * set, while primary and secondary reset slot 0 to "fail". getJdbcType reads one slot and returns
 * "primary" when nothing is set.
 */
public class DataSourceContextHolder {

    @Getter
    private static final ThreadLocal<String[]> local = new ThreadLocal<>();

    /**
     * 切换到read库
     */
    public static void read() {
        LogUtil.debug("\n{\n" +
                "　　　　　切换read库\n" +
                "}");
        //继续判断是否为从库
        String[] strings = getLocal().get();
        // Outside secondary mode, slot 1 becomes "fail". For example, primary() followed by read()
        // leaves {SELECT, fail}, so the primary choice is lost.
        if (null != strings && strings[1].equals("secondary")) {
            //从库模式
            local.set(new String[]{SqlStatementType.SELECT.name(), strings[1]});
            return;
        }
        local.set(new String[]{SqlStatementType.SELECT.name(), "fail"});
    }

    /**
     * 切换到write库
     */
    public static void write() {
        LogUtil.debug("\n{\n" +
                "　　　　　切换write库\n" +
                "}");
        //继续判断是否为从库
        String[] strings = getLocal().get();
        if (null != strings && strings[1].equals("secondary")) {
            //从库模式
            local.set(new String[]{SqlStatementType.SELECT.name(), strings[1]});
            return;
        }
        local.set(new String[]{SqlStatementType.UPDATE.name(), "fail"});
    }

    /**
     * 切换到primary库
     */
    public static void primary() {
        LogUtil.debug("\n{\n" +
                "　　　　　切换primary库\n" +
                "}");
        local.set(new String[]{"fail", "primary"});
    }

    /**
     * 切换到secondary库
     */
    public static void secondary() {
        LogUtil.debug("\n{\n" +
                "　　　　　切换secondary库\n" +
                "}");
        local.set(new String[]{"fail", "secondary"});
    }

    /**
     * Pooled threads keep their last array until this is called.
     */
    public static void remove() {
        local.remove();
    }

    /**
     * 0 select update 方式
     * 1 primary secondary 方式
     */
    public static String getJdbcType(int index) {
        // With nothing set, both indexes return "primary", so getJdbcType(0) also gives "primary".
        // Once an array is set, an index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        String[] strings = getLocal().get();
        if (null == strings) {
            //未设置时默认primary
            return "primary";
        }
        return strings[index];
    }

}
