/*
 * Exposes a data-access facade in which every method passes its arguments unchanged to one
 * injected BaseDaoRepository and returns that repository's result, adding no logic of its own.
 * Callers get raw SQL helpers (queries, counts, inserts, updates, deletes, batches), entity-based
 * operations, and builders that return SQL text for paging, inserts and updates. The only state is
 * the repository reference, which all methods share. So anything a call changes inside the
 * repository, such as startSecondary, is seen by later calls made through the same instance. The
 * object must be created by the Spring container for that reference to be set.
 */
package com.velsaro.db.service;

import com.velsaro.db.service.imple.BaseDaoRepository;
import com.velsaro.exception.ExceptionCustomFieldFailInvalid;
import com.velsaro.exception.ExceptionCustomFieldInvalid;
import com.velsaro.exception.ExceptionCustomFieldMethodInvalid;
import com.velsaro.exception.ExceptionCustomFieldNotNullInvalid;
import com.velsaro.exception.ExceptionCustomFieldValueInvalid;
import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.datawrap.Page;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * 
 * BaseDao操作
 * 
 */
 
public class BaseDao<T> { 

    /**
     * Field injection: on an instance made with new rather than by Spring, this stays null and
     * every method below throws NullPointerException.
     */
    @Autowired
    private BaseDaoRepository baseDaoRepository;

	/**
	 * Gives callers the repository's JdbcTemplate for operations that this class does not wrap.
	 */
	public JdbcTemplate getJdbcTemplate() {
		return baseDaoRepository.getJdbcTemplate();
	}

	/**
	 * Returns the very repository object this class delegates to, not a new one, so whatever
	 * startSecondary changes there also affects later calls through this BaseDao.
	 */
	public BaseDaoRepository startSecondary() {
		baseDaoRepository.startSecondary();
		return baseDaoRepository;
	}

	public List<Map<String, Object>> queryForList(String sql) {
		return baseDaoRepository.queryForList(sql);
	}

	/**
	 * Overloads are picked at compile time: a List<Object> lands here, but a List<String> is not a
	 * Collection<Object>, so it goes to the varargs form as one single parameter.
	 */
	public List<Map<String, Object>> queryForList(String sql, Collection<Object> params) {
		return baseDaoRepository.queryForList(sql, params);
	}

	/**
	 * A call with no extra arguments resolves to queryForList(String), since fixed-arity methods
	 * are chosen before varargs ones.
	 */
	public List<Map<String, Object>> queryForList(String sql, Object... params) {
		return baseDaoRepository.queryForList(sql, params);
	}

	/**
	 * The method declares its own T, so the result type follows the clazz argument, not BaseDao's
	 * type parameter; the page argument is a raw Page.
	 */
	public <T> Page<T> query(Page page, Class<T> clazz) {
		return baseDaoRepository.query(page, clazz);
	}

	public <T> List<T> findEntitys(String sql, Class<T> clazz) {
		return baseDaoRepository.findEntitys(sql, clazz);
	}

	public <T> List<T> findEntitys(String sql, Class<T> clazz, Collection<Object> params) {
		return baseDaoRepository.findEntitys(sql, clazz, params);
	}

	public <T> List<T> findEntitys(String sql, Class<T> clazz, Object... params) {
		return baseDaoRepository.findEntitys(sql, clazz, params);
	}

	public <T> T findEntity(String sql, Class<T> clazz, Collection<Object> params) throws ExceptionSQLInvalid {
		return baseDaoRepository.findEntity(sql, clazz, params);
	}

	public <T> T findEntity(String sql, Class<T> clazz, Object... params) throws ExceptionSQLInvalid {
		return baseDaoRepository.findEntity(sql, clazz, params);
	}

	/**
	 * Looks an entity up by class and id instead of SQL text; the declared exceptions are passed
	 * through from the repository.
	 */
	public <T> T findEntity(Class<T> clazz, Object id) throws ExceptionCustomFieldFailInvalid,
			ExceptionCustomFieldNotNullInvalid, ExceptionSQLInvalid {
		return baseDaoRepository.findEntity(clazz,  id);
	}

	/**
	 * Here T is inferred from the entity argument, so the list element type matches whatever
	 * object the caller passes.
	 */
	public <T> List<T> findEntitys(T entity) throws ExceptionSQLInvalid, ExceptionCustomFieldValueInvalid,
			ExceptionCustomFieldFailInvalid {
		return baseDaoRepository.findEntitys(entity);
	}

	public <T> T findEntity(T entity) throws ExceptionSQLInvalid, ExceptionCustomFieldValueInvalid,
			ExceptionCustomFieldFailInvalid {
		return baseDaoRepository.findEntity(entity);
	}

	public int delete(Class<?> clazz, Object id) throws ExceptionCustomFieldValueInvalid {
		return baseDaoRepository.delete(clazz, id);
	}

	public <T> int delete(T entity) throws ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid {
		return baseDaoRepository.delete(entity);
	}

	public int delete(String sql) {
		return baseDaoRepository.delete(sql);
	}

	public int delete(String sql, Object... params) {
		return baseDaoRepository.delete(sql, params);
	}

	public int delete(String sql, Collection<Object> params) {
		return baseDaoRepository.delete(sql, params);
	}

