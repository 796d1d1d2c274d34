package com.velsaro.db.service.imple;

import com.velsaro.db.service.jpa.BaseJPAJoinWhereRepository;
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

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * BaseDaoImple接口
 *
 */
public interface BaseDaoRepository {
	/**
	 * 获取jdbcTemplate接口类
	 * @return JdbcTemplate 接口
	 */
	public JdbcTemplate getJdbcTemplate();
	/**
	 * 打开次要数据连接
	 */
	void  startSecondary();
	/**
	 * 开启事务
	 */
	void  beginTransaction();
	/**
	 * 提交事务
	 */
	void  commit();
	/**
	 * 事务回滚
	 */
	void   rollBack();
	
	/**
	 * 查询数据
	 * @param sql sql语句
	 * @return Map集合
	 */
	public List<Map<String, Object>> queryForList(String sql);
	/**
	 * 查询数据
	 * @param sql sql语句
	 * @param params 参数 集合
	 * @return Map集合
	 */
	public List<Map<String, Object>> queryForList(String sql, Collection<Object> params);

	/**
	 * 查询数据
	 * @param sql sql语句
	 * @param args 参数数组
	 * @return Map集合
	 */
	public List<Map<String, Object>> queryForList(String sql, Object... args);
	
	/**
	 * 分页查询数据
	 * @param page 分页实体
	 * @param clazz 类类型
	 * @param <T> 泛型
	 * @return 分页实体
	 */
	public <T> Page<T> query(Page page,Class<T> clazz);
	/**
	 * 关联查询
	 * @param clazz 主表实体类型
	 * @return 关联查询对象
	 */
	BaseJPAJoinWhereRepository query(Class<?> clazz);
	/**
	 * 查询实体集数据
	 * @param sql sql语句
	 * @param clazz 类类型
	 * @param params 参数
	 * @return 泛型集合
	 */
	public <T> List<T> findEntitys(String sql, Class<T> clazz,Collection<Object> params);
	/**
	 * 获取实体集数据
	 * @param sql sql语句
	 * @param clazz 类类型
	 * @return 实体接口
	 */
	public <T> List<T> findEntitys(String sql, Class<T> clazz);
	/**
	 * 获取实体集数据
	 * @param sql sql语句
	 * @param clazz 类类型
	 * @param args 参数数组
	 * @return 泛型集合
	 */
	public <T> List<T> findEntitys(String sql, Class<T> clazz,Object... args);
	/**
	 * 获取单个实体
	 * @param sql sql语句
	 * @param clazz 类类型
	 * @param params 条件参数集
	 * @return 类类型
	 */
	public <T> T findEntity(String sql, Class<T> clazz,Collection<Object> params)throws ExceptionSQLInvalid;
	/**
	 * 获取单个实体
	 * @param sql sql语句
	 * @param clazz 类类型
	 * @param args 条件参数集
	 * @return 类类型
	 */
	public <T> T findEntity(String sql, Class<T> clazz,Object... args)throws ExceptionSQLInvalid;
	/**
	 * 获取单个实体
	 * @param clazz 实体类型
	 * @param id 参数
	 * @return 实体类型
	 * @throws ExceptionCustomFieldNotNullInvalid 异常
	 * @throws ExceptionCustomFieldFailInvalid 异常
	 * @throws ExceptionSQLInvalid sql异常
	 */
	public <T> T findEntity(Class<T> clazz,Object id)throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldFailInvalid, ExceptionSQLInvalid;
	
	/**
	 * 查询集合数据
	 *
	 * @param entity 实体
	 * @return list集合
	 * @throws ExceptionSQLInvalid
	 * @throws ExceptionCustomFieldValueInvalid
	 * @throws ExceptionCustomFieldFailInvalid
	 */
	<T> List<T> findEntitys(T entity) throws ExceptionSQLInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid;

	/**
	 * 查询单个数据
	 *
	 * @param entity 实体
	 * @return 实体类型
	 * @throws ExceptionSQLInvalid
	 * @throws ExceptionCustomFieldValueInvalid
	 * @throws ExceptionCustomFieldFailInvalid
	 */
	<T> T findEntity(T entity) throws ExceptionSQLInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid;

