/*
 * Final steps of the chain before querying. append adds raw SQL to the per-thread join_ text.
 * limit records the page number and page size that select() later turns into an offset and row
 * count. Both use the shared baseJPARepositoryComplt bean's thread-local state.
 */
package com.velsaro.db.jpa;

import com.velsaro.util.TypeConvert;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("baseJPALimitRepositoryComplt")
public class BaseJPALimitRepositoryComplt extends BaseJPASelectRepositoryComplt
	implements BaseJPALimitRepository{
	
	@Resource(name="baseJPARepositoryComplt")
    private BaseJPARepositoryComplt baseJPARepositoryComplt;
	@Resource(name="baseJPALimitRepositoryComplt")
	private BaseJPALimitRepositoryComplt baseJPALimitRepositoryComplt;
	@Resource(name="baseJPASelectRepositoryComplt")
	private BaseJPASelectRepositoryComplt baseJPASelectRepositoryComplt;
	
	/**
     * 添加一段原生的sql
     * 追加条件
     * @param where 搜索语句
     * @return
     */
    @Override
    public BaseJPALimitRepository append(String where) {
    	// Creates the join_ buffer when none exists yet, so append works even without a join.
    	StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) 
    			? new StringBuffer() : baseJPARepositoryComplt.join_.get();
    	stringBuffer.append(" ")
    	.append(where).append(" ");
    	baseJPARepositoryComplt.join_.set(stringBuffer);
    	return baseJPALimitRepositoryComplt;
    }
	
	/**
	 * limit的查询逻辑
	 * 分页固定用法
	 * @param curr 当前页码
	 * @param pageSize 每页大小
	 * @return 查询接口
	 */
    @Override
    public BaseJPASelectRepository limit(int curr,int pageSize) {
    	// curr is one-based: select() uses (curr - 1) * pageSize as the offset.
    	baseJPARepositoryComplt.currPage_.set(curr);
    	baseJPARepositoryComplt.pageSize_.set(pageSize);
    	return baseJPASelectRepositoryComplt;
    }
}
