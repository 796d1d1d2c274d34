package com.velsaro.db.service.jpa;

import org.springframework.stereotype.Service;

/**
*
* @ClassName: BaseJPASelectRepositoryComplt
* @Description:
*/
@Service("baseJPASelectRepositoryComplt")
public class BaseJPASelectRepositoryComplt extends BaseJPARepositoryComplt implements BaseJPASelectRepository {

}
