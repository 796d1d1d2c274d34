/*
 * Where step taking a table class, column and condition.
 */
package com.velsaro.db.service.jpa;

/**
*
* @ClassName: BaseJPAWhereRepository
* @Description:
*/
public interface BaseJPAWhereRepository {
	BaseJPAAndRepository where(Class<?> class_,String filed,String where);
}
