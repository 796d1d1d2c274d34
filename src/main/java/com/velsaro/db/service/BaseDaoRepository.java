/*
 * Declares the data-access contract: raw SQL queries, counts, inserts, updates and deletes with
 * parameters given as a Collection or as varargs; entity reads and writes keyed by a Class and an
 * id or by a Serializable entity; batch updates; and builders of MySQL paging, insert and update
 * SQL text. Implementations also expose their JdbcTemplate and transaction controls.
 */
package com.velsaro.db.service;

import com.velsaro.db.jpa.BaseJPAJoinWhereRepository;
import com.velsaro.exception.ExceptionCustomFieldFailInvalid;
import com.velsaro.exception.ExceptionCustomFieldInvalid;
import com.velsaro.exception.ExceptionCustomFieldMethodInvalid;
import com.velsaro.exception.ExceptionCustomFieldNotNullInvalid;
import com.velsaro.exception.ExceptionCustomFieldValueInvalid;
import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.datawrap.Page;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * JPA数据库操作服务实例
 *
 *
 */
public interface BaseDaoRepository {

    /**
     * Gives callers the underlying Spring JdbcTemplate for operations this interface does not
     * wrap.
     */
    JdbcTemplate getJdbcTemplate();

    void startSecondary();

    /**
     * Neither beginTransaction nor rollBack takes or returns a handle, so any transaction state
     * must live in the implementing instance or its thread between the two calls.
     */
    void beginTransaction();

    void rollBack();

    List<Map<String, Object>> queryForList(String sql);

    /**
     * For queryForList, findEntitys, findEntity and count, the Collection form declares the
     * checked ExceptionSQLInvalid while the varargs form declares none.
     */
    List<Map<String, Object>> queryForList(String sql, Collection<Object> params) throws ExceptionSQLInvalid;

    List<Map<String, Object>> queryForList(String sql, Object... params);

    <T> Page<T> query(Page page, Class<?> clazz) throws ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid, ExceptionSQLInvalid;

    /**
     * Returns a BaseJPAJoinWhereRepository rather than rows or a Page.
     */
    BaseJPAJoinWhereRepository query(Class<?> clazz);

    <T> List<T> findEntitys(String sql, Class<?> clazz, Collection<Object> params) throws ExceptionSQLInvalid;

    <T> List<T> findEntitys(String sql, Class<T> clazz, Object... params);

    <T> T findEntity(String sql, Class<?> clazz, Collection<Object> params) throws ExceptionSQLInvalid;

    <T> T findEntity(String sql, Class<T> clazz, Object... params);

    <T> T findEntity(Class<T> clazz, Object id) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldValueInvalid
            , ExceptionCustomFieldMethodInvalid, ExceptionSQLInvalid, ExceptionCustomFieldFailInvalid;

    <T> List<T> findEntitys(Serializable id) throws ExceptionSQLInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid;

    <T> T findEntity(Serializable id) throws ExceptionSQLInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid;

    int delete(Class<?> clazz, Object id);

    int delete(Serializable id) throws ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid;

    int delete(String sql);

    int delete(String sql, Object... params);

    int delete(String sql, Collection<Object> params);

    Long count(String sql, Collection<Object> params) throws ExceptionSQLInvalid;

    Long count(String sql, Object... params);

    Long count(String sql);

    Long count(Serializable id) throws ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid, ExceptionSQLInvalid;

    /**
     * Spring's SqlRowSet is disconnected, so it can be read after the call returns without holding
     * a connection.
     */
    SqlRowSet queryForRowSet(String sql, Object... params);

    int update(String sql, Collection<Object> params);

    int update(String sql, Object... params);

    int insert(String sql, Collection<Object> params);

    int insert(String sql, Object... params);

    /**
     * Unlike insert, which returns an int, insertForKey returns a Number and leaves the concrete
     * numeric type to the implementation.
     */
    Number insertForKey(String sql, Collection<Object> params);

    Number insertForKey(String sql, Object... params);

    <T> T save(Serializable entity) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldMethodInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid;

    <T> T update(Serializable entity) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid;

    <T> T saveOrUpdate(Serializable entity) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldMethodInvalid, ExceptionCustomFieldInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid;

    int[] batchUpdate(String... sqls);

    /**
     * These overloads take the same argument shapes as JdbcTemplate's batchUpdate methods,
     * including the generic form with a batch size.
     */
    int[] batchUpdate(String sql, BatchPreparedStatementSetter setter);

    int[] batchUpdate(String sql, List<Object[]> batchArgs);

    /**
     * argTypes gives one java.sql.Types code per position in each Object[] of batchArgs, as in
     * JdbcTemplate.
     */
    int[] batchUpdate(String sql, List<Object[]> batchArgs, int[] argTypes);

    <T> int[][] batchUpdate(String sql, Collection<T> items, int batchSize, ParameterizedPreparedStatementSetter<T> setter);

    /**
     * Both variants return SQL text rather than results; the first also receives the statement
     * parameters along with the Integer page settings.
     */
    String getMySQLPageSQL(String sql, Collection<Object> params, Map<String, Integer> page);

    String getMySQLPageSQL(String sql, Map<String, Integer> page);

    String getInsertSql(String table, Collection<String> columns);

    String getInsertSql(String table, Object... columns);

    String getUpdateSql(String table, Collection<String> columns);

    String getUpdateSql(String table, Object... columns);

}
