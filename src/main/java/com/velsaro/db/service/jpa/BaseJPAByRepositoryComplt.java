/*
 * Appends group by and order by clauses to the join_ buffer held by the injected
 * baseJPARepositoryComplt bean, and creates the buffer when none is held. The one-argument forms
 * take the table from the class held in classz_, so that holder must already be set. groupBy hands
 * the chain to the group-to bean and orderBy hands it to the limit bean. No clause starts with a
 * space, so each one depends on the text before it ending in a space, as every fragment here does.
 */
package com.velsaro.db.service.jpa;

import com.velsaro.db.EntityUtil;
import com.velsaro.util.TypeConvert;

import javax.annotation.Resource;

/**
 * 分组与排序
 *
 */
public class BaseJPAByRepositoryComplt extends BaseJPALimitRepositoryComplt {

    @Resource(name = "baseJPARepositoryComplt")
    private BaseJPARepositoryComplt baseJPARepositoryComplt;

    @Resource(name = "baseJPAGroupToRepositoryComplt")
    private BaseJPAGroupToRepositoryComplt baseJPAGroupToRepositoryComplt;

    @Resource(name = "baseJPALimitRepositoryComplt")
    private BaseJPALimitRepositoryComplt baseJPALimitRepositoryComplt;

    /**
     * Example: groupBy(A.class, "dept") appends "group by T.dept ", where T is
     * EntityUtil.getTable(A.class). The returned bean allows add, orderBy, limit or select next.
     */
    public BaseJPAGroupToRepositoryComplt groupBy(Class<?> classz, String filed) {
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();
        stringBuffer.append("group by")
                .append(" ")
                .append(EntityUtil.getTable(classz))
                .append(".")
                .append(filed)
                .append(" ");
        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPAGroupToRepositoryComplt;
    }

    /**
     * Same as the two-argument form, but the table is resolved from
     * baseJPARepositoryComplt.classz_.get() and not from a class argument.
     */
    public BaseJPAGroupToRepositoryComplt groupBy(String filed) {
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();
        stringBuffer.append("group by")
                .append(" ")
                .append(EntityUtil.getTable(baseJPARepositoryComplt.classz_.get()))
                .append(".")
                .append(filed)
                .append(" ");
        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPAGroupToRepositoryComplt;
    }

    /**
     * With asc true, "" is appended in place of a direction, so the database uses its default
     * ascending order. orderBy(A.class, "age", false) appends "order by T.age desc ".
     */
    public BaseJPALimitRepository orderBy(Class<?> classz, String filed, boolean asc) {
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();
        stringBuffer.append("order by")
                .append(" ")
                .append(EntityUtil.getTable(classz))
                .append(".")
                .append(filed)
                .append(" ")
                .append(asc ? "" : "desc")
                .append(" ");
        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPALimitRepositoryComplt;
    }

    /**
     * Uses the class held in classz_ for the table name, the same way groupBy(String) does.
     */
    public BaseJPALimitRepository orderBy(String filed, boolean asc) {
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();
        stringBuffer.append("order by")
                .append(" ")
                .append(EntityUtil.getTable(baseJPARepositoryComplt.classz_.get()))
                .append(".")
                .append(filed)
                .append(" ")
                .append(asc ? "" : "desc")
                .append(" ");
        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPALimitRepositoryComplt;
    }

}
