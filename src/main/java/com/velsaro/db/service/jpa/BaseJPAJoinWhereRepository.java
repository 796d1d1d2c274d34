package com.velsaro.db.service.jpa;

import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.datawrap.Page;

/**
 * 链接后 方法
 *
 */
public interface BaseJPAJoinWhereRepository {

    /**
     * 链接后使用 where
     *
     * @param classz
     * @param field
     * @param where
     * @return
     */
    public BaseJPAAndRepository where(Class<?> classz, String field, String where);

    /**
     * 直接使用条件字符串
     *
     * @param string
     * @return
     */
    public BaseJPAAndRepository where(String string);

    /**
     * 左链接
     *
     * @param classz
     * @return
     */
    public BaseJPAJoinRepository left(Class<?> classz);

    /**
     * 右链接
     *
     * @param classz
     * @return
     */
    public BaseJPAJoinRepository right(Class<?> classz);

    /**
     * 内链接
     *
     * @param classz
     * @return
     */
    public BaseJPAJoinRepository inner(Class<?> classz);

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
