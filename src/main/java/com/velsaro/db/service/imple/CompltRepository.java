/*
 * Implements BaseDaoRepository on top of Spring's JdbcTemplate. The raw-SQL overloads pass a
 * statement and its positional values straight to the template. The entity overloads work
 * differently: they read table and column metadata from EntityUtil, serialize the entity with
 * fastjson to find which fields hold values, build the SQL text, and then call back through the
 * injected baseDaoRepository instead of this. Manual transactions bind one connection to the
 * calling thread in beginTransaction, and commit or rollBack must later run on that same thread to
 * unbind, finish and close it. query(Page, Class) builds a paged select and a matching count from
 * the Page's filter maps, while query(Class) fills thread-local state on a shared builder bean and
 * returns a join/where builder.
 */
package com.velsaro.db.service.imple;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.velsaro.applicationcontext.init.BeanContextHolder;
import com.velsaro.db.EntityUtil;
import com.velsaro.db.dataSource.DataSourceType;
import com.velsaro.db.dataSource.DynamicDataSourceContextHolder;
import com.velsaro.db.field.CustomField;
import com.velsaro.db.service.jpa.BaseJPAJoinWhereRepository;
import com.velsaro.db.service.jpa.BaseJPARepositoryComplt;
import com.velsaro.db.target.Entity;
import com.velsaro.db.target.NotQuery;
import com.velsaro.db.target.SqlAnnotation;
import com.velsaro.db.target.SqlStatementType;
import com.velsaro.exception.ExceptionCustomFieldFailInvalid;
import com.velsaro.exception.ExceptionCustomFieldInvalid;
import com.velsaro.exception.ExceptionCustomFieldMethodInvalid;
import com.velsaro.exception.ExceptionCustomFieldNotNullInvalid;
import com.velsaro.exception.ExceptionCustomFieldValueInvalid;
import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.TypeConvert;
import com.velsaro.util.datawrap.Page;
import com.velsaro.util.logs.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.datasource.ConnectionHolder;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 基于JdbcTemplate的通用CRUD实现，实体方法通过实体注解拼接SQL后交给baseDaoRepository执行
 */
@Service
public class CompltRepository implements BaseDaoRepository {

	/**
	 * @see: 经由自身代理调用，使SqlAnnotation生效
	 */
	@Autowired
	private BaseDaoRepository baseDaoRepository;

	/**
	 *	@see:底层CRUD
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * @see: 切换到从数据源
	 */
	@Override
	public void startSecondary() {
		// Stores the secondary data source name in DynamicDataSourceContextHolder, where it stays
		// until another call replaces it. query(Page, Class) saves this value and restores it
		// around its count call.
		DynamicDataSourceContextHolder.setDataSourceType(DataSourceType.SECONDARY.name());
	}

	/**
	 * @see: jdbcTemplate
	 */
	@Override
	public JdbcTemplate getJdbcTemplate() {
		// Every statement in this class goes through this accessor, so overriding it changes the
		// template used by all of them.
		return this.jdbcTemplate;
	}

	/**
	 * @see:开启事务
	 */
	@SqlAnnotation(type = SqlStatementType.BEGIN)
	@Override
	public void beginTransaction() {
		LogUtil.info("----------------------  手动开启事务操作  ----------------------");
		try {
			// 连接绑定到当前线程，JdbcTemplate在提交或回滚前都使用它
			Connection conn = getJdbcTemplate().getDataSource().getConnection();
			// Without this, each statement run on the bound connection would commit by itself, and
			// rollBack would have nothing left to undo.
			conn.setAutoCommit(false);
			// bindResource throws IllegalStateException if a connection is already bound for this
			// data source on the thread, so two beginTransaction calls need a commit or rollBack
			// between them; that exception is not caught here because the catch only takes
			// SQLException.
			TransactionSynchronizationManager.bindResource(getJdbcTemplate().getDataSource(), new ConnectionHolder(conn));
		} catch (SQLException e) {
			// When getting or configuring the connection fails, the error is only printed and the
			// method returns normally. Nothing is bound, so later statements run as they would
			// outside a transaction.
			e.printStackTrace();
		}
	}

