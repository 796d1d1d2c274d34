/*
 * Step offering only paging, which leads on to select.
 */
package com.velsaro.db.service.jpa;

/**
*
* @ClassName: BaseJPAOrderToRepository
* @Description:
*/
public interface BaseJPAOrderToRepository {
	BaseJPASelectRepository limit(int curr,int pageSize);
}
