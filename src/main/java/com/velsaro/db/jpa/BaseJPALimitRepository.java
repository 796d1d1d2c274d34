package com.velsaro.db.jpa;

import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.datawrap.Page;

/**
 *  JPA的分页
 *  */
public interface BaseJPALimitRepository {
	
	/**
	 * limit的查询逻辑
	 * 分页固定用法
	 * @param curr 当前页码
	 * @param pageSize 每页大小
	 * @return 查询接口
	 */
    BaseJPASelectRepository limit(int curr,int pageSize);
    
	/**
	 * 查询逻辑
	 * 查找总长度 再次查找list
	 * @return 返回分页对象
	 */
    public <T> Page<T> select() throws ExceptionSQLInvalid;

    /**
     * 添加一段原生的sql
     * 追加条件
     * @param where 搜索语句
     * @return
     */
    BaseJPALimitRepository append(String where);
}
