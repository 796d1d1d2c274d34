package com.velsaro.db.jpa;

/**
 * JPA的排序
 */
public interface BaseJPAOrderRepository {
	
	/**
	 * 根据字段排序
	 * @param filed
	 * @param asc
	 * @return
	 */
	BaseJPALimitRepository orderBy(String filed,boolean asc);

	/**
	 * 根据指定类的字段排序
	 * @param classz 指定的class
	 * @param filed
	 * @param asc
	 * @return
	 */
	BaseJPALimitRepository orderBy(Class<?> classz,String filed,boolean asc);
}
