package com.velsaro.db.jpa;

import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.datawrap.Page;

/**
 *  JPA的查询
 *  */
public interface BaseJPASelectRepository {
	
	/**
	 * 查询逻辑
	 * 查找总长度 再次查找list
	 * @return 返回分页对象
	 */
    public <T> Page<T> select() throws ExceptionSQLInvalid;
}
