/*
 * Step after ordering: append raw SQL, set the page, or run the query for a Page.
 */
package com.velsaro.db.service.jpa;

import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.datawrap.Page;

/**
*
* @ClassName: BaseJPALimitRepository
* @Description:
*/
public interface BaseJPALimitRepository {
	/**
	 *
	 * @Function: BaseJPALimitRepository.append<br/>
	 * @Description:<br/>
	 * @param where
	 * @return<br/>
	 */
	BaseJPALimitRepository append(String where);
	BaseJPASelectRepository limit(int curr, int pageSize);
	<T> Page<T> select() throws ExceptionSQLInvalid;
}
