package com.velsaro.db.jpa;

/**
 * Complt where
 * 条件语句集合
 * */
public interface BaseJPAWhereRepository {
	
	/**
     * 实现where的第一条条件语句
     *   join_ table where name = "name" 
     * @return
     * */
    BaseJPAAndRepository where(Class<?> classz,String filed,String where);
}
