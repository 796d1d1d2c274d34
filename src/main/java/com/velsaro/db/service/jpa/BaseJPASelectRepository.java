package com.velsaro.db.service.jpa;

import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.datawrap.Page;

/**
*
* @ClassName: BaseJPASelectRepository
* @Description:
*/
public interface BaseJPASelectRepository {
	 <T> Page<T> select()throws ExceptionSQLInvalid;
}