	/**
	 * @see:提交事务
	 */
	@SqlAnnotation(type = SqlStatementType.COMMIT)
	@Override
	public void commit() {
		LogUtil.info("----------------------  手动提交事务操作  ----------------------");
		Connection conn = null;
		try {
			// The connection is unbound before commit, so the thread no longer sees it even if
			// commit throws. A commit with no earlier beginTransaction finds no holder and does
			// nothing.
			conn = unbindConnection();
			if( null != conn ){
				conn.commit();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not commit succeeded, so the connection is always returned with
			// auto-commit switched back on.
			closeConnection(conn);
		}
	}

	/**
	 * @see:回滚
	 */
	@SqlAnnotation(type = SqlStatementType.ROLLBACK)
	@Override
	public void rollBack() {
		LogUtil.info("----------------------  Error:100  操作失败,进行回滚操作  ----------------------");
		Connection conn = null;
		try {
			conn = unbindConnection();
			if( null != conn ){
				// Follows the same unbind, finish and close sequence as commit. Without an open
				// transaction the connection is null and only the log line is written.
				conn.rollback();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeConnection(conn);
		}
	}

	/**
	 * @see:解绑当前线程的事务连接，未开启事务时为null
	 */
	private Connection unbindConnection() {
		// unbindResourceIfPossible returns null instead of throwing when nothing is bound for the
		// data source, which is what lets commit and rollBack run with no transaction open.
		ConnectionHolder holder = (ConnectionHolder) TransactionSynchronizationManager.unbindResourceIfPossible(getJdbcTemplate().getDataSource());
		return null == holder ? null : holder.getConnection();
	}

	/**
	 * @see:恢复自动提交并归还连接池
	 */
	private void closeConnection(Connection conn) {
		try {
			if( null != conn ){
				// Auto-commit is reset before close so that whoever next gets this connection does
				// not inherit manual-commit mode. An SQLException from either call is printed and
				// swallowed, so callers never see it.
				conn.setAutoCommit(true);
				conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * @see:根据sql查询
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
	@Override
	public List<Map<String, Object>> queryForList(String sql) {
		return getJdbcTemplate().queryForList(sql);
	}

	/**
	 * @see:根据sql查询
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
	@Override
	public List<Map<String, Object>> queryForList(String sql, Collection<Object> params) {
		// A null collection runs the statement with no arguments; otherwise the elements bind to
		// the ? placeholders in iteration order.
		return null == params ? getJdbcTemplate().queryForList(sql) : getJdbcTemplate().queryForList(sql,params.toArray());
	}

	/**
	 * @see:根据sql查询
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
	@Override
	public List<Map<String, Object>> queryForList(String sql, Object... params) {
		// params is null only when a caller passes a null array explicitly. Calling with no
		// varargs gives an empty array and takes the second branch.
		return null == params ? getJdbcTemplate().queryForList(sql) : getJdbcTemplate().queryForList(sql,params);
	}
	/**
	 * 分页查询的方法
	 */
	@SqlAnnotation(type = SqlStatementType.NULL)
	@Override
	public <T> Page<T> query(Page page, Class<T> clazz)  {
		// A null page is replaced by a fresh Page, and that new object is what gets returned, so
		// callers must use the return value.
		if (page == null) {
			page = new Page();
		}
		
		// These five maps make up the where clause: plain equality, inequality, single-value like,
		// and two maps whose keys are whole condition fragments paired with value lists.
		Map<String, Object> queryFilter = page.getQueryFilter();
		Map<String, Object> queryNotFilter = page.getQueryNotFilter();
		Map<String, ArrayList> queryMoreFilter = page.getQueryMoreFilter();
		Map<String, Object> queryLikeFilter = page.getQueryLikeFilter();
		Map<String, ArrayList> queryMoreLikeFilter = page.getQueryMoreLikeFilter();
		
		// The fallback TreeMaps belong to this call only and are not written back into the page.
		// When the page already holds a filter map, though, the keys added below go into that same
		// map and remain after the call.
		if (queryFilter == null) {
			queryFilter = new TreeMap<String, Object>();
		}
		if (queryNotFilter == null) {
			queryNotFilter = new TreeMap<String, Object>();
		}
		if (queryMoreFilter == null) {
			queryMoreFilter = new TreeMap<String, ArrayList>();
		}
		if (queryLikeFilter == null) {
			queryLikeFilter = new TreeMap<String, Object>();
		}
		if (queryMoreLikeFilter == null) {
			queryMoreLikeFilter = new TreeMap<String, ArrayList>();
		}
		
		/**
		 * @see:分组和排序表达式放入queryFilter，拼接时取出
		 */
		if (StringUtils.isNotEmpty(page.getGroupExpression())) {
            // customGroup and customSort are reserved keys: the equality loop turns them into
            // group by and order by text rather than conditions. When the map is a TreeMap, as the
            // fallback ones are, keys iterate alphabetically, so customGroup comes before
            // customSort and group by ends up ahead of order by.
            queryFilter.put("customGroup", page.getGroupExpression());
        }
        if (StringUtils.isNotEmpty(page.getSortExpression())) {
            queryFilter.put("customSort", page.getSortExpression());
        }
		
		// This is the zero-based row offset for the limit clause, not a page number, so pages
		// count from 1: page 3 with size 20 gives (3 - 1) * 20 = 40, and page 1 gives 0.
		int currPage = (page.getCurrPage() - 1) * page.getPageSize();

		String selectPart = page.getSelect();		// 获取自定义的select
		String fromPart = page.getFrom();			// 获取自定义的from
		// There are three cases. No custom select gives "select " to be filled with entity columns
		// below. A custom select that contains the word select in any letter case is used as is.
		// Anything else gets select put in front of it.
		StringBuffer select = null == selectPart ? new StringBuffer("select").append(" ") : selectPart.toLowerCase().contains("select") ? new StringBuffer(selectPart).append(" ") : new StringBuffer("select").append(" ").append(selectPart).append(" ");
		// The count never uses the custom column list; it counts rows over the same from and where
		// parts as the data query.
		StringBuffer countSelect = new StringBuffer("select count(1) as count").append(" ");
		
		// Column and table parts are added only when clazz is non-null.
		if (!TypeConvert.isNull(clazz)) {

			if (null == selectPart) { // 未自定义select时按实体字段拼接
				// Fields with getQueryFiled set are left out of the list. With columns a and b the
				// text becomes "select a,b," before the trailing comma is cut.
				CustomField[] customFields = EntityUtil.getFieldNames(clazz);
				for (CustomField customField : customFields) {
					if (!customField.getQueryFiled()) {
						select.append(customField.getName()).append(",");
					}
				}
				// If every field was excluded, no comma was ever written, and select 1 keeps the
				// column list from being empty.
				if (select.toString().contains(",")) {
					select = new StringBuffer(select.toString().substring(0, select.toString().length() - 1));	// 去除最后一个逗号
				} else {
					select.append("1");
				}
			}
			if (null == fromPart) {  // 未自定义from时使用实体表名
				
				// The main table is always aliased t1, so filter keys can refer to its columns as
				// t1.name.
				String table = EntityUtil.getTable(clazz) + " t1 ";
				
				select.append(" ").append("from").append(" ").append(table).append(" ");
				countSelect.append("from").append(" ").append(table).append(" ");
				
			} else {  // fromPart 含或不含from两种情况
				// A custom from part is used as is when it already contains the word from, and
				// gets from put in front of it otherwise. The same text goes to both statements so
				// the count covers the same rows as the data query.
				select.append(" ").append(fromPart.toLowerCase().contains("from") ? new StringBuffer(fromPart).append(" ") : new StringBuffer("from").append(" ").append(fromPart).append(" "));
				countSelect.append(fromPart.toLowerCase().contains("from") ? new StringBuffer(fromPart).append(" ") : new StringBuffer("from").append(" ").append(fromPart).append(" "));
			}
		}
		// last collects group by and order by, where collects the conditions, and params collects
		// values in the same left-to-right order as their ? placeholders. Each loop below must
		// keep that pairing.
		StringBuffer last = new StringBuffer();
		StringBuffer where = new StringBuffer();
		List<Object> params = new ArrayList<>();

		/**
		 * @see:等值条件，group和order拼到最后
		 */
		for (String key : queryFilter.keySet()) {
			if ( key.equals("customGroup") ) {
				last.append("group by").append(" ").append(queryFilter.get(key)).append(" ");
            } else if ( key.equals("customSort") ) {
				last.append("order by").append(" ").append(queryFilter.get(key)).append(" ");
            } else {
				if (null != queryFilter.get(key)) {
					params.add(queryFilter.get(key));
				}
				// The first condition opens with where and each later one with and. Because the
				// empty-buffer test decides this, the order of these loops fixes the order of both
				// conditions and parameters.
				if (where.toString().length() == 0) {
					where.append("where " + key + " = ?").append(" ");
				} else {
					where.append("and " + key + " = ?").append(" ");
				}
			}
		}

		/**
		 * @see:不等条件
		 */
		for (String key : queryNotFilter.keySet()) {
			if (null != queryNotFilter.get(key)) {
				params.add(queryNotFilter.get(key));
			}
			if (where.toString().length() == 0) {
				where.append("where " + key + " != ?").append(" ");
			} else {
				where.append("and " + key + " != ?").append(" ");
			}
		}
		/**
		 * @see:like条件，未带%时追加后缀%
		 */
		for (String key : queryLikeFilter.keySet()) {
			if (null != queryLikeFilter.get(key)) {
				// A value with no % gets one appended, which makes it a prefix match: "abc"
				// becomes "abc%". A value that already holds % anywhere, such as "%abc", passes
				// through unchanged.
				params.add(queryLikeFilter.get(key).toString().contains("%") ? queryLikeFilter.get(key) : queryLikeFilter.get(key) + "%");
			}
			if (where.toString().length() == 0) {
				where.append("where " + key + " like ?").append(" ");
			} else {
				where.append("and " + key + " like ?").append(" ");
			}
		}
		/**
		 * @see:多值like条件，key为完整条件表达式
		 */
		for (String key : queryMoreLikeFilter.keySet()) {
			// Each key is a complete condition holding one ? per list value, for example "(name
			// like ? or code like ?)" with two values. Each value gets a trailing % unless it
			// already contains one.
			if (null != queryMoreLikeFilter.get(key)) {
				List<Object> list = queryMoreLikeFilter.get(key);
				for (Object object : list) {
					params.add(object.toString().contains("%") ? object : object + "%");
				}
			}
			if (where.toString().length() == 0) {
				where.append("where " + key).append(" ");
			} else {
				where.append("and " + key).append(" ");
			}
		}
		/**
		 * @see:多值条件，key为完整条件表达式
		 */
		for (String key : queryMoreFilter.keySet()) {
			// Values are added in list order without change, so the key text must hold one ? per
			// value in that order, such as "status in (?,?)" for a two-element list.
			if (null != queryMoreFilter.get(key)) {
				List<Object> list = queryMoreFilter.get(key);
				for (Object object : list) {
					params.add(object);
				}
			}
			if (where.toString().length() == 0) {
				where.append("where " + key).append(" ");
			} else {
				where.append("and " + key).append(" ");
			}
		}
		Long count;

		String dataSourceType = DynamicDataSourceContextHolder.getDataSourceType();  // 记录当前线程的数据源
		// With a group by, a direct count would return one row per group, so the count is wrapped:
		// the grouped query becomes an inner table t of per-group counts, and the outer
		// count(t.count) gives the number of groups.
		if (last.toString().contains("group")) {
			// left is everything after the first "as count". For "select count(1) as count from
			// user t1 " it is " from user t1 ".
			String left = countSelect.toString().split("as count")[1];
			// The rewrite yields "select count(t.count) as count from (select count(1) as count
			// from user t1 <where> group by ... ) t". The order by text in last ends up inside the
			// subquery as well.
			count = baseDaoRepository.count(new StringBuffer(countSelect.toString().replace(left, "")
					.replace("count(1) as count", "count(t.count) as count from (select count(1) as count " + left)).append(where).append(" ").append(last).append(") t").toString(), params);
		} else {
			// Without grouping, the where clause is appended straight to the count text. At this
			// point params holds only filter values, so they match its placeholders exactly.
			count = baseDaoRepository.count(countSelect.append(where).toString(), params);
		}
		// Restoring the value here makes the data query below use the source the caller had set,
		// whatever the count call left in the holder.
		DynamicDataSourceContextHolder.setDataSourceType(dataSourceType); // 还原之前的数据源

		// Offset and size are added only after the count has run, so they bind just to this
		// statement's last two placeholders. Page 2 with size 10 ends the text in limit ? ,? bound
		// to 10 and 10.
		select.append(where).append(last).append("limit ?,?");
		params.add(currPage);
		params.add(page.getPageSize());
		
		// The same params list is reused, now holding the filter values followed by the offset and
		// size.
		page.setData(baseDaoRepository.findEntitys(select.toString(), clazz, params));
		
		// Any startRow or endRow key present before the call was also treated as an equality
		// condition above; here both are removed from the filter map, which is the page's own map
		// when it had one.
		queryFilter.remove("startRow");
		queryFilter.remove("endRow");
		
		// Total is the number of rows, or of groups when a group by is set, not the size of the
		// returned data.
		page.setTotal(count);
		
		return page;
	}
	/**
	 * 构建实体查询字段并返回关联查询对象
	 */
	@Override
	public BaseJPAJoinWhereRepository query(final Class<?> classz) {
		// The builder bean is looked up by name on every call. Its state sits in thread-local
		// fields, so each thread keeps its own column list, and a new build on the same thread
		// overwrites the previous one.
		BaseJPARepositoryComplt baseJPARepositoryComplt = (BaseJPARepositoryComplt) BeanContextHolder.getApplicationContext().getBean("baseJPARepositoryComplt");
		// 线程变量保存在共享的bean上，每次构建前重置
		baseJPARepositoryComplt.customField_.set(new ArrayList<>());
		// start_ is the next alias suffix and restarts at 0 for every build.
		baseJPARepositoryComplt.start_.set(0);
		baseJPARepositoryComplt.classz_.set(classz);
		// join_ is cleared rather than set, so a join left from the previous build on this thread
		// does not carry into this one.
		baseJPARepositoryComplt.join_.remove();
		try {
			// The checked ExceptionCustomFieldMethodInvalid from EntityUtil.getFieldName is
			// rethrown as an IllegalArgumentException, which keeps this method free of checked
			// exceptions.
			CustomField[] customFields = EntityUtil.getFieldName(classz);
			for (CustomField customField : customFields) {
				if (!customField.getQueryFiled()) {
					/**
					 * 字段名重复时追加别名
					 */
					if (baseJPARepositoryComplt.customField_.get().contains(customField.getName())) {
						Integer aliasNumber = baseJPARepositoryComplt.start_.get();
						baseJPARepositoryComplt.customField_.get().add(
								customField.getName()
										+ " as " + customField.getName()
										+ (aliasNumber++));
						baseJPARepositoryComplt.start_.set(aliasNumber);
					} else {
						baseJPARepositoryComplt.customField_.get().add(customField.getName());
					}
				}
			}
		} catch (ExceptionCustomFieldMethodInvalid exceptionCustomFieldMethodInvalid) {
			throw new IllegalArgumentException(exceptionCustomFieldMethodInvalid);
		}
		StringBuffer select = new StringBuffer("select").append(" ");
		String table = EntityUtil.getTable(classz);
		int position = 0;
		// 每列带表名并以逗号分隔，最后一列后接空格，如 "select t.a,t.b "
		for (String column : baseJPARepositoryComplt.customField_.get()) {
			position++;
			// When no column qualifies, the loop writes nothing and select_ stays "select ".
			if (position == baseJPARepositoryComplt.customField_.get().size()) {
				// Every entry is prefixed with the table name, aliased ones included, which gives
				// text such as "user.id as id0".
				select.append(table).append("."+ column).append(" ");
			} else {
				select.append(table).append("."+ column).append(",");
			}
		}
		baseJPARepositoryComplt.select_.set(select);
		// A different bean from the one just filled is returned. The state stored above stays
		// bound to this thread until the next call to this method resets it.
		return (BaseJPAJoinWhereRepository) BeanContextHolder.getApplicationContext().getBean("baseJPAJoinWhereRepositoryComplt");
	}
	/**
	 * @see:根据sql查询
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
    @Override
	public <T> List<T> findEntitys(String sql, Class<T> clazz) {
		// The custom flag on the class's own Entity annotation chooses the mapper.
		// getDeclaredAnnotation does not see an annotation on a superclass. Custom classes go
		// through createEntity, which converts each column by the field's declared type; all
		// others use BeanPropertyRowMapper, which matches columns to properties by name.
		if (clazz.isAnnotationPresent(Entity.class) && clazz.getDeclaredAnnotation(Entity.class).custom()) {
		    return createEntity(getJdbcTemplate().queryForRowSet(sql), clazz); // 自定义实体手动解析结果集
		}
		return getJdbcTemplate().query(sql, new BeanPropertyRowMapper<T>(clazz));
    }
	/**
	 * @see:根据sql查询
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
    @Override
	public <T> List<T> findEntitys(String sql, Class<T> clazz,Object... params) {
		if (clazz.isAnnotationPresent(Entity.class) && clazz.getDeclaredAnnotation(Entity.class).custom()) {
		    // On the custom path params is passed even when null; the null check below applies
		    // only to the BeanPropertyRowMapper path.
		    return createEntity(getJdbcTemplate().queryForRowSet(sql,params), clazz); // 同上
		}
		return null == params ? getJdbcTemplate().query(sql,new BeanPropertyRowMapper<T>(clazz)) : getJdbcTemplate().query(sql,new BeanPropertyRowMapper<T>(clazz),params);
    }
	/**
	 * @see:根据sql查询
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
    @Override
	public <T> List<T> findEntitys(String sql, Class<T> clazz,Collection<Object> params) {
		if (clazz.isAnnotationPresent(Entity.class) && clazz.getDeclaredAnnotation(Entity.class).custom()) {
		    // params.toArray() runs before any null check on this path, so custom entities need a
		    // non-null collection here.
		    return createEntity(getJdbcTemplate().queryForRowSet(sql,params.toArray()), clazz); // 同上
		}
		return null == params ? getJdbcTemplate().query(sql,new BeanPropertyRowMapper<T>(clazz)) : getJdbcTemplate().query(sql,new BeanPropertyRowMapper<T>(clazz),params.toArray());
    }
	/**
	 * @see:根据sql查询单条
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
    @Override
	public <T> T findEntity(String sql, Class<T> clazz,Collection<Object> params) throws ExceptionSQLInvalid {

		List<T> list = null;
		if (clazz.isAnnotationPresent(Entity.class) && clazz.getDeclaredAnnotation(Entity.class).custom()) {
		    list = createEntity(getJdbcTemplate().queryForRowSet(sql,params.toArray()), clazz); // 同上
        } else {
			list = null == params ?
					getJdbcTemplate().query(sql, new BeanPropertyRowMapper<T>(clazz)) :
					getJdbcTemplate().query(sql, new BeanPropertyRowMapper<T>(clazz), params.toArray());
		}

		// No rows give null rather than an exception, and exactly one row is returned as is.
		if (null == list || list.size() == 0) {
			return null;
		} else {
			// More than one row throws ExceptionSQLInvalid. The message text is fixed and does not
			// report the real row count.
			if(list.size() > 1){
				throw new ExceptionSQLInvalid("Expected one result (or null) to be returned by selectOne(), but found: 2");
			}
			return list.get(0);
		}
    }
	/**
	 * @see:根据sql查询单条
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
    @Override
	public <T> T findEntity(String sql, Class<T> clazz,Object... params) throws ExceptionSQLInvalid {

		List<T> list = null;
        if (clazz.isAnnotationPresent(Entity.class) && clazz.getDeclaredAnnotation(Entity.class).custom()) {
            list = createEntity(getJdbcTemplate().queryForRowSet(sql,params), clazz); // 同上
        } else {
			list = null == params ?
					getJdbcTemplate().query(sql, new BeanPropertyRowMapper<T>(clazz)) :
					getJdbcTemplate().query(sql, new BeanPropertyRowMapper<T>(clazz), params);
		}
		if (null == list || list.size() == 0) {
			return null;
		} else if (list.size() > 1) {
		    throw new ExceptionSQLInvalid("Expected one result (or null) to be returned by selectOne(), but found: 2");
        }
        return list.get(0);
    }

	/**
	 * 根据主键查询
	 * 
	 * @param clazz
	 * @param id
	 * @return
	 * @throws ExceptionCustomFieldNotNullInvalid 
	 * @throws ExceptionCustomFieldFailInvalid 
	 * @throws ExceptionSQLInvalid 
	 */
	@SqlAnnotation(type = SqlStatementType.NULL)
	@Override
	public <T> T findEntity(Class<T> clazz,Object id) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldFailInvalid, ExceptionSQLInvalid {
		// TypeConvert.isNull decides what counts as a missing id, and a missing id throws before
		// any SQL is built.
		if (TypeConvert.isNull(id)) {
			throw new ExceptionCustomFieldNotNullInvalid("id");
		}
		CustomField[] customFields = EntityUtil.getFieldNames(clazz);	// 获取类上有效字段信息
		StringBuffer sql = new StringBuffer("select ");
		String ids = null;
		// Only fields without the getQueryFiled flag are selected, and the key is looked for among
		// those same fields, so a key field with that flag set is reported as not found.
		for (CustomField customField : customFields) {
			if (!customField.getQueryFiled()) {
				sql.append(customField.getName() + ",");
				// If several fields are marked as primary key, the last one in field order wins.
				if (customField.getIsPrimaryKey()) {
					ids = customField.getName();
				}
			}
		}
		if (TypeConvert.isNull(ids)) {
			throw new ExceptionCustomFieldFailInvalid("@Id is not found");
		}
		// At least one column was appended because the key check above passed, so cutting the last
		// character always removes a comma.
		sql = new StringBuffer(sql.toString().substring(0, sql.toString().length() - 1)); // 去除最后一个逗号
		sql.append(" from " + EntityUtil.getTable(clazz)).append(" where ").append(ids).append(" = ? ");
		
		Collection<Object> collection = new ArrayList<Object>();
		collection.add(id);
		
		// Going through baseDaoRepository.findEntity means more than one matching row raises
		// ExceptionSQLInvalid.
		return baseDaoRepository.findEntity(sql.toString(), clazz, collection);
	}
	
	/**
	 *
	 * 根据对象查询，对象中非空属性作为等值条件
	 * 
	 * @param entity
	 * @return
	 * @throws ExceptionCustomFieldFailInvalid 
	 */
	@SuppressWarnings("unchecked")
	@SqlAnnotation(type = SqlStatementType.NULL)
	@Override
	public <T> List<T> findEntitys(T entity) throws ExceptionCustomFieldFailInvalid {
		Class<T> clazz = (Class<T>) entity.getClass();
		CustomField[] customFields = EntityUtil.getFieldNames(clazz);
		StringBuffer sql = new StringBuffer("select ");
		// When TypeConvert.isNull reports the entity as empty, every field's column is selected
		// and the whole table is returned with no where clause.
		if (TypeConvert.isNull(entity)) {
			for (CustomField customField : customFields) {
				sql.append(customField.getName() + ",");
			}
			String sql_ = sql.toString().substring(0, sql.toString().length() - 1);	// 去除最后一个逗号
            return baseDaoRepository.findEntitys(sql_ + " from " + EntityUtil.getTable(clazz) + "", clazz);
        }
		StringBuffer where = new StringBuffer();
		Collection<Object> collection = new ArrayList<Object>();
		
		JSONObject jsonObject = null;
        try{
            // The entity is turned into a JSONObject so field values can be read by field name.
            // Four date formats are tried from the fullest down, and
            // ExceptionCustomFieldFailInvalid is thrown only when all four fail. Dates therefore
            // reach the SQL as text in the first format that works.
            jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm:ss",SerializerFeature.WriteDateUseDateFormat));
        }catch (Exception e1){
            try{
                jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm",SerializerFeature.WriteDateUseDateFormat));
            }catch (Exception e2){
                try{
                    jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH",SerializerFeature.WriteDateUseDateFormat));
                }catch (Exception e3){
                    try{
                        jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd",SerializerFeature.WriteDateUseDateFormat));
                    }catch (Exception e4){
                        throw new ExceptionCustomFieldFailInvalid("CLASS Transformation JSON FAIL !");
                    }
                }
            }
        }

		// k counts the conditions written so far; it only decides between where and and.
		int k = 0;
		for (CustomField customField : customFields) {
			sql.append(customField.getName() + ",");
			// Fastjson leaves null properties out by default, so null fields read back as null
			// here. Such fields give no condition but are still selected, because their column was
			// appended before this check.
			if (TypeConvert.isNull(jsonObject.get(customField.getFieldName()))) {
				continue;
			}
			if (k == 0) {
				where.append(" where ");
			} else {
				where.append(" and ");
			}
			where.append(customField.getName() + " = ? ");
			
			// The bound value comes from the JSON copy, so it is the serialized form, for example
			// a date as formatted text rather than the original object.
			collection.add(jsonObject.get(customField.getFieldName()));
			
			k ++;
		}
		sql = new StringBuffer(sql.toString().substring(0, sql.toString().length() - 1));	// 去除最后一个逗号
		
		// When no field holds a value, the where buffer is empty and every row of the table is
		// returned.
		sql.append(" from " + EntityUtil.getTable(clazz)).append(where);

		return baseDaoRepository.findEntitys(sql.toString(), clazz, collection);
	}
	
	/**
	 *
	 * 根据对象查询单条，对象中非空属性作为等值条件
	 * 
	 * @param entity
	 * @return
	 * @throws ExceptionSQLInvalid 
	 * @throws ExceptionCustomFieldFailInvalid 
	 */
	@SuppressWarnings("unchecked")
	@SqlAnnotation(type = SqlStatementType.NULL)
	@Override
	public <T> T findEntity(T entity) throws ExceptionSQLInvalid, ExceptionCustomFieldFailInvalid {
		Class<T> clazz = (Class<T>) entity.getClass();	// 获取泛型类型
		CustomField[] customFields = EntityUtil.getFieldNames(clazz);	// 获取类上有效字段信息
		StringBuffer sql = new StringBuffer("select ");
		if (TypeConvert.isNull(entity)) {
			for (CustomField customField : customFields) {
				sql.append(customField.getName() + ",");
			}
			String sql_ = sql.toString().substring(0, sql.toString().length() - 1);	// 去除最后一个逗号
			List<T> list = baseDaoRepository.findEntitys(sql_ + " from " + EntityUtil.getTable(clazz) + "", clazz);
			// Without conditions, the first row of the full table is returned, or null when the
			// table is empty. Unlike the filtered path, this never throws for multiple rows.
			return list.size() > 0 ? list.get(0) : null;
		}
		StringBuffer where = new StringBuffer();
		Collection<Object> collection = new ArrayList<Object>();
		
		int k = 0;
        JSONObject jsonObject = null;
        try{
            jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm:ss",SerializerFeature.WriteDateUseDateFormat));
        }catch (Exception e1){
            try{
                jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm",SerializerFeature.WriteDateUseDateFormat));
            }catch (Exception e2){
                try{
                    jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH",SerializerFeature.WriteDateUseDateFormat));
                }catch (Exception e3){
                    try{
                        jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd",SerializerFeature.WriteDateUseDateFormat));
                    }catch (Exception e4){
                        throw new ExceptionCustomFieldFailInvalid("CLASS Transformation JSON FAIL !");
                    }
                }
            }
        }

		for (CustomField customField : customFields) {
			sql.append(customField.getName() + ",");
			if (TypeConvert.isNull( jsonObject.get(customField.getFieldName()) )) {
				continue;
			}
			if (k == 0) {
				where.append(" where ");
			} else {
				where.append(" and ");
			}
			where.append(customField.getName() + " = ? ");
			
			collection.add(jsonObject.get(customField.getFieldName()));
			
			k ++;
		}
		sql = new StringBuffer(sql.toString().substring(0, sql.toString().length() - 1));	// 去除最后一个逗号
		
		sql.append(" from " + EntityUtil.getTable(clazz)).append(where);

		// With conditions, baseDaoRepository.findEntity throws ExceptionSQLInvalid when more than
		// one row matches. When no field holds a value, that means any table with two or more
		// rows.
		return baseDaoRepository.findEntity(sql.toString(), clazz, collection);
	}
	
	/**
	 * 根据ID删除
	 * 
	 * @param clazz
	 * @param id
	 * @return
	 * @throws ExceptionCustomFieldValueInvalid 
	 */
	@SqlAnnotation(type = SqlStatementType.NULL)
	@Override
	public int delete(Class<?> clazz, Object id) throws ExceptionCustomFieldValueInvalid {
		// Null is rejected, and so is any value whose text is blank, such as "  ".
		if(null == id || Strings.isBlank(id.toString())){
			throw new ExceptionCustomFieldValueInvalid("id 不能为空");
		}
		String table = EntityUtil.getTable(clazz);
		// The key column defaults to id when no field is marked as primary key, and the last
		// marked field wins when several are.
		String ids = "id";
		for (CustomField customField : EntityUtil.getFieldNames(clazz)) {	// 主键列名取自 @Id
			if (customField.getIsPrimaryKey()) {
				ids = customField.getName();
			}
		}
		String sql = "DELETE FROM " + table + " WHERE " + ids + " = ?";
		// Returns the number of rows removed, which is 0 when no row has that key.
		return baseDaoRepository.delete(sql, id);
	}
	
	/**
	 * 根据对象删除，对象中非空属性作为等值条件
	 * 
	 * @param entity
	 * @return
	 * @throws ExceptionCustomFieldFailInvalid 
	 */
	@SuppressWarnings("unchecked")
	@SqlAnnotation(type = SqlStatementType.NULL)
	@Override
	public <T> int delete(T entity) throws ExceptionCustomFieldFailInvalid, ExceptionCustomFieldValueInvalid {
		Class<T> zClass = (Class<T>) entity.getClass();	// 获取泛型类型
		Collection<Object> value = new ArrayList<Object>();
		StringBuffer sql = new StringBuffer("delete from ").append(EntityUtil.getTable(zClass));
		
		CustomField[] customFields = EntityUtil.getFieldNames(zClass);	// 获取类上有效字段信息
		int k = 0;
		JSONObject jsonObject = null;
		try{
            jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm:ss",SerializerFeature.WriteDateUseDateFormat));
        }catch (Exception e1){
            try{
                jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm",SerializerFeature.WriteDateUseDateFormat));
            }catch (Exception e2){
                try{
                    jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH",SerializerFeature.WriteDateUseDateFormat));
                }catch (Exception e3){
                    try{
                        jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd",SerializerFeature.WriteDateUseDateFormat));
                    }catch (Exception e4){
                        throw new ExceptionCustomFieldFailInvalid("CLASS Transformation JSON FAIL !");
                    }
                }
            }
        }

		// Every field holding a value becomes an equality condition, not only the key, so a row is
		// removed only when all of those columns match.
		for (CustomField customField : customFields) {
			Object id_value = jsonObject.get(customField.getFieldName());
			if (TypeConvert.isNull(id_value)) {
				continue;
			}
			if(k == 0){
				sql.append(" where ");
			}else{
				sql.append(" and ");
			}
			sql.append(customField.getName() + " = ? ");
			
			value.add(id_value);
			
			k++;
		}
		if (k == 0) {	// 无条件时不删除整表
			throw new ExceptionCustomFieldValueInvalid("delete 条件不能为空");
		}
		
		// Reaches the Collection overload of delete through the injected bean.
		return baseDaoRepository.delete(sql.toString(), value);
	}

	/**
	 * @see:执行delete语句
	 */
	@SqlAnnotation(type = SqlStatementType.DELETE)
	@Override
	public int delete(String sql) {
		// Runs the SQL exactly as given with no parameters and returns the affected row count.
		return getJdbcTemplate().update(sql);
	}
	/**
	 * @see:执行delete语句
	 */
	@SqlAnnotation(type = SqlStatementType.DELETE)
	@Override
	public int delete(String sql,Object... params) {
		return null == params ? getJdbcTemplate().update(sql) : getJdbcTemplate().update(sql,params);
	}
	/**
	 * @see:执行delete语句
	 */
	@SqlAnnotation(type = SqlStatementType.DELETE)
	@Override
	public int delete(String sql,Collection<Object> params) {
		return null == params ? getJdbcTemplate().update(sql) : getJdbcTemplate().update(sql,params.toArray());
	}

	/**
	 * @see:根据sql统计
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
    @Override
	public Long count(String sql,Collection<Object> params) {
		// This overload reads the count as a String and parses it with Long.valueOf, while the
		// others ask JdbcTemplate for a Long directly. queryForObject expects exactly one row with
		// one column.
		return null == params ? Long.valueOf(getJdbcTemplate().queryForObject(sql,String.class)) : Long.valueOf(getJdbcTemplate().queryForObject(sql,params.toArray(),String.class));
    }
	/**
	 * @see:根据sql统计
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
    @Override
	public Long count(String sql,Object... params) {
		// Passing params as an Object[] selects JdbcTemplate's queryForObject(sql, args, type)
		// overload.
		return null == params ? getJdbcTemplate().queryForObject(sql,Long.class) : getJdbcTemplate().queryForObject(sql,params,Long.class);
    }
	/**
	 * @see:根据sql统计
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
    @Override
	public Long count(String sql) {
		return getJdbcTemplate().queryForObject(sql,Long.class);
    }
	/**
	 * 根据对象获取统计数
	 * 
	 * @param entity
	 * @return
	 * @throws ExceptionCustomFieldFailInvalid
	 */
	@SuppressWarnings("unchecked")
	@SqlAnnotation(type = SqlStatementType.NULL)
	@Override
	public <T> Long count(T entity) throws ExceptionCustomFieldFailInvalid {
		
		Class<T> clazz = (Class<T>) entity.getClass();
		CustomField[] customFields = EntityUtil.getFieldNames(clazz);	// 获取类上有效字段信息
		StringBuffer sql = new StringBuffer("select count(1) as count");
		if (TypeConvert.isNull(entity)) {
            // Goes to count(String) with no parameters and counts every row of the table.
            return baseDaoRepository.count(sql + " from " + EntityUtil.getTable(clazz) + "");
        }
		JSONObject jsonObject = null;
        try{
            jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm:ss",SerializerFeature.WriteDateUseDateFormat));
        }catch (Exception e1){
            try{
                jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm",SerializerFeature.WriteDateUseDateFormat));
            }catch (Exception e2){
                try{
                    jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH",SerializerFeature.WriteDateUseDateFormat));
                }catch (Exception e3){
                    try{
                        jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd",SerializerFeature.WriteDateUseDateFormat));
                    }catch (Exception e4){
                        throw new ExceptionCustomFieldFailInvalid("CLASS Transformation JSON FAIL !");
                    }
                }
            }
        }
		
		StringBuffer where = new StringBuffer();
		Collection<Object> collection = new ArrayList<Object>();
		int k = 0;
		// Unlike findEntitys(T), no columns are collected here; only the where clause is built,
		// from fields that hold a value.
		for (CustomField customField : customFields) {
			if (TypeConvert.isNull(jsonObject.get(customField.getFieldName()))) {
				continue;
			}
			if (k == 0) {
				where.append(" where ");
			} else {
				where.append(" and ");
			}
			where.append(customField.getName() + " = ? ");
			
			collection.add(jsonObject.get(customField.getFieldName()));
			
			k ++;
		}
		sql = new StringBuffer(sql.toString().substring(0, sql.toString().length() - 1));
		
		sql.append(" from " + EntityUtil.getTable(clazz)).append(where);

		// Routed to count(String, Collection), which parses the single returned value into a Long.
		// With no conditions it counts the whole table.
		return baseDaoRepository.count(sql.toString(), collection);
	}
	/**
	 * @see:查询结果集
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
    @Override
	public SqlRowSet queryForRowSet(String sql) {
		// JdbcTemplate reads all rows into a disconnected row set before returning, so it stays
		// usable after the connection is released.
		return getJdbcTemplate().queryForRowSet(sql);
	}

	/**
	 * Parameters bind in the collection's iteration order, and a null collection runs the SQL
	 * unbound.
	 */
	@SqlAnnotation(type = SqlStatementType.SELECT)
    @Override
	public SqlRowSet queryForRowSet(String sql,Collection<Object> params) {
		return null == params ? getJdbcTemplate().queryForRowSet(sql) : getJdbcTemplate().queryForRowSet(sql,params.toArray());
	}

	@SqlAnnotation(type = SqlStatementType.SELECT)
    @Override
	public SqlRowSet queryForRowSet(String sql,Object... params) {
		return null == params ? getJdbcTemplate().queryForRowSet(sql) : getJdbcTemplate().queryForRowSet(sql,params);
	}

	/**
	 * Every update overload returns the affected row count from JdbcTemplate.update.
	 */
	@SqlAnnotation(type = SqlStatementType.UPDATE)
	@Override
	public int update(String sql) {
		return getJdbcTemplate().update(sql);
	}

	@SqlAnnotation(type = SqlStatementType.UPDATE)
	@Override
	public int update(String sql,Collection<Object> params) {
		return null == params ? getJdbcTemplate().update(sql) : getJdbcTemplate().update(sql,params.toArray());
	}
	/**
	 * @param sql
	 * @param params
	 * @return
	 */
	@SqlAnnotation(type = SqlStatementType.UPDATE)
	@Override
	public int update(String sql,Object... params) {
		return null == params ? getJdbcTemplate().update(sql) : getJdbcTemplate().update(sql,params);
	}
	/**
	 * @param sql
	 * @return
	 */
	@SqlAnnotation(type = SqlStatementType.INSERT)
	@Override
	public int insert(String sql) {
		// Insert overloads use the same JdbcTemplate.update call and return the inserted row
		// count, not a key; use insertForKey when the generated key is needed.
		return getJdbcTemplate().update(sql);
	}
	/**
	 * @param sql
	 * @param params
	 * @return
	 */
	@SqlAnnotation(type = SqlStatementType.INSERT)
	@Override
	public int insert(String sql,Collection<Object> params) {
		return null == params ? getJdbcTemplate().update(sql) : getJdbcTemplate().update(sql,params.toArray());
	}
	/**
	 * @param sql
	 * @param params
	 * @return
	 */
	@SqlAnnotation(type = SqlStatementType.INSERT)
	@Override
	public int insert(String sql,Object... params) {
		return null == params ? getJdbcTemplate().update(sql) : getJdbcTemplate().update(sql,params);
	}
	/**
	 * @param sql
	 * @return
	 * @see:插入并返回生成的主键
	 */
	@SqlAnnotation(type = SqlStatementType.INSERT)
	@Override
	public Number insertForKey(String sql) {
		// Delegates to getInsertForId, which asks the driver to return generated keys.
		return getInsertForId(sql);
	}
	/**
	 * @param sql
	 * @param params
	 * @return
	 * @see:插入并返回生成的主键
	 */
	@SqlAnnotation(type = SqlStatementType.INSERT)
	@Override
	public Number insertForKey(String sql,Collection<Object> params) {
		return null == params ? getInsertForId(sql) : getInsertForId(sql,params.toArray());
	}
	/**
	 * @param sql
	 * @param params
	 * @return
	 * @see:插入并返回生成的主键
	 */
	@SqlAnnotation(type = SqlStatementType.INSERT)
	@Override
	public Number insertForKey(String sql,Object... params) {
		return null == params ? getInsertForId(sql) : getInsertForId(sql,params);
	}
	/**
	 * @param sql
	 * @return
	 * @see:帮助实现自动插入方法
	 */
	protected Number getInsertForId(final String sql){
		// A PreparedStatementCreator is needed because GeneratedKeyHolder can collect the key only
		// from a statement prepared with RETURN_GENERATED_KEYS.
		GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
		getJdbcTemplate().update(new PreparedStatementCreator() {
		    @Override
		    public PreparedStatement createPreparedStatement(Connection connection)
		      throws SQLException {
		    	return connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		    }
		},keyHolder);
		// getKey expects a single generated key column. It returns null when the driver reports no
		// key and throws InvalidDataAccessApiUsageException when there are several.
		return keyHolder.getKey();
	}
	/**
	 * @param sql
	 * @param params
	 * @return
	 * @see:帮助实现自动插入方法
	 */
	protected Number getInsertForId(final String sql,final Object... params){
		GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
		getJdbcTemplate().update(new PreparedStatementCreator() {
		    @Override
		    public PreparedStatement createPreparedStatement(Connection connection)
		      throws SQLException {
		        // Parameters are set with setObject starting at index 1 in array order, which
		        // leaves the driver to choose the SQL type from each Java value.
		        PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);    
		        int index = 1;
		        for(Object param : params){
		        	ps.setObject(index++,param);
		        }
				return ps;
		    }
		},keyHolder);
		return keyHolder.getKey();
	}
	/**
	 * 保存，自增主键时回填生成的主键
	 *
	 * @param entity
	 * @return
	 * @throws ExceptionCustomFieldNotNullInvalid 
	 * @throws ExceptionCustomFieldMethodInvalid 
	 * @throws ExceptionCustomFieldFailInvalid 
	 */
	@SuppressWarnings("unchecked")
	@SqlAnnotation(type = SqlStatementType.NULL)
	@Override
	public <T> T save(T entity) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldMethodInvalid, ExceptionCustomFieldFailInvalid {
		Class<T> zClass = (Class<T>) entity.getClass();
		Collection<String> columns = new ArrayList<String>();
		Collection<Object> value = new ArrayList<Object>();

		// id_value holds whichever field the loop below is processing, not only the key.
		Object id_value = "";
		boolean automatic = false;
		Method setMethod = null;
		String type = null;
		
		String table = EntityUtil.getTable(zClass);
		
		CustomField[] customFields = EntityUtil.getFieldNames(zClass);

		JSONObject jsonObject = null;
        try{
            jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm:ss",SerializerFeature.WriteDateUseDateFormat));
        }catch (Exception e1){
            try{
                jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm",SerializerFeature.WriteDateUseDateFormat));
            }catch (Exception e2){
                try{
                    jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH",SerializerFeature.WriteDateUseDateFormat));
                }catch (Exception e3){
                    try{
                        jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd",SerializerFeature.WriteDateUseDateFormat));
                    }catch (Exception e4){
                        throw new ExceptionCustomFieldFailInvalid("CLASS Transformation JSON FAIL !");
                    }
                }
            }
        }

		for (CustomField customField : customFields) {
			
			id_value = jsonObject.get(customField.getFieldName());
			
			// An automatic key with no value is left out of the insert so the database generates
			// it. An automatic key that already has a value is inserted as is, and the key
			// readback below still runs.
			if (customField.getIsPrimaryKey()) {
				if (customField.getAutomatic()) {	// 自增主键，记下回填用的set方法和类型
					automatic = true;
					setMethod = customField.getSetMethod();
					type = customField.getType();
					if (TypeConvert.isNull(id_value)) {
						continue;
					}
				} else {
					if (TypeConvert.isNull(id_value)) {	// 非自增主键必须有值
						throw new ExceptionCustomFieldNotNullInvalid(customField.getName());
					}
				}
			}
			// NotNull fields are first checked for a value and then, when a regex is set, matched
			// with Pattern.matches, which needs the whole text to match: \d+ accepts "123" but
			// rejects "12a". The text checked is the JSON form, so dates are matched as formatted
			// strings.
			if (customField.getNotNull()) {
				if (TypeConvert.isNull(id_value)) {
					throw new ExceptionCustomFieldNotNullInvalid(customField.getName());
				}
				String regex = customField.getNotNullRegex();
				if (!TypeConvert.isNull(regex)) {	// 正则校验
					boolean match = Pattern.matches(regex, id_value.toString());
					if (!match) {
						throw new ExceptionCustomFieldFailInvalid(customField.getName());
					}
				}
			}
			// Null fields are left out of the column list, so the database's own defaults apply to
			// them. Fields with getQueryFiled set are never inserted, even when they hold a value.
			if (null != id_value) {
				if (!customField.getQueryFiled()) {
					columns.add(customField.getName());
					value.add(id_value);
				}
			}
		}

		// columns and value were filled together, so placeholder i binds value i.
		String insertSql = getInsertSql(table,columns);
		
		// With an automatic key the insert goes through insertForKey, and the generated number is
		// written back into the entity through the setter recorded above.
		if (automatic) {
            Number number = baseDaoRepository.insertForKey(insertSql,value);
            // A missing or non-positive key makes save return null, even though the insert
            // statement has already run.
            if (null != number && number.intValue() > 0) {
                try {
                    // The setter receives the number converted to the field's declared type name.
                    // Any other type, BigInteger for example, leaves the entity's key unset but
                    // still returns the entity.
                    switch (type) {
                        case "String":
                            setMethod.invoke(entity, number.toString());
                            break;
                        case "Long":
                            if (TypeConvert.isNull(number)) {
                            	setMethod.invoke(entity,null);
                            } else {
                            	 setMethod.invoke(entity, number.longValue());
                            }
                            break;
                        case "long":
                        	setMethod.invoke(entity, number.longValue());
                             break;
                        case "int":
                        	 setMethod.invoke(entity, number.intValue());
                             break;
                        case "Integer":
                            if(TypeConvert.isNull(number)){
                            	setMethod.invoke(entity, null);
                            }else{
                            	setMethod.invoke(entity, number.intValue());
                            }
                            break;
                        default:
                            break;
                    }
                    return entity;
                } catch (IllegalAccessException e) {
                    LogUtil.error("error : {}", e.getMessage());
                    // Reflection failures from the setter are logged and rethrown as
                    // ExceptionCustomFieldMethodInvalid carrying the setter's name.
                    throw new ExceptionCustomFieldMethodInvalid(setMethod.getName());
                } catch (InvocationTargetException e) {
                    LogUtil.error("error : {}", e.getMessage());
                    throw new ExceptionCustomFieldMethodInvalid(setMethod.getName());
                }
            } else {
                return null;
            }
		}
		// Without an automatic key, the plain insert count decides the result: one or more rows
		// returns the same entity instance, and 0 returns null.
		int k = baseDaoRepository.insert(insertSql,value);
		if (k > 0) {
		    return entity;
        }
		return null;
	}
	
	/**
	 * 根据主键修改
	 * 
	 * @param entity
	 * @return
	 * @throws ExceptionCustomFieldNotNullInvalid 
	 * @throws ExceptionCustomFieldInvalid 
	 * @throws ExceptionCustomFieldFailInvalid 
	 */
	@SuppressWarnings("unchecked")
	@SqlAnnotation(type = SqlStatementType.NULL)
	@Override
	public <T> T update(T entity) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldInvalid, ExceptionCustomFieldFailInvalid {
		Class<T> zClass = (Class<T>) entity.getClass();	// 获取泛型类型
		Collection<Object> value = new ArrayList<Object>();
		StringBuffer sql = new StringBuffer("update ").append(EntityUtil.getTable(zClass)).append(" set ");	// 获取表名
		
		CustomField[] customFields = EntityUtil.getFieldNames(zClass);	// 获取类上有效字段信息
		
		String ids_name = null;
		Object ids_value = null;

		JSONObject jsonObject = null;
        try{
            jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm:ss",SerializerFeature.WriteDateUseDateFormat));
        }catch (Exception e1){
            try{
                jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm",SerializerFeature.WriteDateUseDateFormat));
            }catch (Exception e2){
                try{
                    jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH",SerializerFeature.WriteDateUseDateFormat));
                }catch (Exception e3){
                    try{
                        jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd",SerializerFeature.WriteDateUseDateFormat));
                    }catch (Exception e4){
                        throw new ExceptionCustomFieldFailInvalid("CLASS Transformation JSON FAIL !");
                    }
                }
            }
        }

		// The key field supplies the where clause, and every other field with a non-null JSON
		// value becomes a set item. Fields left null keep their current column value in the row.
		for (CustomField customField : customFields) {
			String id_name = customField.getName();
			Object id_value =  jsonObject.get(customField.getFieldName());
			if (customField.getIsPrimaryKey()) {	
				ids_name = id_name;
				ids_value = id_value;
				// A key field without a value throws at once, naming the column.
				if (TypeConvert.isNull(ids_value)) {
					throw new ExceptionCustomFieldNotNullInvalid(id_name);
				}
			} else {
				if (null != id_value) {
					sql.append(id_name).append(" = ?,");
					value.add( TypeConvert.isNull(id_value) ? "" : id_value );
				}
			}
		}
		
		// Reached only when no field is marked as primary key, because a marked key without a
		// value has already thrown above.
		if (TypeConvert.isNull(ids_value)) {
			throw new ExceptionCustomFieldInvalid(" entity class Must setting @Id ");
		}
		// Removes the comma after the last set item, so "set a = ?,b = ?," becomes "set a = ?,b =
		// ?".
		sql = new StringBuffer(sql.toString().substring(0, sql.toString().length() -1 ));	// 去除最后一个逗号
		sql.append(" where ").append(ids_name).append(" = ? ");
		// The key value goes last to match the where placeholder, which follows all the set
		// placeholders.
		value.add(ids_value);

		// When no row is updated, for example because none has this key, the result is null
		// instead of the entity.
		int k = baseDaoRepository.update(sql.toString(),value);
		if (k > 0) {
		    return entity;
        }
		return null;
	}
	
	/**
	 * 修改或保存
	 * 
	 * @param entity
	 * @return
	 * @throws ExceptionCustomFieldInvalid 
	 * @throws ExceptionCustomFieldValueInvalid 
	 * @throws ExceptionCustomFieldMethodInvalid 
	 * @throws ExceptionCustomFieldFailInvalid 
	 * @throws ExceptionCustomFieldNotNullInvalid 
	 */
	@SuppressWarnings("unchecked")
	@SqlAnnotation(type = SqlStatementType.NULL)
	@Override
	public <T> T saveOrUpdate(T entity) throws ExceptionCustomFieldInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid, ExceptionCustomFieldFailInvalid, ExceptionCustomFieldNotNullInvalid {
	
		Class<T> zClass = (Class<T>) entity.getClass();	// 获取泛型类型
		String table = EntityUtil.getTable(zClass);		// 获取表名
		
		CustomField[] customFields = EntityUtil.getFieldNames(zClass);	// 获取类上有效字段信息

		JSONObject jsonObject = null;
        try{
            jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm:ss",SerializerFeature.WriteDateUseDateFormat));
        }catch (Exception e1){
            try{
                jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH:mm",SerializerFeature.WriteDateUseDateFormat));
            }catch (Exception e2){
                try{
                    jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd HH",SerializerFeature.WriteDateUseDateFormat));
                }catch (Exception e3){
                    try{
                        jsonObject = JSON.parseObject(JSON.toJSONStringWithDateFormat(entity,"yyyy-MM-dd",SerializerFeature.WriteDateUseDateFormat));
                    }catch (Exception e4){
                        throw new ExceptionCustomFieldFailInvalid("CLASS Transformation JSON FAIL !");
                    }
                }
            }
        }

		// Only the first field marked as primary key is examined, and the method returns from
		// inside the loop for it.
		for (CustomField customField : customFields) {
			
			if (customField.getIsPrimaryKey()) {
				// For an automatic key, an empty value means insert. Otherwise the key's presence
				// in the table chooses: a count of 0 means insert, and anything higher means
				// update.
				if (customField.getAutomatic()) {	// 判断是否设置为自增主键
					if (TypeConvert.isNull(jsonObject.get(customField.getFieldName()))) {
						return baseDaoRepository.save(entity);
					} else {
						Long count = baseDaoRepository.count("select count(" + customField.getName() + ") from "
								+ table + " where " + customField.getName() + " = ? ", jsonObject.get(customField.getFieldName()));
						
						if (count <= 0) {
							return baseDaoRepository.save(entity);
						}
 						return baseDaoRepository.update(entity);
					}
				} else {
					// For a manual key the same rule is written as one condition, and the || skips
					// the count query when the value is empty. In that case save then throws,
					// because a manual key must have a value.
					if (TypeConvert.isNull( jsonObject.get(customField.getFieldName() )) || baseDaoRepository.count("select count(" + customField.getName() + ") from "
							+ table + " where " + customField.getName() + " = ? ", jsonObject.get(customField.getFieldName())) <= 0) {
						return baseDaoRepository.save(entity);
					}
					return baseDaoRepository.update(entity);
				}
			}
		}
		// Reached only when no field is marked as primary key.
		throw new ExceptionCustomFieldInvalid(" @Id 必须设置 ");
	}
	/**
	 * 批量更新
	 *
	 * @return
	 */
	@SqlAnnotation(type = SqlStatementType.BATCHUPDATE)
	@Override
	public int[] batchUpdate(String... sql) {
		// Each string runs as its own statement in one JDBC batch, and the result holds one row
		// count per statement in the same order.
		return getJdbcTemplate().batchUpdate(sql);
	}
	/**
	 * 批量更新
	 *
	 * @return
	 */
	@SqlAnnotation(type = SqlStatementType.BATCHUPDATE)
	@Override
	public int[] batchUpdate(String sql, BatchPreparedStatementSetter pss) {
		// The setter supplies the batch size and binds each execution's parameters.
		return getJdbcTemplate().batchUpdate(sql, pss);
	}
	/**
	 * 批量更新
	 *
	 * @return
	 */
	@SqlAnnotation(type = SqlStatementType.BATCHUPDATE)
	@Override
	public int[] batchUpdate(String sql,List<Object[]> batchArgs) {
		// Each Object[] is one execution, bound positionally, and the result has one count per
		// array.
		return getJdbcTemplate().batchUpdate(sql,batchArgs);
	}
	/**
	 * 批量更新
	 *
	 * @return
	 */
	@SqlAnnotation(type = SqlStatementType.BATCHUPDATE)
	@Override
	public int[] batchUpdate(String sql, List<Object[]> batchArgs, int[] argTypes) {
		// argTypes holds the java.sql.Types code for each placeholder and applies to every row.
		return getJdbcTemplate().batchUpdate(sql,batchArgs,argTypes);
	}
	/**
	 * 批量更新
	 * 
	 * @return
	 */
	@SqlAnnotation(type = SqlStatementType.BATCHUPDATE)
	@Override
	public <T> int[][] batchUpdate(final String sql, Collection<T> batchArgs, final int batchSize,final ParameterizedPreparedStatementSetter<T> pss) {
		// batchArgs is split into batches of batchSize. The outer array has one entry per batch
		// and each inner array the counts within it: 250 items with size 100 give arrays of 100,
		// 100 and 50.
		return getJdbcTemplate().batchUpdate(sql, batchArgs, batchSize, pss);
	}
	@Override
	public String getMySQLPageSQL(String querySql,Collection<Object> params,Map<String, Integer> pagerMap) {
		// An empty query returns "" and leaves params untouched.
		if(TypeConvert.isNull(querySql)){
			return "";
		}
		// currPage is bound as the limit offset, so it must already be a row offset and not a page
		// number: rows 21 to 30 need currPage 20 and pageSize 10. params must accept additions.
		params.add(pagerMap.get("currPage"));
		params.add(pagerMap.get("pageSize"));
		return querySql + " limit ?,? ";
	}
	@Override
    public String getMySQLPageSQL(String querySql,Map<String, Integer> pagerMap) {
		if(TypeConvert.isNull(querySql)){
			return "";
		}
		// Same limit as above, but with the values written into the text: currPage 20 and pageSize
		// 10 give " limit 20,10".
		return querySql + " limit "+ pagerMap.get("currPage") +"," + pagerMap.get("pageSize")+"";
	}
	/**
	 * @see_result:INSERT INTO persons ( lastName,firstName,address,TEL,birthday ) VALUES( ?,?,?,?,? )
	 */
	@Override
	public String getInsertSql(String tableName, Collection<String> columnName) {
		// One ? per column, so columns a, b, c give "INSERT INTO t ( a,b,c )  VALUES( ?,?,? ) ".
		String[] placeholders = new String[columnName.size()];
		Arrays.fill(placeholders,"?");
		return new StringBuffer("INSERT INTO ").append(tableName).append(" ( ").append(join(",",columnName)).append(" ) ").append(" VALUES( ").append(join(",",placeholders)).append(" ) ").toString();
	}
	/**
	 * @see_result:INSERT INTO persons ( lastName,firstName,address,TEL,birthday ) VALUES( ?,?,?,?,? )
	 */
	@Override
	public String getInsertSql(String tableName, Object... columnName) {
		String[] placeholders = new String[columnName.length];
		Arrays.fill(placeholders,"?");
		// An Object[] is not Iterable, so this overload uses join(CharSequence, Object...) and
		// writes each column with its toString.
		return new StringBuffer("INSERT INTO ").append(tableName).append(" ( ").append(join(",",columnName)).append(" ) ").append(" VALUES( ").append(join(",",placeholders)).append(" ) ").toString();
	}
	/**
	 * @see_result: UPDATE persons SET firstName = ?,lastName = ? WHERE ID = ?
	 */
	@Override
	public String getUpdateSql(String tableName, Collection<String> columnName) {
		String[] placeholders = new String[columnName.size()];
		Arrays.fill(placeholders,"?");
		// join cuts only one trailing character, so with the delimiter " = ?," the last column
		// keeps " = ?": columns a, b give "UPDATE t SET a = ?,b = ? WHERE ID = ? ". The key column
		// is always ID.
		return new StringBuffer("UPDATE ").append(tableName).append(" SET ").append(join(" = ?,",columnName)).append(" WHERE ID = ? ").toString();
	}
	/**
	 * @see_result: UPDATE persons SET firstName = ?,lastName = ? WHERE ID = ?
	 */
	@Override
	public String getUpdateSql(String tableName, Object... columnName) {
		String[] placeholders = new String[columnName.length];
		Arrays.fill(placeholders,"?");
		return new StringBuffer("UPDATE ").append(tableName).append(" SET ").append(join(" = ?,",columnName)).append(" WHERE ID = ? ").toString();
	}
	/**
	 * @see:辅助方法，用分隔符连接元素并去掉末尾一个字符
	 * @param delimiter
	 * @param elements
	 * @return
	 */
	public String join(CharSequence delimiter,Iterable<? extends CharSequence> elements){
		StringBuffer sb = new StringBuffer();
		// A null iterable returns "". The iterable must not be empty, because an empty sb makes
		// substring(0, -1) throw StringIndexOutOfBoundsException.
		if(TypeConvert.isNull(elements)){
			return "";
		}
		Iterator<? extends CharSequence> iterator = elements.iterator();
		while(iterator.hasNext()){
			sb.append(iterator.next()).append(delimiter);
		}
		// With "," on a, b, c, the text "a,b,c," becomes "a,b,c". getUpdateSql relies on this
		// one-character cut to keep the final " = ?".
		return sb.toString().substring(0, sb.length()-1);
	}
	/**
	 * @see:辅助方法，用分隔符连接元素并去掉末尾一个字符
	 * @param delimiter
	 * @param elements
	 * @return
	 */
	public String join(CharSequence delimiter,Object... elements){
		StringBuffer sb = new StringBuffer();
		// Null or empty arrays return "" before the cut, so this overload accepts zero elements.
		if(TypeConvert.isNull(elements) || elements.length == 0){
			return "";
		}
		for(Object element : elements){
			sb.append(element).append(delimiter);
		}
		// Elements are appended through String.valueOf, so a null element is written as null.
		return sb.toString().substring(0, sb.length()-1);
	}
	/**
	 * 按实体字段类型手动把结果集映射为实体
	 *
	 * @param sqlRowSet
	 * @param clazz
	 * @param <T>
	 * @return
	 */
    private <T> List<T> createEntity(SqlRowSet sqlRowSet, Class<?> clazz) {

	    List<T> list = new ArrayList<>();
	    T resultT = null;

        // 取实体所有字段
	    CustomField[] customFields = EntityUtil.getAllFieldNames(clazz);

        while (sqlRowSet.next()) {
            try {
                // A new instance is made for each row through the no-argument constructor, which
                // must be accessible to this class.
                resultT = (T) clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            for (CustomField customField : customFields) {
                Field field = null;
                try {
                    // Fields are looked up as declared on clazz itself, so a field inherited from
                    // a superclass is not found here.
                    field = clazz.getDeclaredField(customField.getFieldName());
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                field.setAccessible(true); // 取消访问检查

                try {
                    // Columns are read by the field's column name. SQL NULL sets the field to
                    // null, and that check comes first because getInt, getLong and the like return
                    // 0 for NULL.
                    if (Objects.isNull(sqlRowSet.getObject(customField.getName()))) {
                        field.set(resultT, null);
                    } else {
                        // The field's declared type name chooses the getter: Date reads a
                        // Timestamp, BigInteger goes through getBigDecimal, and any unlisted type
                        // receives the value from getObject.
                        switch (customField.getType()) {
                            case "Integer":
                                field.set(resultT, sqlRowSet.getInt(customField.getName()));
                                break;
                            case "int":
                                field.set(resultT, sqlRowSet.getInt(customField.getName()));
                                break;
                            case "String":
                                field.set(resultT, sqlRowSet.getString(customField.getName()));
                                break;
                            case "Date":
                                field.set(resultT, sqlRowSet.getTimestamp(customField.getName()));
                                break;
                            case "Long":
                                field.set(resultT, sqlRowSet.getLong(customField.getName()));
                                break;
                            case "long":
                                field.set(resultT, sqlRowSet.getLong(customField.getName()));
                                break;
                            case "BigDecimal":
                                field.set(resultT, sqlRowSet.getBigDecimal(customField.getName()));
                                break;
                            case "Boolean":
                                field.set(resultT, sqlRowSet.getBoolean(customField.getName()));
                                break;
                            case "boolean":
                                field.set(resultT, sqlRowSet.getBoolean(customField.getName()));
                                break;
                            case "Byte":
                                field.set(resultT, sqlRowSet.getByte(customField.getName()));
                                break;
                            case "byte":
                                field.set(resultT, sqlRowSet.getByte(customField.getName()));
                                break;
                            case "Double":
                                field.set(resultT, sqlRowSet.getDouble(customField.getName()));
                                break;
                            case "double":
                                field.set(resultT, sqlRowSet.getDouble(customField.getName()));
                                break;
                            case "Float":
                                field.set(resultT, sqlRowSet.getFloat(customField.getName()));
                                break;
                            case "float":
                                field.set(resultT, sqlRowSet.getFloat(customField.getName()));
                                break;
                            case "BigInteger":
                                field.set(resultT, sqlRowSet.getBigDecimal(customField.getName()).toBigInteger());
                                break;
                            default:
                                field.set(resultT, sqlRowSet.getObject(customField.getName()));
                                break;
                        }
                    }
                } catch (Exception e) {
                    // 结果集中没有该列或取值失败时置空
                    if (field.isAnnotationPresent(NotQuery.class)) {
                        try {
                            field.set(resultT, null);
                        } catch (IllegalAccessException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        try {
                            field.set(resultT, null);
                        } catch (IllegalAccessException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            // Rows are added in result-set order.
            list.add(resultT);
        }
        return list;
    }

    /**
     * @see:首字母小写
     */
    protected static String toLowerCaseFirstOne(String string){
		// A string that already starts lowercase is returned unchanged, and "UserName" becomes
		// "userName". The string must not be empty, since charAt(0) needs one character.
		if(Character.isLowerCase(string.charAt(0))){
			return string;
		}
		 return Character.toLowerCase(string.charAt(0)) + string.substring(1);
	}
}
