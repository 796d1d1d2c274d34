package com.velsaro.db.service.jpa;

/**
 * 分组接口
 *
 */
public interface BaseJPAGroupRepository {
    /**
     * 按指定表字段分组
     *
     * @param classz
     * @param filed
     * @return
     */
    public BaseJPAGroupToRepository groupBy(Class<?> classz, String filed);

    /**
     * 单表直接分组
     *
     * @param filed
     * @return
     */
    public BaseJPAGroupToRepository groupBy(String filed);


}
