/*
 * Spring bean offering the inherited where() through the BaseJPAWhereRepository interface.
 */
package com.velsaro.db.jpa;

import org.springframework.stereotype.Service;

@Service("baseJPAWhereRepositoryComplt")
public class BaseJPAWhereRepositoryComplt extends BaseJPAJoinWhereRepositoryComplt
	implements BaseJPAWhereRepository{

}
