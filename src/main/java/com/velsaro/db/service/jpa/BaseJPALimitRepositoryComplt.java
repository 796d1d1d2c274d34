/*
 * Implements the limit step: append adds raw text to the shared per-thread join_ buffer and
 * returns this bean for more appends, while limit records the page and hands off to the select
 * step.
 */
package com.velsaro.db.service.jpa;

import com.velsaro.util.TypeConvert;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
*
* @ClassName: BaseJPALimitRepositoryComplt
* @Description:
*/
@Service("baseJPALimitRepositoryComplt")
public class BaseJPALimitRepositoryComplt extends BaseJPASelectRepositoryComplt implements BaseJPALimitRepository {
	@Resource(name="baseJPARepositoryComplt")
    private BaseJPARepositoryComplt baseJPARepositoryComplt;
	@Resource(name="baseJPALimitRepositoryComplt")
    private BaseJPALimitRepositoryComplt baseJPALimitRepositoryComplt;
	@Resource(name="baseJPASelectRepositoryComplt")
    private BaseJPASelectRepositoryComplt baseJPASelectRepositoryComplt;


	@Override
	public BaseJPALimitRepository append(String where) {
		StringBuffer stringBuffer=TypeConvert.isNull(baseJPARepositoryComplt.join_.get())?new StringBuffer():baseJPARepositoryComplt.join_.get();
        stringBuffer.append(" ").append(where).append(" ");

        baseJPARepositoryComplt.join_.set(stringBuffer);
		return baseJPALimitRepositoryComplt;
	}

	@Override
	public BaseJPASelectRepository limit(int curr, int pageSize) {
		// curr is 1-based, as select computes the offset as (curr-1)*pageSize, so limit(1,10)
		// reads rows 0 to 9.
		baseJPARepositoryComplt.currPage_.set(curr);
		baseJPARepositoryComplt.pageSize_.set(pageSize);
		return baseJPASelectRepositoryComplt;
	}

}
