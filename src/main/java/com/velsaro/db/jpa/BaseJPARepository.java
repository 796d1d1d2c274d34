package com.velsaro.db.jpa;

/**
 * Complt 联表
 * */
public interface BaseJPARepository {

	/**
	 * 左联
	 * 根据多表关系进行的多表联表业务
	 * @param classz 联表实体类
	 * @return
	 */
	BaseJPAJoinRepository left(Class<?> classz);
	
	/**
	 * 右联
	 * 根据多表关系进行的多表联表业务
	 * @param classz 联表实体类
	 * @return
	 */
	BaseJPAJoinRepository right(Class<?> classz);
	
	/**
	 * 内联
	 * 根据多表关系进行的多表联表业务
	 * @param classz 联表实体类
	 * @return
	 */
	BaseJPAJoinRepository inner(Class<?> classz);
}
