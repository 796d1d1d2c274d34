/*
 * Spring repository that binds BaseDao to Person for injection into the tests.
 */
package com.velsaro.app;

import com.velsaro.db.service.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class PersonDao extends BaseDao<Person> {
}