	/**
	 * 删除实体类
	 * @param clazz 实体类型
	 * @param id 主键
	 * @return 删除影响的行数
	 * @throws ExceptionCustomFieldValueInvalid 异常
	 */
	public int delete(Class<?> clazz,Object id) throws ExceptionCustomFieldValueInvalid;
	/**
	 * 删除实体
	 *
	 * @param entity 实体
	 * @return 删除影响的行数
	 */
	<T> int delete(T entity) throws ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid;

	/**
	 * 删除数据
	 * @param sql 执行方法
	 * @return int 数量
	 */
	public int delete(String sql);
	/**
	 * 删除数据
	 * @param sql 执行sql
	 * @param args 参数
	 * @return 数量
	 */
	public int delete(String sql,Object... args);
	/**
	 * 删除数据
	 * @param sql 执行sql
	 * @param params 参数
	 * @return 数量
	 */
	public int delete(String sql,Collection<Object> params);
	/**
	 * 执行某段SQL语句结果集条数
	 * @param sql sql语句
	 * @return 数量
	 */
	public Long count(String sql);

	/**
	 * 执行某段SQL语句结果集条数
	 * @param sql sql语句
	 * @param params 条件
	 * @return 数量
	 */
	public Long count(String sql,Collection<Object> params);
	/**
	 * 执行某段SQL语句结果集条数
	 * @param sql sql语句
	 * @param args 条件
	 * @return 数量
	 */
	public Long count(String sql,Object... args);

	/**
	 * 执行某段SQL语句结果集条数
	 *
	 * @param entity 实体数据
	 * @return 数量
	 * @throws ExceptionCustomFieldValueInvalid
	 * @throws ExceptionCustomFieldFailInvalid
	 */
	<T> Long count(T entity) throws ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid;

	
	/**
	 * 查询集合
	 * @param sql sql语句
	 * @return RowSet 接口
	 */
	public SqlRowSet queryForRowSet(String sql);
	/**
	 * 查询集合
	 * @param sql sql语句
	 * @param params 参数
	 * @return RowSet 接口
	 */
	public SqlRowSet queryForRowSet(String sql,Collection<Object> params);
	
	/**
	 * 查询集合
	 * @param sql sql语句
	 * @param args 参数
	 * @return RowSet 接口
	 */
	public SqlRowSet queryForRowSet(String sql,Object... args);
	
	/**
	 * 执行更新SQL语句
	 * @param sql sql语句
	 * @return 影响数量
	 */
	public int update(String sql);
	/**
	 * 执行更新SQL语句
	 * @param sql sql语句
	 * @param params 参数
	 * @return 影响数量
	 */
	public int update(String sql,Collection<Object> params);
	/**
	 * 执行更新SQL语句
	 * @param sql sql语句
	 * @param args 参数
	 * @return 影响数量
	 */
	public int update(String sql,Object... args);
	/**
	 * 插入一条数据
	 * @param Sql sql语句
	 * @return 影响数量
	 */
	public int insert(String Sql);
	/**
	 * 插入一条数据
	 * @param Sql sql语句
	 * @param params 参数
	 * @return 影响数量
	 */
	public int insert(String Sql,Collection<Object> params);
	/**
	 * 插入一条数据
	 * @param Sql sql语句
	 * @param args 参数
	 * @return 影响数量
	 */
	public int insert(String Sql,Object... args);
	
	/**
	 * 执行某段插入SQL语句获取主键Id值
	 * @param sql sql语句
	 * @return 主键id
	 */
	public Number insertForKey(String sql);
	
	/**
	 * 执行某段插入SQL语句获取主键Id值
	 * @param sql sql语句
	 * @param params 参数
	 * @return 主键id
	 */
	public Number insertForKey(String sql,Collection<Object> params);
	
	/**
	 * 执行某段插入SQL语句获取主键Id值
	 * @param sql sql语句
	 * @param args 参数
	 * @return 主键id
	 */
	public Number insertForKey(String sql,Object... args);
	
