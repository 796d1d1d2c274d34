package com.velsaro.db.service.jpa;

import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.datawrap.Page;

/**
 * 链接后 方法
 *
 */
public interface BaseJPAJoinWhereOnRepository {

    /**
     * Adds a where condition on a field of the given entity's table and moves on to the and-stage.
     */
    public BaseJPAAndRepository where(Class<?> classz, String field, String where);

    /**
     * The condition string is used directly, and the chain moves on to the and-stage.
     */
    public BaseJPAAndRepository where(String string);

    /**
     * Starts another join. The returned stage expects on(...) next.
     */
    public BaseJPAJoinRepository left(Class<?> classz);

    public BaseJPAJoinRepository right(Class<?> classz);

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

    public BaseJPAJoinWhereOnRepository and(Class<?> class1, Class<?> class2, String intern_equal);

    /**
     * 加一个条件的 与 操作
     *
     * @param class1
     * @param filed1
     * @param intern_equal
     * @param class2
     * @param filed2
     * @return
     */
    public BaseJPAJoinWhereOnRepository and(Class<?> class1, String filed1, String intern_equal, Class<?> class2, String filed2);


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
