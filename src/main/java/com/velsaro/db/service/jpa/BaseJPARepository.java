/*
 * Entry points that start a left, right or inner join on an entity class.
 */
package com.velsaro.db.service.jpa;

/**
 *
 * @ClassName: BaseJPARepository
 * @Description:
 */
public interface BaseJPARepository {
    BaseJPAJoinRepository left(Class<?> classz);
    BaseJPAJoinRepository right(Class<?> classz);
    BaseJPAJoinRepository inner(Class<?> classz);
}
