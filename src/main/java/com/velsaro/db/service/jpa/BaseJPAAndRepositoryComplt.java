/*
 * Appends and-conditions to the query text kept in the join_ holder of the injected
 * baseJPARepositoryComplt bean, and creates a new buffer when the holder has none yet. Each method
 * returns this class's own injected bean, so the chain can go on with and, groupBy, orderBy, limit
 * or select. The group by and order by methods come from BaseJPAByRepositoryComplt.
 */
package com.velsaro.db.service.jpa;

import com.velsaro.db.EntityUtil;
import com.velsaro.util.TypeConvert;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * and 条件拼接
 *
 */
@Service("baseJPAAndRepositoryComplt")
public class BaseJPAAndRepositoryComplt extends BaseJPAGroupRepositoryComplt implements BaseJPAAndRepository {

    @Resource(name = "baseJPARepositoryComplt")
    private BaseJPARepositoryComplt baseJPARepositoryComplt;

    @Resource(name = "baseJPAAndRepositoryComplt")
    private BaseJPAAndRepositoryComplt baseJPAAndRepositoryComplt;

    /**
     * Example: and(A.class, "age", "> 18") appends " and T.age > 18 ", where T is
     * EntityUtil.getTable(A.class). The where text, operator included, goes in exactly as given.
     */
    @Override
    public BaseJPAAndRepository and(Class<?> classz, String filed, String where) {
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();
        stringBuffer.append(" ")
                .append("and")
                .append(" ")
                .append(EntityUtil.getTable(classz))
                .append(".")
                .append(filed)
                .append(" ")
                .append(where)
                .append(" ");

        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPAAndRepositoryComplt;
    }

    @Override
    public BaseJPAAndRepository and(String where) {
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();
        stringBuffer.append("and")
                .append(" ")
                .append(where)
                .append(" ");

        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPAAndRepositoryComplt;
    }


}
