package com.velsaro.db.service.jpa;

import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.datawrap.Page;

/**
 * 分组后 接口
 *
 */
public interface BaseJPAGroupToRepository {

    /**
     * 分组后可添加的条件
     *
     * @param string
     * @return
     */
    public BaseJPAGroupToRepository add(String string);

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
     * 单表排序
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
