/*
 * Exposes the inherited group by and order by appenders as a named Spring bean.
 */
package com.velsaro.db.service.jpa;

import org.springframework.stereotype.Service;

@Service("baseJPAGroupRepositoryComplt")
public class BaseJPAGroupRepositoryComplt extends BaseJPAByRepositoryComplt implements BaseJPAGroupRepository {


}
