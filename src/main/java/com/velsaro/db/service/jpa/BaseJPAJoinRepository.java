package com.velsaro.db.service.jpa;

/**
 * 链接类，二级链接
 * 主要作用，执行 on on_
 *
 */
public interface BaseJPAJoinRepository {


    /**
     * 指定 on 查询条件
     *
     * @param clazz1
     * @param clazz2
     * @param intern_equal 比较符号
     * @return
     */
    public BaseJPAJoinWhereOnRepository on(Class<?> clazz1, Class<?> clazz2, String intern_equal);

    /**
     * 指定 on 查询条件 需指定 对应实体对象的字段名称
     *
     * @param class1
     * @param filed1
     * @param intern_equal
     * @param class2
     * @param filed2
     * @return
     */
    public BaseJPAJoinWhereOnRepository on(Class<?> class1, String filed1, String intern_equal, Class<?> class2, String filed2);

    /**
     * on，追加已保存的 on_ 条件
     * 调用此方法后，切换到and 下
     *
     * @return
     */
    public BaseJPAJoinWhereOnRepository on();

}