	/**
	 * 保存实体类数据
	 * @param entity 实体
	 * @return 实体类型
	 * @throws ExceptionCustomFieldNotNullInvalid
	 * @throws ExceptionCustomFieldMethodInvalid
	 * @throws ExceptionCustomFieldValueInvalid
	 * @throws ExceptionCustomFieldFailInvalid
	 */
	 <T> T save(T entity)throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldMethodInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid;
	/**
	 * 修改数据全部字段
	 *
	 * @param entity 实体
	 * @return 实体类型
	 * @throws ExceptionCustomFieldNotNullInvalid
	 * @throws ExceptionCustomFieldInvalid
	 * @throws ExceptionCustomFieldValueInvalid
	 * @throws ExceptionCustomFieldFailInvalid
	 */
	public <T> T update(T entity) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldInvalid,
			ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid;
	/**
	 * 保存或修改实体类数据
	 *
	 * @param entity 实体
	 * @return 实体类型
	 * @throws ExceptionCustomFieldNotNullInvalid
	 * @throws ExceptionCustomFieldMethodInvalid
	 * @throws ExceptionCustomFieldInvalid
	 * @throws ExceptionCustomFieldValueInvalid
	 * @throws ExceptionCustomFieldFailInvalid
	 */
	<T> T saveOrUpdate(T entity) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldMethodInvalid, ExceptionCustomFieldInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid;


	/**
	 * 批量执行多条SQL语句
	 * @param sqls sql语句
	 * @return 每条语句影响数量
	 */
	public int[] batchUpdate(String ... sqls);

	/**
	 * 批量更新多个参数
	 * @param placeHolders 带占位符的sql语句
	 * @param pss 参数设置器
	 * @return 每条语句影响数量
	 */
	public int[] batchUpdate(String placeHolders, BatchPreparedStatementSetter pss);

	/**
	 * 批量更新多个参数
	 * @param placeHolders 带占位符的sql语句
	 * @param batchArgs 参数集合
	 * @return 每条语句影响数量
	 */
	public int[] batchUpdate(String placeHolders, List<Object[]> batchArgs);

	/**
	 * 批量更新多个参数
	 * @param placeHolders 带占位符的sql语句
	 * @param batchArgs 参数集合
	 * @param argTypes 参数类型
	 * @return 每条语句影响数量
	 */
	public int[] batchUpdate(String placeHolders, List<Object[]> batchArgs,int[] argTypes);
	
	/**
	 * 批量更新多个参数
	 * @param placeHolders 带占位符的sql语句
	 * @param batchArgs 参数集合
	 * @param batchSize 每批数量
	 * @param pss 参数设置器
	 * @return 每批每条语句影响数量
	 */
	public <T> int[][] batchUpdate(String placeHolders, Collection<T> batchArgs, int batchSize, ParameterizedPreparedStatementSetter<T> pss);



	/**
	 * 获取到自定义分页查询接口SQL语句
	 * @param sql sql
	 * @param params 参数
	 * @param pageParams 分页参数
	 * @return sql 语句
	 */
	public String getMySQLPageSQL(String sql,Collection<Object> params,Map<String, Integer> pageParams);
	
	/**
	 * 获取到自定义分页查询接口SQL语句
	 * @param sql sql语句
	 * @param pageParams 分页参数
	 * @return sql 语句
	 */
	public String getMySQLPageSQL(String sql,Map<String, Integer> pageParams);
	
	/**
	 * 获取到插入sql语句
	 * @param tableName 表名
	 * @param params  参数
	 * @return SQL 语句
	 */
	public String getInsertSql(String tableName, Collection<String> params);

	/**
	 * 获取到插入sql语句
	 * @param tableName 表名
	 * @param params  参数
	 * @return SQL 语句
	 */
	public String getInsertSql(String tableName, Object... params);
	/**
	 * 获取到更新sql语句
	 * @param tableName 表名
	 * @param params  参数
	 * @return SQL语句
	 */
	public String getUpdateSql(String tableName, Collection<String> params);
	
	/**
	 * 获取到更新sql语句
	 * @param tableName 表名
	 * @param params 参数
	 * @return SQL语句
	 */
	public String getUpdateSql(String tableName, Object... params);
}
