/*
 * Registers a Spring bean typed as BaseJPAOrderRepository, adding nothing to its inheritance.
 */
package com.velsaro.db.jpa;

import org.springframework.stereotype.Service;

@Service("baseJPAOrderRepositoryComplt")
public class BaseJPAOrderRepositoryComplt extends BaseJPAByRepositoryComplt
	implements BaseJPAOrderRepository{

}