	public Long count(String sql, Collection<Object> params) {
		return baseDaoRepository.count(sql, params);
	}

	public Long count(String sql, Object... params) {
		return baseDaoRepository.count(sql, params);
	}

	public Long count(String sql) {
		return baseDaoRepository.count(sql);
	}

	/**
	 * Entity-based counterpart of the SQL count methods above; like them it returns a boxed Long
	 * from the repository.
	 */
	public <T> Long count(T entity) throws ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid {
		return baseDaoRepository.count(entity);
	}

	public SqlRowSet queryForRowSet(String sql) {
		return baseDaoRepository.queryForRowSet(sql);
	}

	public SqlRowSet queryForRowSet(String sql, Object... params) {
		return baseDaoRepository.queryForRowSet(sql, params);
	}

	public SqlRowSet queryForRowSet(String sql, Collection<Object> params) {
		return baseDaoRepository.queryForRowSet(sql, params);
	}

	public int update(String sql) {
		return baseDaoRepository.update(sql);
	}

	public int update(String sql, Collection<Object> params) {
		return baseDaoRepository.update(sql, params);
	}

	public int update(String sql, Object... params) {
		return baseDaoRepository.update(sql, params);
	}

	public int insert(String sql) {
		return baseDaoRepository.insert(sql);
	}

	/**
	 * A String[] or List<String> of values is not a Collection<Object>, so such calls reach the
	 * varargs overload below instead.
	 */
	public int insert(String sql, Collection<Object> params) {
		return baseDaoRepository.insert(sql, params);
	}

	public int insert(String sql, Object... params) {
		return baseDaoRepository.insert(sql, params);
	}

	public Number insertForKey(String sql) {
		return baseDaoRepository.insertForKey(sql);
	}

	public Number insertForKey(String sql, Collection<Object> params) {
		return baseDaoRepository.insertForKey(sql, params);
	}

	public Number insertForKey(String sql, Object... params) {
		return baseDaoRepository.insertForKey(sql, params);
	}

	/**
	 * Returns whatever entity object the repository returns; the caller should use that return
	 * value rather than assume its argument was changed.
	 */
	public <T> T save(T entity) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldMethodInvalid,
			ExceptionCustomFieldFailInvalid, ExceptionCustomFieldValueInvalid {
		return baseDaoRepository.save(entity);
	}

	public <T> T update(T entity) throws ExceptionCustomFieldValueInvalid, ExceptionCustomFieldNotNullInvalid,
			ExceptionCustomFieldInvalid, ExceptionCustomFieldFailInvalid {
		return baseDaoRepository.update(entity);
	}

	/**
	 * Declares exactly the union of the exceptions of save and update above, so callers must
	 * handle all five types.
	 */
	public <T> T saveOrUpdate(T entity) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldMethodInvalid,
			ExceptionCustomFieldFailInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldInvalid {
		return baseDaoRepository.saveOrUpdate(entity);
	}

	/**
	 * Varargs form: calling it with no SQL strings passes an empty array to the repository.
	 */
	public int[] batchUpdate(String... sql) {
		return baseDaoRepository.batchUpdate(sql);
	}

	public int[] batchUpdate(String sql, BatchPreparedStatementSetter pss) {
		return baseDaoRepository.batchUpdate(sql, pss);
	}

	public int[] batchUpdate(String sql, List<Object[]> batchArgs) {
		return baseDaoRepository.batchUpdate(sql, batchArgs);
	}

	public int[] batchUpdate(String sql, List<Object[]> batchArgs, int[] argTypes) {
		return baseDaoRepository.batchUpdate(sql, batchArgs, argTypes);
	}

	/**
	 * Unlike the other batch forms, this returns int[][], taken unchanged from the repository
	 * together with the batchSize grouping it applies.
	 */
	public <T> int[][] batchUpdate(String sql, Collection<T> batchArgs, int batchSize,
			ParameterizedPreparedStatementSetter<T> pss) {
		return baseDaoRepository.batchUpdate(sql, batchArgs, batchSize, pss);
	}

	/**
	 * The result is only a String; to execute it, pass it to one of the query methods above.
	 */
	public String getMySQLPageSQL(String querySql, Collection<Object> params, Map<String, Integer> pagerMap) {
		return baseDaoRepository.getMySQLPageSQL(querySql, params, pagerMap);
	}

	public String getMySQLPageSQL(String querySql, Map<String, Integer> pagerMap) {
		return baseDaoRepository.getMySQLPageSQL(querySql, pagerMap);
	}

	public String getInsertSql(String tableName, Collection<String> columnName) {
		return baseDaoRepository.getInsertSql(tableName, columnName);
	}

	/**
	 * Passing a String[] of column names selects this varargs form, because an array matches
	 * Object... directly.
	 */
	public String getInsertSql(String tableName, Object... columnName) {
		return baseDaoRepository.getInsertSql(tableName, columnName);
	}

	public String getUpdateSql(String tableName, Object... columnName) {
		return baseDaoRepository.getUpdateSql(tableName, columnName);
	}

	/**
	 * Unlike the Object... form above, this overload only accepts a Collection<String> of column
	 * names.
	 */
	public String getUpdateSql(String tableName, Collection<String> columnName) {
		return baseDaoRepository.getUpdateSql(tableName, columnName);
	}

}
