/*
 * Spring repository bean inheriting BaseDao's operations, parameterised with Book.
 */
package com.example.demo;

import com.velsaro.db.service.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class BookDao extends BaseDao<Book> {
}
