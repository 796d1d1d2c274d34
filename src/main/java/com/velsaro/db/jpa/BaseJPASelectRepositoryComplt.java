/*
 * Spring bean offering the inherited paged select() through the BaseJPASelectRepository interface.
 */
package com.velsaro.db.jpa;

import org.springframework.stereotype.Service;

@Service("baseJPASelectRepositoryComplt")
public class BaseJPASelectRepositoryComplt extends BaseJPARepositoryComplt
	implements BaseJPASelectRepository{

}
