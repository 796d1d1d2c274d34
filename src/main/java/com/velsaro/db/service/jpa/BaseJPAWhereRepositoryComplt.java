package com.velsaro.db.service.jpa;

import org.springframework.stereotype.Service;

/**
 *
 * @ClassName: BaseJPAWhereRepositoryComplt
 * @Description:
 */
@Service("baseJPAWhereRepositoryComplt")
public class BaseJPAWhereRepositoryComplt extends BaseJPAJoinWhereRepositoryComplt implements BaseJPAWhereRepository {

}
