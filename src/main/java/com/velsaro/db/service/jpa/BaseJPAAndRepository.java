package com.velsaro.db.service.jpa;

import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.datawrap.Page;

/**
 * and 后可接的 查询方法
 *
 */
public interface BaseJPAAndRepository {
    /**
     * 追加 and 条件
     * @param classz
     * @param filed
     * @param where
     * @return
     */
    public BaseJPAAndRepository and(Class<?> classz, String filed, String where);
    /**
     * 直接追加 and 条件
     * @param where
     * @return
     */
    public BaseJPAAndRepository and(String where);

    /**
     * 分组
     *
     * @param classz
     * @param filed
     * @return
     */
    public BaseJPAGroupToRepository groupBy(Class<?> classz, String filed);

    /**
     * 单表情况下 分组
     *
     * @param filed
     * @return
     */
    public BaseJPAGroupToRepository groupBy(String filed);

    /**
     * 排序
     * asc true 升序、false降序
     *
     * @param classz
     * @param filed
     * @return
     */
    public BaseJPALimitRepository orderBy(Class<?> classz, String filed, boolean asc);

    /**
     * 排序
     * asc true 升序、false降序
     *
     * @param filed
     * @return
     */
    public BaseJPALimitRepository orderBy(String filed, boolean asc);

    /**
     * 分页
     * i 第几页
     * num 每页条数
     *
     * @param i
     * @param num
     * @return
     */
    public BaseJPASelectRepository limit(int i, int num);

    /**
     * 自动执行查询语句
     *
     * @return
     * @throws ExceptionSQLInvalid
     */
    public <T> Page<T> select() throws ExceptionSQLInvalid;
}
