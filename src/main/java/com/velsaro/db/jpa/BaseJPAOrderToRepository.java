package com.velsaro.db.jpa;

/**
 * JPA排序后的分页
 */
public interface BaseJPAOrderToRepository {
	
    /**
	 * limit的查询逻辑
	 * 分页固定用法
	 * @param curr 当前页码
	 * @param pageSize 每页大小
	 * @return 查询接口
	 */
    BaseJPASelectRepository limit(int curr,int pageSize);

}
