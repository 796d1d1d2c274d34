/*
 * Ordering step of the query chain, leading on to the limit step.
 */
package com.velsaro.db.service.jpa;

/**
*
* @ClassName: BaseJPAOrderRepository
* @Description:
*/
public interface BaseJPAOrderRepository {
	BaseJPALimitRepository orderBy(String filed,boolean order);
	BaseJPALimitRepository orderBy(Class<?> classz,String filed,boolean order);
}
