/*
 * Lets a caller append any text after a group by clause, such as a having condition. It also
 * inherits the order by methods. add writes into the same join_ buffer that the rest of the chain
 * uses.
 */
package com.velsaro.db.service.jpa;

import com.velsaro.util.TypeConvert;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 分组后 可接的 操作
 *
 */
@Service("baseJPAGroupToRepositoryComplt")
public class BaseJPAGroupToRepositoryComplt extends BaseJPAByRepositoryComplt implements BaseJPAGroupToRepository {

    @Resource(name = "baseJPARepositoryComplt")
    private BaseJPARepositoryComplt baseJPARepositoryComplt;

    @Resource(name = "baseJPAGroupToRepositoryComplt")
    private BaseJPAGroupToRepositoryComplt baseJPAGroupToRepositoryComplt;


    /**
     * Example: add("having count(*) > 1") appends " having count(*) > 1 ". The call returns the
     * same stage, so it can be repeated.
     */
    @Override
    public BaseJPAGroupToRepository add(String string) {
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();
        stringBuffer.append(" ")
                .append(string)
                .append(" ");
        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPAGroupToRepositoryComplt;
    }

}
