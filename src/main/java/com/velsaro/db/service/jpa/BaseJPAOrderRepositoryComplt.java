package com.velsaro.db.service.jpa;

import org.springframework.stereotype.Service;

/**
*
* @ClassName: BaseJPAOrderRepositoryComplt
* @Description:
*/
@Service("baseJPAOrderRepositoryComplt")
public class BaseJPAOrderRepositoryComplt extends BaseJPAByRepositoryComplt implements BaseJPAOrderRepository {

}
