/*
 * Provides the data-access service behind BaseDaoRepository: each call picks a JdbcTemplate
 * through getJdbcTemplate, based on druidDBConfig's data type and the values held by
 * DataSourceContextHolder, then runs SQL either through that template or through plain JDBC on a
 * connection from the template's DataSource. The entity-level methods (save, update, saveOrUpdate,
 * delete, count, the findEntity family and query with a Page) read CustomField metadata from
 * EntityUtil, assemble SQL with ? placeholders and send it back through the injected
 * baseDaoRepository. Manual transactions bind one connection to the calling thread in
 * beginTransaction and release it in commit or rollBack, so those calls must come in that order on
 * the same thread.
 */
package com.velsaro.db.service;

import com.velsaro.applicationcontext.init.BeanContextHolder;
import com.velsaro.db.EntityUtil;
import com.velsaro.db.jpa.BaseJPAJoinWhereRepository;
import com.velsaro.db.jpa.BaseJPARepositoryComplt;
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

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.datasource.ConnectionHolder;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
public class CompltRepository implements BaseDaoRepository {

  /**
   * Target of the nested calls made by the entity-level methods (query with a Page, findEntity by
   * id or by example, count, delete, save, update, saveOrUpdate); they call through this
   * reference, not through this object.
   */
  @Autowired
  private BaseDaoRepository baseDaoRepository;

  /**
   * Optional list, consulted only when the data type is 3 and the statement kind is SELECT; its
   * first element is also the fallback when no write template matches the current write
   * DataSource.
   */
  @Autowired(required = false)
  @Qualifier("readJdbcTemplates")
  private List<JdbcTemplate> readJdbcTemplates;

  /**
   * Optional list, consulted only in data type 3 for statements other than SELECT; its first
   * element is the fallback when no read template matches.
   */
  @Autowired(required = false)
  @Qualifier("writeJdbcTemplates")
  private List<JdbcTemplate> writeJdbcTemplates;

  /**
   * Returned for data type 1, and for data type 2 unless DataSourceContextHolder reports
   * "secondary".
   */
  @Autowired(required = false)
  @Qualifier("primaryJdbcTemplate")
  private JdbcTemplate primaryJdbcTemplate;

  /**
   * Returned only in data type 2, when DataSourceContextHolder.getJdbcType(1) equals "secondary".
   */
  @Autowired(required = false)
  @Qualifier("secondaryJdbcTemplate")
  private JdbcTemplate secondaryJdbcTemplate;

  /**
   * Its getDataType value (1, 2 or 3) selects the routing branch in getJdbcTemplate.
   */
  @Autowired
  private DruidDBConfig druidDBConfig;

  /**
   * 当前线程事务连接所属的数据源
   */
  private final ThreadLocal<DataSource> transactionDataSource = new ThreadLocal<>();

  /**
   * 开启副数据源操作
   */
  @Override
  public void startSecondary() {
    // Of the routing branches in getJdbcTemplate, only data type 2 compares a
    // DataSourceContextHolder value with "secondary".
    DataSourceContextHolder.secondary();
  }

  /**
   * 获取JdbcTemplate
   */
  @Override
  public JdbcTemplate getJdbcTemplate() {
    // The template is chosen afresh on every call, so two calls on the same thread can land on
    // different data sources. A data type other than 1, 2 or 3 yields null, and callers that go on
    // to call a method on the result fail with a NullPointerException.
    if (this.druidDBConfig.getDataType() == 1) {
      /**
       * 单数据源配置类型
       */
      return this.primaryJdbcTemplate;
    } else if (this.druidDBConfig.getDataType() == 2) {
      /**
       * 双数据源配置类型
       */
      if (DataSourceContextHolder.getJdbcType(1).equals("secondary")) {
        // equals is called on the returned value, so getJdbcType(1) must not be null in this mode.
        return this.secondaryJdbcTemplate;
      } else {
        return this.primaryJdbcTemplate;
      }
    } else if (this.druidDBConfig.getDataType() == 3) {
      /**
       * 多数据源分流配置类型
       */
      if (DataSourceContextHolder.getJdbcType(0).equals(SqlStatementType.SELECT.name())) {
        /**
         * 获取当前查询数据源
         */
        DataSource dataSource = AbstractRoutingDataSource.determineReadCurrentLookupKey();
        /**
         * 遍历查询 JdbcTemplate
         */
        for (JdbcTemplate jdbcTemplate : readJdbcTemplates) {
          // Matches by DataSource equality, so a read template is chosen only if it wraps the
          // DataSource returned by determineReadCurrentLookupKey; with no match the first write
          // template is used, and an empty write list then throws IndexOutOfBoundsException.
          if (jdbcTemplate.getDataSource().equals(dataSource)) {
            return jdbcTemplate;
          }
        }
        /**
         * 如果查询没有找到结余数据源，返回未选择的某个写数据源
         */
        return this.writeJdbcTemplates.get(0);
      } else {
        /**
         * 获取当前写入数据源
         */
        DataSource dataSource = AbstractRoutingDataSource.determineWriteCurrentLookupKey();
        /**
         * 遍历写入 JdbcTemplate
         */
        for (JdbcTemplate jdbcTemplate : writeJdbcTemplates) {
          // Same matching for writes; with no match the first read template is returned instead.
          if (jdbcTemplate.getDataSource().equals(dataSource)) {
            return jdbcTemplate;
          }
        }
        /**
         * 如果写入没有找到写数据源，返回未选择的某个读数据源
         */
        return this.readJdbcTemplates.get(0);
      }
    } else {
      // Reached for an unknown data type; see the note at the top of this method.
      return null;
    }
  }

  /**
   * 手动开启事务
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.BEGIN)
  public void beginTransaction() {
    LogUtil.info("----------------------  手动开启事务操作  ----------------------");
    try {
      // The connection is bound to the thread, so the JdbcTemplate calls on the same data source
      // use it until commit or rollBack hands it back.
      DataSource dataSource = this.getJdbcTemplate().getDataSource();
      // A fresh connection is taken straight from the DataSource of the template chosen by the
      // current routing.
      Connection conn = dataSource.getConnection();
      // With auto-commit off, every statement run on this connection waits for commit or rollBack.
      conn.setAutoCommit(false);
      // bindResource throws IllegalStateException when a resource is already bound for this
      // DataSource on the thread, so calling beginTransaction twice without commit or rollBack in
      // between fails.
      TransactionSynchronizationManager.bindResource(dataSource, new ConnectionHolder(conn));
      // Records which DataSource was bound, so commit and rollBack unbind that key even if routing
      // would pick another template by then.
      transactionDataSource.set(dataSource);
    } catch (SQLException E) {
      // On SQLException nothing is bound or recorded, and a later commit or rollBack finds no
      // connection and does nothing beyond its log line.
      E.printStackTrace();
    }
  }

  /**
   * 提交事务
   */
  @SqlAnnotation(type = SqlStatementType.COMMIT)
  public void commit() {
    LogUtil.info("----------------------  手动提交事务操作  ----------------------");
    Connection conn = null;
    try {
      // unbindConnection clears the thread's record before committing, so even a failed commit
      // leaves the thread free to begin a new transaction.
      conn = unbindConnection();
      if (null != conn) {
        conn.commit();
      }
    } catch (SQLException E) {
      E.printStackTrace();
    } finally {
      // Runs whether or not the commit succeeded, restoring auto-commit and closing the
      // connection.
      closeConnection(conn);
    }
  }

  /**
   * 回滚事务
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.ROLLBACK)
  public void rollBack() {
    LogUtil.info("----------------------  Error:100  操作失败,进行回滚操作  ----------------------");
    Connection conn = null;
    try {
      // Same release sequence as commit; with no transaction started, conn stays null and nothing
      // is rolled back.
      conn = unbindConnection();
      if (null != conn) {
        conn.rollback();
      }
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      closeConnection(conn);
    }
  }

  /**
   * 解绑当前线程的事务连接，未开启事务时为null
   */
  private Connection unbindConnection() {
    DataSource dataSource = transactionDataSource.get();
    // The thread-local entry is removed before unbinding, so it does not outlive this call even if
    // unbinding fails.
    transactionDataSource.remove();
    // unbindResourceIfPossible returns null instead of throwing when nothing is bound for the key.
    ConnectionHolder holder = null == dataSource ? null : (ConnectionHolder) TransactionSynchronizationManager.unbindResourceIfPossible(dataSource);
    return null == holder ? null : holder.getConnection();
  }

  /**
   * 恢复自动提交并归还连接池
   */
  private void closeConnection(Connection conn) {
    try {
      if (null != conn) {
        // Auto-commit is restored before close so the connection, when the pool hands it out
        // again, is back in auto-commit mode.
        conn.setAutoCommit(true);
        conn.close();
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * 查询方式一，使用JdbcTemplate 自带的查询方法
   * @param sql 查询sql
   * @return
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.SELECT)
  public List<Map<String, Object>> queryForList(String sql) {
    // Delegates to JdbcTemplate, which keys each row map by column label and keeps SQL NULL as
    // null, unlike the Collection overload below.
    return this.getJdbcTemplate().queryForList(sql);
  }

  /**
   * 查询方式二，使用jdbc进行查询，免去dao层的映射关系
   *
   * @param sql 执行sql
   * @param params 填充参数
   * @return List<Map<String, Object>> 返回集合
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.SELECT)
  public List<Map<String, Object>> queryForList(
      final String sql, final Collection<Object> params) throws ExceptionSQLInvalid {
    PreparedStatement pstmt = null;
    ResultSet resultSet = null;
    Connection conn = null;
    List<Map<String, Object>> list = new ArrayList<>();
    try {
      // Opens its own connection from the routed template's DataSource and closes it in the
      // finally block.
      conn = this.getJdbcTemplate().getDataSource().getConnection();
      pstmt = conn.prepareStatement(sql);
      int k = 1;
      if (null != params) {
        // Parameters are bound by position from 1 in the collection's iteration order; a null
        // collection binds nothing.
        for (Object o : params) {
          pstmt.setObject(k++, o);
        }
      }
      resultSet = pstmt.executeQuery();
      ResultSetMetaData metaData = resultSet.getMetaData();
      final int cols_len = metaData.getColumnCount();
      while (resultSet.next()) {
        Map<String, Object> map = new LinkedHashMap<>();
        // JDBC columns are numbered from 1, hence i + 1.
        for (int i = 0; i < cols_len; i++) {
          String cols_name = metaData.getColumnLabel(i + 1);
          // Values are read by label, so when two columns share a label the map keeps one entry
          // holding the value getObject returns for that label.
          Object cols_value = resultSet.getObject(cols_name);
          if (cols_value == null) {
            // SQL NULL becomes "" in the map: a row (5, NULL) under labels id and name gives
            // {id=5, name=""}.
            cols_value = "";
          }
          map.put(cols_name, cols_value);
        }
        list.add(map);
      }
    } catch (Exception e) {
      LogUtil.error("{}", e.getMessage());
      // Any failure, binding and mapping included, is logged by message and replaced by an
      // ExceptionSQLInvalid that carries the SQL text.
      throw new ExceptionSQLInvalid(sql);
    } finally {
      try {
        if (null != pstmt) {
          pstmt.close();
        }
        if (null != resultSet) {
          resultSet.close();
        }
        if (null != conn) {
          conn.close();
        }
      } catch (SQLException e) {
        e.printStackTrace();
        LogUtil.error("{}", e.getMessage());
        // A failure while closing raises its own ExceptionSQLInvalid.
        throw new ExceptionSQLInvalid("管理连接错误");
      }
    }
    return list;
  }

  /**
   * 使用SQL去数据库查询数据
   *
   * @param sql 执行sql
   * @return
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.SELECT)
  public List<Map<String, Object>> queryForList(
      final String sql, Object... params) {
    // JdbcTemplate binds params in order; unlike the Collection overload, SQL NULL values stay
    // null in the row maps.
    return this.getJdbcTemplate().queryForList(sql, params);
  }

  /**
   * 查询并根据填充映射关系，设置分页的数据集合并返回
   *
   * @param page 封装好的分页对象
   * @param clazz  clazz 填充映射类型
   */
  @Override
  @SuppressWarnings("rawtypes")
  @SqlAnnotation(type = SqlStatementType.NULL)
  public <T> Page<T> query(Page page, final Class<?> clazz) throws ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid, ExceptionSQLInvalid {
    // A null page gets a fresh Page, whose filters and paging values are whatever Page itself
    // starts with.
    if (page == null) {
      page = new Page();
    }
    Map<String, Object> queryFilter = page.getQueryFilter();
    Map<String, Object> queryLikeFilter = page.getQueryLikeFilter();
    // Missing filter maps are replaced by new TreeMaps local to this call; a caller-supplied map
    // is used as is, so the customGroup and customSort keys written below land in the page's own
    // map.
    if (queryFilter == null) {
      queryFilter = new TreeMap<>();
    }
    if (queryLikeFilter == null) {
      queryLikeFilter = new TreeMap<>();
    }
    if (StringUtils.isNotEmpty(page.getGroupExpression())) {
      // Group and sort expressions travel through the exact-match filter loop under reserved keys
      // and are turned into group by and order by clauses there.
      queryFilter.put("customGroup", page.getGroupExpression());
    }

    if (StringUtils.isNotEmpty(page.getSortExpression())) {
      queryFilter.put("customSort", page.getSortExpression());
    }

    // Converts a 1-based page number into a row offset for limit: currPage 3 with pageSize 10
    // gives (3 - 1) * 10 = 20.
    int currPage = (page.getCurrPage() - 1) * page.getPageSize();

    StringBuffer select = new StringBuffer("select").append(" ");
    final StringBuffer countSelect = new StringBuffer(
        "select count(1) as count").append(" ");
    // Case-insensitive set of the entity's column names; every filter key and each group or sort
    // item must be in it, which limits the names pasted into the SQL to mapped columns.
    final Set<String> columns = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    // With a null clazz this set stays empty, so any filter, group or sort key is rejected by
    // checkColumn.
    if (!TypeConvert.isNull(clazz)) {
      String table = EntityUtil.getTable(clazz);
      CustomField[] customFields = EntityUtil.getFieldNames(clazz);
      for (CustomField customField : customFields) {
        if (null != customField.getName()) {
          columns.add(customField.getName().trim());
        }
        // Fields marked getQueryFiled still count as known columns for filtering but are left out
        // of the select list.
        if (!customField.getQueryFiled()) {
          select.append(customField.getName()).append(",");
        }
      }
      // Drops the trailing comma; when every field is query-only the select list is just 1.
      if (select.toString().contains(",")) {
        select = new StringBuffer(select.toString().substring(0,
          select.toString().length() - 1));
      } else {
        select.append("1");
      }
      select.append(" ").append("from").append(" ").append(table).append(" ");
      countSelect.append("from").append(" ").append(table).append(" ");
    }
    // last collects the group by and order by clauses, which go after the where clause.
    final StringBuffer last = new StringBuffer();
    final StringBuffer where = new StringBuffer();
    List<Object> params = new ArrayList<>();
    // Iteration order decides clause order: in the TreeMap made above, customGroup sorts before
    // customSort, so group by precedes order by; a caller's map keeps its own order.
    for (String key : queryFilter.keySet()) {
      if (key.equals("customGroup")) {
        checkColumnList(columns, String.valueOf(queryFilter.get(key)), false);
        last.append("group by").append(" ").append(queryFilter.get(key)).append(" ");
        continue;
      } else if (key.equals("customSort")) {
        checkColumnList(columns, String.valueOf(queryFilter.get(key)), true);
        last.append("order by").append(" ").append(queryFilter.get(key)).append(" ");
        continue;
      }
      checkColumn(columns, key);
      // Each value enters params in the same iteration that writes its placeholder, keeping the
      // two aligned.
      params.add(queryFilter.get(key));
      if (where.toString().length() == 0) {
        where.append("where " + key + " = ?").append(" ");
      } else {
        where.append("and " + key + " = ?").append(" ");
      }
    }
    for (String key : queryLikeFilter.keySet()) {
      checkColumn(columns, key);
      // A value without % gets one appended, giving a prefix match: "ab" binds "ab%", while "%ab"
      // is bound unchanged.
      params.add(queryLikeFilter.get(key).toString().contains("%") ? queryLikeFilter.get(key) : queryLikeFilter.get(key) + "%");
      if (where.toString().length() == 0) {
        where.append("where " + key + " like ?").append(" ");
      } else {
        where.append("and " + key + " like ?").append(" ");
      }
    }
    // The count runs before the limit arguments are added, so it binds only the filter values.
    final Long count = baseDaoRepository.count(countSelect.append(where).toString(), params);
    // limit ?,? takes the offset first and the row count second, bound from currPage and pageSize
    // in that order.
    select.append(where).append(last).append("limit ?,?");
    params.add(currPage);
    params.add(page.getPageSize());
    List<T> list = baseDaoRepository.findEntitys(select.toString(), clazz, params);
    // The startRow and endRow keys are removed from the filter map only after both queries have
    // run.
    queryFilter.remove("startRow");
    queryFilter.remove("endRow");
    page.setData(list);
    page.setTotal(count);
    return page;
  }

  /**
   * 构建实体查询字段并返回关联查询对象
   */
  @Override
  public BaseJPAJoinWhereRepository query(final Class<?> classz) {
    // The bean is fetched from the application context on each call, and its customField_, start_
    // and classz_ holders are reset so entries from an earlier query do not carry over.
    BaseJPARepositoryComplt baseJPARepositoryComplt = (BaseJPARepositoryComplt) BeanContextHolder.getApplicationContext().getBean("baseJPARepositoryComplt");
    baseJPARepositoryComplt.customField_.set(new ArrayList<>());
    baseJPARepositoryComplt.start_.set(0);
    baseJPARepositoryComplt.classz_.set(classz);
    try {
      CustomField[] customFields = EntityUtil.getFieldName(classz);
      for (CustomField customField : customFields) {
        if (!customField.getQueryFiled()) {
          /**
           * 字段名重复时追加别名
           */
          if (baseJPARepositoryComplt.customField_.get().contains(customField.getFieldName())) {
            Integer aliasNumber = baseJPARepositoryComplt.start_.get();
            baseJPARepositoryComplt.customField_.get().add(
                customField.getFieldName()
                    + " as " + customField.getFieldName()
                    + (aliasNumber++));
            // The incremented counter is stored back so the next duplicate gets the next number.
            baseJPARepositoryComplt.start_.set(aliasNumber);
          } else {
            baseJPARepositoryComplt.customField_.get().add(customField.getFieldName());
          }
        }
      }
    } catch (ExceptionCustomFieldMethodInvalid exceptionCustomFieldMethodInvalid) {
      throw new IllegalArgumentException(exceptionCustomFieldMethodInvalid);
    }
    StringBuffer select = new StringBuffer("select").append(" ");
    String table = EntityUtil.getTable(classz);
    int position = 0;
    // Each entry is qualified with the table name and joined by commas, as in "select t.id,t.name
    // as name0 "; with no selectable fields the text stays "select ".
    for (String column : baseJPARepositoryComplt.customField_.get()) {
      position++;
      if (position == baseJPARepositoryComplt.customField_.get().size()) {
        select.append(table).append("."+ column).append(" ");
      } else {
        select.append(table).append("."+ column).append(",");
      }
    }
    // The finished select text is stored on baseJPARepositoryComplt before the join-where bean is
    // returned.
    baseJPARepositoryComplt.select_.set(select);
    return (BaseJPAJoinWhereRepository) BeanContextHolder.getApplicationContext().getBean("baseJPAJoinWhereRepositoryComplt");
  }

  /**
   * 使用BeanPropertyRowMapper映射查询结果
   *
   * @param sql 执行sql
   * @param clazz 填充映射类型
   * @param params 填充参数
   * @return List<T> 返回集合
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.SELECT)
  public <T> List<T> findEntitys(
      final String sql, final Class<T> clazz, Object... params) {
      // BeanPropertyRowMapper creates a clazz instance per row and sets the properties whose names
      // match the column labels, underscored labels matching camel-case properties.
      return this.getJdbcTemplate().query(sql, new BeanPropertyRowMapper(clazz), params);
  }

  /**
   * 使用反射机制进行映射填充，这里会根据字段名自动寻找字段，进行存放
   *
   * @param sql sql语句
   * @param clazz 填充映射的class类型
   * @param params 填充参数
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.SELECT)
  public <T> List<T> findEntitys(
      final String sql, final Class<?> clazz, final Collection<Object> params) throws ExceptionSQLInvalid {
    List<T> list = new ArrayList<>();
    PreparedStatement pstmt = null;
    ResultSet resultSet = null;
    Connection conn = null;
    try {
      int index = 1;
      // Same connection handling and positional binding as the Collection queryForList; rows are
      // turned into entities by createEntity.
      conn = this.getJdbcTemplate().getDataSource().getConnection();
      pstmt = conn.prepareStatement(sql);
      if (!TypeConvert.isNull(params)) {
        for (Object object : params) {
          pstmt.setObject(index++, object);
        }
      }
      resultSet = pstmt.executeQuery();
      list = createEntity(resultSet, clazz);
    } catch (Exception e) {
      LogUtil.error("{}", e.getMessage());
      // Any failure, reflection errors from createEntity included, becomes an ExceptionSQLInvalid
      // carrying the SQL text.
      throw new ExceptionSQLInvalid(sql);
    } finally {
      try {
        if (null != pstmt) {
          pstmt.close();
        }
        if (null != resultSet) {
          resultSet.close();
        }
        if (null != conn) {
          conn.close();
        }
      } catch (SQLException e) {
        LogUtil.error("{}", e.getMessage());
        throw new ExceptionSQLInvalid("关闭连接错误");
      }
    }
    return list;
  }

  @Override
  @SqlAnnotation(type = SqlStatementType.SELECT)
  public <T> T findEntity(
    final String sql, final Class<?> clazz, final Collection<Object> params) throws ExceptionSQLInvalid {
    // Runs the query like the Collection findEntitys but keeps only the first mapped row.
    List<T> list = new ArrayList<>();
    PreparedStatement pstmt = null;
    ResultSet resultSet = null;
    Connection conn = null;
    try {
      int index = 1;
      conn = this.getJdbcTemplate().getDataSource().getConnection();
      pstmt = conn.prepareStatement(sql);
      if (!TypeConvert.isNull(params)) {
        for (Object object : params) {
          pstmt.setObject(index++, object);
        }
      }
      resultSet = pstmt.executeQuery();
      list = createEntity(resultSet, clazz);
      if (list.size() > 0) {
        // The return sits inside try, so the finally block still closes everything; a close
        // failure there throws and replaces this return value.
        return list.get(0);
      }
    } catch (Exception e) {
      LogUtil.error("{}", e.getMessage());
      throw new ExceptionSQLInvalid(sql);
    } finally {
      try {
        if (null != pstmt) {
          pstmt.close();
        }
        if (null != resultSet) {
          resultSet.close();
        }
        if (null != conn) {
          conn.close();
        }
      } catch (SQLException e) {
        LogUtil.error("{}", e.getMessage());
        throw new ExceptionSQLInvalid("关闭连接错误");
      }
    }
    // Reached when the query returns no rows.
    return null;
  }

  /**
   * 加载实体信息
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.SELECT)
  public <T> T findEntity(
      final String sql, final Class<T> clazz, Object... params) {
    // All rows are mapped before the first is taken, so the SQL itself should narrow the result
    // when one row is wanted; no rows gives null.
    List<T> T = this.getJdbcTemplate().query(sql, new BeanPropertyRowMapper(clazz), params);
    if (null != T && T.size() > 0) {
      return T.get(0);
    }
    return null;
  }

  @Override
  @SqlAnnotation(type = SqlStatementType.NULL)
  public <T> T findEntity(final Class<T> clazz, Object id) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid, ExceptionSQLInvalid, ExceptionCustomFieldFailInvalid {
    // Rejects an id that TypeConvert.isNull reports as empty before any SQL is built.
    if (TypeConvert.isNull(id)) {
      throw new ExceptionCustomFieldNotNullInvalid("id");
    }
    CustomField[] customFields = EntityUtil.getFieldNames(clazz);
    StringBuffer sql = new StringBuffer("select ");
    String ids = null;
    for (CustomField customField : customFields) {
      // Only selectable fields are listed and the key column is looked up among them, so a primary
      // key marked query-only is reported as not found.
      if (!customField.getQueryFiled()) {
        sql.append(customField.getName() + ",");
        if (customField.getIsPrimaryKey()) {
          // With several primary-key fields the last one wins.
          ids = customField.getName();
        }
      }
    }
    if (TypeConvert.isNull(ids)) {
      throw new ExceptionCustomFieldFailInvalid("@Id is not found");
    }
    // Removes the trailing comma, then adds table and key condition: fields id (key) and name on
    // table t give "select id,name from t where id = ? ".
    sql = new StringBuffer(sql.toString().substring(0, sql.toString().length() - 1));
    sql.append(" from " + EntityUtil.getTable(clazz)).append(" where ").append(ids).append(" = ? ");
    Collection<Object> collection = new ArrayList<>();
    collection.add(id);
    return baseDaoRepository.findEntity(sql.toString(), clazz, collection);
  }

  /**
   * 加载实体信息
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.NULL)
  public <T> List<T> findEntitys(final Serializable serializable) throws ExceptionSQLInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid {
    // getClass runs first, so a null entity throws NullPointerException here.
    Class<? extends Serializable> clazz = serializable.getClass();
    CustomField[] customFields = EntityUtil.getFieldNames(serializable);
    StringBuffer sql = new StringBuffer("select ");
    // When TypeConvert.isNull reports the entity as empty, every column is selected with no
    // condition.
    if (TypeConvert.isNull(serializable)) {
      for (CustomField customField : customFields) {
        sql.append(customField.getName() + ",");
      }
      String sql_ = sql.toString().substring(0, sql.toString().length() - 1);
      return baseDaoRepository.findEntitys(sql_ + " from " + EntityUtil.getTable(clazz) + "", (Class<T>) clazz);
    }
    StringBuffer where = new StringBuffer();
    Collection<Object> collection = new ArrayList<>();
    int k = 0;
    for (CustomField customField : customFields) {
      // Unlike findEntity by id, every field is selected here, query-only fields included.
      sql.append(customField.getName() + ",");
      // Each field with a value adds an equality test joined by and; an instance whose fields are
      // all null leaves the where clause empty and matches every row.
      if (!TypeConvert.isNull(customField.getValue())) {
        if (k == 0) {
          where.append(" where ");
        } else {
          where.append(" and ");
        }
        where.append(customField.getName() + " = ? ");
        collection.add(customField.getValue());
        k++;
      }
    }
    // Example: fields id and name with only name set to "a" on table t give "select id,name from t
    // where name = ? " with params ["a"].
    sql = new StringBuffer(sql.toString().substring(0, sql.toString().length() - 1));
    sql.append(" from " + EntityUtil.getTable(clazz)).append(where);
    List<T> T = baseDaoRepository.findEntitys(sql.toString(), clazz, collection);
    return T;
  }

  /**
   * 加载实体信息
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.NULL)
  public <T> T findEntity(final Serializable serializable) throws ExceptionSQLInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid {
    // Same SQL building as findEntitys by example; the first matching row, or null, is returned.
    Class<? extends Serializable> clazz = serializable.getClass();
    CustomField[] customFields = EntityUtil.getFieldNames(serializable);
    StringBuffer sql = new StringBuffer("select ");
    if (TypeConvert.isNull(serializable)) {
      for (CustomField customField : customFields) {
        sql.append(customField.getName() + ",");
      }
      String sql_ = sql.toString().substring(0, sql.toString().length() - 1);
      List<T> list = baseDaoRepository.findEntitys(sql_ + " from " + EntityUtil.getTable(clazz) + "", (Class<T>) clazz);
      return list.size() > 0 ? list.get(0) : null;
    }
    StringBuffer where = new StringBuffer();
    Collection<Object> collection = new ArrayList<>();
    int k = 0;
    for (CustomField customField : customFields) {
      sql.append(customField.getName() + ",");
      if (!TypeConvert.isNull(customField.getValue())) {
        if (k == 0) {
          where.append(" where ");
        } else {
          where.append(" and ");
        }
        where.append(customField.getName() + " = ? ");
        collection.add(customField.getValue());
        k++;
      }
    }
    sql = new StringBuffer(sql.toString().substring(0, sql.toString().length() - 1));
    sql.append(" from " + EntityUtil.getTable(clazz)).append(where);
    // All matches are fetched and mapped before the first is kept.
    List<T> list = baseDaoRepository.findEntitys(sql.toString(), clazz, collection);
    return list.size() > 0 ? list.get(0) : null;
  }

  /**
   * 根据id删除实体信息
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.NULL)
  public int delete(final Class<?> clazz, Object id) {
    String table = EntityUtil.getTable(clazz);
    // Deletes by the entity's declared primary-key column, "id" when none is declared.
    String ids = "id";
    // With several primary-key fields the last one wins.
    for (CustomField customField : EntityUtil.getFieldNames(clazz)) {
      if (customField.getIsPrimaryKey()) {
        ids = customField.getName();
      }
    }
    // For table t with key column uid this gives "DELETE FROM t WHERE uid = ?".
    String sql = "DELETE FROM " + table + " WHERE " + ids + " = ?";
    return baseDaoRepository.delete(sql, id);
  }

  /**
   * 根据实体非空字段删除实体信息
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.NULL)
  public int delete(final Serializable serializable) throws ExceptionCustomFieldValueInvalid {
    Class<? extends Serializable> tClass = serializable.getClass();
    Collection<Object> value = new ArrayList<>();
    StringBuffer sql = new StringBuffer("delete from ").append(EntityUtil.getTable(tClass));
    CustomField[] customFields = EntityUtil.getFieldNames(serializable);
    int k = 0;
    // Each field with a non-null value adds an equality condition. If no field has a value, the
    // call fails instead of deleting every row in the table.
    for (CustomField customField : customFields) {
      Object id_value = customField.getValue();
      if (!TypeConvert.isNull(id_value)) {
        if (k == 0) {
          sql.append(" where ");
        } else {
          sql.append(" and ");
        }
        // An instance with id null and name "a" on table t gives "delete from t where name = ? "
        // bound with "a".
        sql.append(customField.getName() + " = ? ");
        value.add(id_value);
        k++;
      }
    }
    if (k == 0) {
      throw new ExceptionCustomFieldValueInvalid("delete 条件不能为空");
    }
    // Returns the count reported by the update; any non-positive value comes back as 0.
    k = baseDaoRepository.delete(sql.toString(), value);
    if (k > 0) {
      return k;
    }
    return 0;
  }

  /**
   * 删除操作
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.DELETE)
  public int delete(final String sql) {
    // Run as an update so the affected-row count is returned.
    return this.getJdbcTemplate().update(sql);
  }

  /**
   * 删除操作
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.DELETE)
  public int delete(final String sql, final Object... params) {
    return this.getJdbcTemplate().update(sql, params);
  }

  /**
   * 根据相关SQL删除指定信息
   *
   * @param sql 删除sql
   * @param params 填充参数
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.DELETE)
  public int delete(final String sql, final Collection<Object> params) {
    // Delegates to update on this object, whose setter iterates params without a null check, so
    // params must not be null.
    return this.update(sql, params);
  }

  /**
   * 查询SQL运行记录条数
   *
   * @param sql 执行sql
   * @return Long 返回统计记录条数(如果没有查询到返回0L)
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.SELECT)
  public Long count(final String sql, final Collection<Object> params)
      throws ExceptionSQLInvalid {
    PreparedStatement pstmt = null;
    ResultSet resultSet = null;
    Connection conn = null;
    try {
      // Same connection handling and binding as the Collection queryForList.
      conn = this.getJdbcTemplate().getDataSource().getConnection();
      pstmt = conn.prepareStatement(sql);
      int k = 1;
      if (null != params) {
        for (Object o : params) {
          pstmt.setObject(k++, o);
        }
      }
      resultSet = pstmt.executeQuery();
      if (resultSet.next()) {
        // Returns the first column of the first row; JDBC getLong gives 0 for SQL NULL.
        return resultSet.getLong(1);
      }
    } catch (Exception e) {
      LogUtil.error("{}", e.getMessage());
      throw new ExceptionSQLInvalid(sql);
    } finally {
      try {
        if (null != pstmt) {
          pstmt.close();
        }
        if (null != resultSet) {
          resultSet.close();
        }
        if (null != conn) {
          conn.close();
        }
      } catch (SQLException e) {
        e.printStackTrace();
        LogUtil.error("{}", e.getMessage());
        throw new ExceptionSQLInvalid("关闭连接错误");
      }
    }
    // Reached when the query returns no rows.
    return 0L;
  }

  /**
   * 查询SQL运行记录条数
   *
   * @param sql 执行sql
   * @return Long 返回统计记录条数(如果没有查询到返回0L)
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.SELECT)
  public Long count(final String sql, final Object... params) {
    // queryForRowSet reads the result into a disconnected SqlRowSet, so no connection stays open
    // while the first column is read.
    SqlRowSet sqlRowSet = this.getJdbcTemplate().queryForRowSet(sql, params);
    if (sqlRowSet.next()) {
      return sqlRowSet.getLong(1);
    }
    return 0L;
  }

  /**
   * 查询SQL运行记录条数
   *
   * @param sql 执行sql
   * @return Long 返回统计记录条数(如果没有查询到返回0L)
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.SELECT)
  public Long count(final String sql) {
    // Same as the varargs count, without parameters.
    SqlRowSet sqlRowSet = this.getJdbcTemplate().queryForRowSet(sql);
    if (sqlRowSet.next()) {
      return sqlRowSet.getLong(1);
    }
    return 0L;
  }

  /**
   * 查询SQL运行记录条数
   *
   * @param serializable 实体信息
   * @return Long 返回统计记录条数(如果没有查询到返回0L)
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.NULL)
  public Long count(final Serializable serializable) throws ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid, ExceptionSQLInvalid {
    // getClass dereferences the entity first, so null throws NullPointerException.
    Class<? extends Serializable> clazz = serializable.getClass();
    CustomField[] customFields = EntityUtil.getFieldNames(serializable);
    StringBuffer sql = new StringBuffer("select count(1) as count");
    if (TypeConvert.isNull(serializable)) {
      // When TypeConvert.isNull reports the entity as empty, the whole table is counted with no
      // condition.
      return baseDaoRepository.count(sql + " from " + EntityUtil.getTable(clazz) + "");
    }
    StringBuffer where = new StringBuffer();
    Collection<Object> collection = new ArrayList<>();
    int k = 0;
    for (CustomField customField : customFields) {
      // Each field with a value adds an equality test, and its value is bound in the same order as
      // its placeholder.
      if (!TypeConvert.isNull(customField.getValue())) {
        if (k == 0) {
          where.append(" where ");
        } else {
          where.append(" and ");
        }
        where.append(customField.getName() + " = ? ");
        collection.add(customField.getValue());
        k++;
      }
    }
    sql = new StringBuffer(sql.toString().substring(0, sql.toString().length() - 1));
    sql.append(" from " + EntityUtil.getTable(clazz)).append(where);
    // Runs through the Collection count, which returns 0 when no row comes back.
    return baseDaoRepository.count(sql.toString(), collection);
  }

  /**
   * 使用SQL去数据库查询
   *
   * @param sql 执行sql
   * @return SqlRowSet 查询结果集
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.SELECT)
  public SqlRowSet queryForRowSet(final String sql, final Object... params) {
    // The result is a disconnected SqlRowSet, readable after the connection has gone back.
    return this.getJdbcTemplate().queryForRowSet(sql, params);
  }

  /**
   * 修改和删除数据信息
   *
   * @param sql 相关操作的sql语句
   * @param params 填充参数
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.UPDATE)
  public int update(final String sql, final Collection<Object> params) {
    // The setter binds params by position from 1 in iteration order; a null collection throws
    // NullPointerException inside the loop.
    return this.getJdbcTemplate().update(sql, new PreparedStatementSetter() {
      public void setValues(PreparedStatement preparedStatement)
          throws SQLException {
        int i = 1;
        for (Object obj : params) {
          preparedStatement.setObject(i, obj);
          i++;
        }
      };
    });
  }

  /**
   * 修改和删除数据信息
   *
   * @param sql 相关操作的sql语句
   * @param params 填充参数
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.UPDATE)
  public int update(final String sql, final Object... params) {
    return this.getJdbcTemplate().update(sql, params);
  }

  /**
   * 根据sql添加相关数据
   *
   * @param sql 添加操作的sql语句
   * @param params 填充参数
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.INSERT)
  public int insert(final String sql, final Collection<Object> params) {
    // Unlike update, a null collection simply binds nothing.
    return this.getJdbcTemplate().update(sql, new PreparedStatementSetter() {
      public void setValues(PreparedStatement ps) throws SQLException {
        int k = 1;
        if (null != params) {
          for (Object o : params) {
            ps.setObject(k++, o);
          }
        }
      }
    });
  }

  /**
   * 根据sql添加相关数据
   *
   * @param sql 添加操作的sql语句
   * @param params 填充参数
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.INSERT)
  public int insert(final String sql, final Object... params) {
    // A null varargs array binds nothing as well.
    return this.getJdbcTemplate().update(sql, new PreparedStatementSetter() {
      @Override
      public void setValues(PreparedStatement ps) throws SQLException {
        int k = 1;
        if (null != params) {
          for (Object o : params) {
            ps.setObject(k++, o);
          }
        }
      }
    });
  }

  /**
   * 根据sql添加相关数据并返回插入数据的主键
   *
   * @param sql 添加操作的sql语句
   * @param params 填充参数
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.INSERT)
  public Number insertForKey(final String sql, final Collection<Object> params) {
    // The statement is prepared with RETURN_GENERATED_KEYS so the driver reports the new key into
    // keyHolder.
    GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
    this.getJdbcTemplate().update(new PreparedStatementCreator() {

      @Override
      public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql,
          Statement.RETURN_GENERATED_KEYS);
        int k = 1;
        if (!TypeConvert.isNull(params)) {
          for (Object param : params) {
            ps.setObject(k++, param);
          }
        }
        return ps;
      }
    }, keyHolder);
    // getKey returns null when no key came back and throws when the driver reports more than one
    // key.
    return keyHolder.getKey();
  }

  /**
   * 根据sql添加相关数据并返回插入数据的主键
   *
   * @param sql 添加操作的sql语句
   * @param params 填充参数
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.INSERT)
  public Number insertForKey(final String sql, final Object... params) {
    // Same as the Collection overload, with the varargs array as parameters.
    GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
    this.getJdbcTemplate().update(new PreparedStatementCreator() {

      @Override
      public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql,
          Statement.RETURN_GENERATED_KEYS);
        int k = 1;
        if (!TypeConvert.isNull(params)) {
          for (Object param : params) {
            ps.setObject(k++, param);
          }
        }
        return ps;
      }
    }, keyHolder);
    return keyHolder.getKey();
  }

  /**
   * 新增数据信息
   *
   * @param serializable 实体数据信息
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.NULL)
  public <T> T save(final Serializable serializable) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldMethodInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid {
    Class<? extends Serializable> tClass = serializable.getClass();
    Collection<String> columns = new ArrayList<>();
    Collection<Object> value = new ArrayList<>();
    Object id_value = "";
    boolean au = false;
    Method setMethod = null;
    String type = null;
    String entity = EntityUtil.getTable(tClass);
    CustomField[] customFields = EntityUtil.getFieldNames(serializable);
    // One pass over the fields checks keys and required values and collects the non-null,
    // selectable columns for the insert.
    for (CustomField customField : customFields) {
      if (customField.getIsPrimaryKey()) {
        id_value = customField.getValue();
        // For an automatic key the setter and type name are kept so the generated key can be
        // written back; when no value is set the key column is left out of the insert and the
        // checks below are skipped for it.
        if (customField.getAutomatic()) {
          au = true;
          setMethod = customField.getSetMethod();
          type = customField.getType();
          if (TypeConvert.isNull(id_value)) {
            continue;
          }
        } else {
          // A non-automatic key must carry a value.
          if (TypeConvert.isNull(id_value)) {
            throw new ExceptionCustomFieldNotNullInvalid(customField.getName());
          }
        }
      }
      if (customField.getNotNull()) {
        if (TypeConvert.isNull(customField.getValue())) {
          throw new ExceptionCustomFieldNotNullInvalid(customField.getName());
        } else {
          String regex = customField.getNotNullRegex();
          if (!TypeConvert.isNull(regex)) {
            // Pattern.matches needs the whole string form of the value to match the regex, not
            // just part of it.
            if (!Pattern.matches(regex, customField.getValue().toString())) {
              throw new ExceptionCustomFieldFailInvalid(customField.getName());
            }
          }
        }
      }
      // Only non-null values become columns, so a null field is left out of the INSERT and its
      // column takes the database default.
      if (null != customField.getValue()) {
        if (!customField.getQueryFiled()) {
          columns.add(customField.getName());
          value.add(customField.getValue());
        }
      }
    }
    // Example: table t, automatic Long id unset and name "a" give "INSERT INTO t ( name )  VALUES(
    // ? ) ".
    String insertSql = getInsertSql(entity, columns);
    if (au) {
      // Automatic keys go through insertForKey so the generated key comes back; a null or
      // non-positive key makes save return null.
      Number number = baseDaoRepository.insertForKey(insertSql, value);
      if (null != number) {
        if (number.intValue() > 0) {
          try {
            // The key is converted to the field's declared simple type name before the setter is
            // invoked.
            switch (type) {
              case "String":
                setMethod.invoke(serializable, number.toString());
                break;
              case "Long":
                if (TypeConvert.isNull(number)) {
                  setMethod.invoke(serializable, null);
                  break;
                }
                // A generated key 7 on a Long id field calls the setter with 7L.
                setMethod.invoke(serializable, number.longValue());
                break;
              case "long":
                setMethod.invoke(serializable, number.longValue());
                break;
              case "int":
                setMethod.invoke(serializable, number.intValue());
                break;
              case "Integer":
                if (TypeConvert.isNull(number)) {
                  setMethod.invoke(serializable, null);
                  break;
                }
                setMethod.invoke(serializable, number.intValue());
                break;
            }
            return (T) serializable;
          } catch (IllegalAccessException e) {
            LogUtil.error("error : {}", e.getMessage());
            // Reflection failures are logged and reported as ExceptionCustomFieldMethodInvalid
            // naming the setter.
            throw new ExceptionCustomFieldMethodInvalid(setMethod.getName());
          } catch (InvocationTargetException e) {
            LogUtil.error("error : {}", e.getMessage());
            throw new ExceptionCustomFieldMethodInvalid(setMethod.getName());
          }
        }
        return null;
      }
    } else {
      // Without an automatic key, save returns the entity when at least one row was inserted,
      // otherwise null.
      int k = baseDaoRepository.insert(insertSql, value);
      if (k > 0) {
        return (T) serializable;
      }
    }
    return null;
  }

  /**
   * 修改数据信息
   *
   * @param serializable 实体信息
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.NULL)
  public <T> T update(final Serializable serializable) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid {
    Class<? extends Serializable> tClass = serializable.getClass();
    Collection<Object> value = new ArrayList<>();
    StringBuffer sql = new StringBuffer("update ").append(EntityUtil.getTable(tClass)).append(" set ");
    CustomField[] customFields = EntityUtil.getFieldNames(serializable);
    String ids_name = null;
    Object ids_value = null;
    for (CustomField customField : customFields) {
      String id_name = customField.getName();
      Object id_value = customField.getValue();
      // The key field is kept out of the set list and used only in the where clause; it must have
      // a value.
      if (customField.getIsPrimaryKey()) {
        ids_name = id_name;
        ids_value = id_value;
        if (TypeConvert.isNull(ids_value)) {
          throw new ExceptionCustomFieldNotNullInvalid(id_name);
        }
        continue;
      }
      // Only non-null fields are set, so a null field leaves its column unchanged.
      if (null != id_value) {
        sql.append(id_name).append(" = ?,");
        // A non-null value that TypeConvert.isNull reports as empty is written as "".
        value.add(TypeConvert.isNull(id_value) ? "" : id_value);
      }
    }
    if (TypeConvert.isNull(ids_value)) {
      // Reached only when no field is marked as primary key, since a key with a null value already
      // failed above.
      throw new ExceptionCustomFieldInvalid(" entity class Must setting @Id ");
    }
    // Example: id 3, name "x" and age null on table t give "update t set name = ? where id = ? "
    // with params ["x", 3].
    sql = new StringBuffer(sql.toString().substring(0, sql.toString().length() - 1));
    sql.append(" where ").append(ids_name).append(" = ? ");
    value.add(ids_value);
    int k = baseDaoRepository.update(sql.toString(), value);
    // Returns the entity when a row was changed, otherwise null.
    if (k > 0) {
      return (T) serializable;
    }
    return null;
  }

  /**
   * 相关新增、修改操作<br>
   * 如果存在ID字段且数据库内存在指定数据时执行update操作<br>
   * 否则执行save操作
   *
   * @param serializable 实体信息
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.NULL)
  public <T> T saveOrUpdate(final Serializable serializable) throws ExceptionCustomFieldNotNullInvalid, ExceptionCustomFieldMethodInvalid, ExceptionCustomFieldInvalid, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldFailInvalid {
    Class<? extends Serializable> tClass = serializable.getClass();
    String table = EntityUtil.getTable(tClass);
    CustomField[] customFields = EntityUtil.getFieldNames(serializable);
    // The first primary-key field decides the outcome; later fields are not examined.
    for (CustomField customField : customFields) {
      if (customField.getIsPrimaryKey()) {
        if (customField.getAutomatic()) {
          // An automatic key with no value means insert, and save then writes the generated key
          // back.
          if (TypeConvert.isNull(customField.getValue())) {
            return baseDaoRepository.save(serializable);
          } else {
            // An existing key value is checked with a count on the key column; zero rows means
            // save, otherwise update.
            Long count = baseDaoRepository.count("select count(" + customField.getName()
                + ") from " + table + " where " + customField.getName() + " = ? ", customField.getValue());
            if (count <= 0) {
              return baseDaoRepository.save(serializable);
            } else {
              return baseDaoRepository.update(serializable);
            }
          }
        } else {
          // The || short-circuits: a missing non-automatic key goes straight to save, where it
          // fails its not-null check, and the count runs only when a value is present.
          if (TypeConvert.isNull(customField.getValue()) || baseDaoRepository.count("select count(" + customField.getName()
              + ") from " + table + " where " + customField.getName() + " = ? ", customField.getValue()) <= 0) {
            return baseDaoRepository.save(serializable);
          } else {
            return baseDaoRepository.update(serializable);
          }
        }
      }
    }
    // Reached only when no field is marked as primary key.
    throw new ExceptionCustomFieldInvalid(" @Id 必须设置 ");
  }

  /**
   * 批量处理数据
   *
   * @param sql sql数据数组
   * @return
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.UPDATE)
  public int[] batchUpdate(final String... sql) {
    // Each string is a complete statement; the result holds one update count per statement.
    return this.getJdbcTemplate().batchUpdate(sql);
  }

  /**
   * 批量操作
   *
   * @param sql 要执行的sql
   * @param pss 设置sql填充参数
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.UPDATE)
  public int[] batchUpdate(final String sql, final BatchPreparedStatementSetter pss) {
    // pss supplies the batch size and sets the parameters for each row index.
    return this.getJdbcTemplate().batchUpdate(sql, pss);
  }

  /**
   * 批量操作
   *
   * @param sql 要执行的sql
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.UPDATE)
  public int[] batchUpdate(final String sql, final List<Object[]> batchArgs) {
    // Each Object[] is one parameter row for the same statement.
    return this.getJdbcTemplate().batchUpdate(sql, batchArgs);
  }

  /**
   * 批量操作
   *
   * @param sql 要执行的sql
   * @param batchArgs
   * @param argTypes 设置填充参数类型,常用如：Types.VARCHAR
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.UPDATE)
  public int[] batchUpdate(final String sql, final List<Object[]> batchArgs, final int[] argTypes) {
    // argTypes gives the java.sql.Types code for each parameter position, shared by all rows.
    return this.getJdbcTemplate().batchUpdate(sql, batchArgs, argTypes);
  }

  /**
   * 批量操作
   *
   * @param sql 要执行的sql
   * @param batchArgs
   * @param batchSize 批次量
   * @param pss
   */
  @Override
  @SqlAnnotation(type = SqlStatementType.UPDATE)
  public <T> int[][] batchUpdate(final String sql, final Collection<T> batchArgs, final int batchSize,
      final ParameterizedPreparedStatementSetter<T> pss) {
    // batchArgs is sent in chunks of batchSize; the outer array has one entry per chunk and each
    // inner array the counts within it.
    return this.getJdbcTemplate().batchUpdate(sql, batchArgs, batchSize, pss);
  }

  /**
   * 分页SQL拼写
   *
   * @param querySql
   * @param params
   * @param pagerMap
   * @return String
   */
  @Override
  public String getMySQLPageSQL(final String querySql, final Collection<Object> params, final Map<String, Integer> pagerMap) {
    // An empty query returns "" and leaves params untouched.
    if (TypeConvert.isNull(querySql)) {
      return "";
    }
    // Appends offset and row count to the caller's collection, so they must follow any
    // placeholders already in querySql; currPage is used as the offset as is, not multiplied by
    // pageSize.
    params.add(pagerMap.get("currPage"));
    params.add(pagerMap.get("pageSize"));
    // currPage 20 with pageSize 10 binds limit 20,10, rows 21 to 30.
    return querySql + " limit ?,? ";
  }

  /**
   * 分页SQL拼写
   *
   * @param querySql 需要分页的sql
   * @param pagerMap 分页参数 页码、量
   * @return String 分页sql
   */
  @Override
  public String getMySQLPageSQL(final String querySql, final Map<String, Integer> pagerMap) {
    if (TypeConvert.isNull(querySql)) {
      return "";
    }
    // The values are written into the SQL text; a missing map entry appears as null.
    return querySql + " limit " + pagerMap.get("currPage") + "," + pagerMap.get("pageSize") + "";
  }

  /**
   * 提供MySql的INSERT语句拼接
   *
   * @param tableName 表名
   * @param columnName 列名
   * @return String 条件 INSERT
   */
  @Override
  public String getInsertSql(final String tableName, final Collection<String> columnName) {
    // One ? per column: table t with columns a and b gives "INSERT INTO t ( a,b )  VALUES( ?,? )
    // ".
    String[] placeholders = new String[columnName.size()];
    Arrays.fill(placeholders, "?");
    final StringBuffer sql = new StringBuffer("INSERT INTO ");
    return sql.append(tableName)
        .append(" ( ")
        .append(join(",", columnName))
        .append(" ) ")
        .append(" VALUES( ")
        .append(join(",", placeholders))
        .append(" ) ").toString();
  }

  /**
   * 提供MySql的INSERT语句拼接
   *
   * @param tableName 表名
   * @param columnName 列名
   * @return String 条件 INSERT
   */
  @Override
  public String getInsertSql(final String tableName, final Object... columnName) {
    // Columns go through the varargs join, which writes each element by its string form.
    String[] placeholders = new String[columnName.length];
    Arrays.fill(placeholders, "?");
    final StringBuffer sql = new StringBuffer("INSERT INTO ");
    return sql.append(tableName)
        .append(" ( ")
        .append(join(",", columnName))
        .append(" ) ")
        .append(" VALUES( ")
        .append(join(",", placeholders))
        .append(" ) ").toString();
  }

  /**
   * 提供MySql的UPDATE语句拼接
   *
   * @param tableName 表名
   * @param columnName 列名
   * @return String 条件 UPDATE
   */
  @Override
  public String getUpdateSql(final String tableName, final Collection<String> columnName) {
    // join with " = ?," cuts only its last character, which leaves the placeholders: columns a and
    // b give "UPDATE t SET a = ?,b = ? WHERE ID = ? ".
    String[] placeholders = new String[columnName.size()];
    Arrays.fill(placeholders, "?");
    final StringBuffer sql = new StringBuffer("UPDATE ");
    return sql.append(tableName)
        .append(" SET ")
        .append(join(" = ?,", columnName))
        .append(" WHERE ID = ? ").toString();
  }

  /**
   * 提供MySql的UPDATE语句拼接
   *
   * @param tableName 表名
   * @param columnName 列名
   * @return String 条件 UPDATE
   */
  @Override
  public String getUpdateSql(final String tableName, final Object... columnName) {
    // Same result with varargs columns; the final ? binds the ID value after the column values.
    String[] placeholders = new String[columnName.length];
    Arrays.fill(placeholders, "?");
    final StringBuffer sql = new StringBuffer("UPDATE ");
    return sql.append(tableName)
        .append(" SET ")
        .append(join(" = ?,", columnName))
        .append(" WHERE ID = ? ").toString();
  }

  /**
   * Join多个字符串
   *
   * @param delimiter <TYPE>delimiter</TYPE>多个字符串之间的分割符
   * @param elements <TYPE>elements</TYPE>多个含插入join的字符串
   * @return 一个新的字符串
   */
  public String join(CharSequence delimiter, Iterable<? extends CharSequence> elements) {
    // Appends the delimiter after every element and then cuts one character, so only a
    // single-character delimiter is removed in full; a longer one keeps all but its last
    // character, as getUpdateSql relies on.
    final StringBuffer sb = new StringBuffer();
    if (TypeConvert.isNull(elements)) {
      return "";
    }
    final Iterator<? extends CharSequence> iterator = elements.iterator();
    while (iterator.hasNext()) {
      sb.append(iterator.next()).append(delimiter);
    }
    // "," over a and b builds "a,b," and returns "a,b".
    return sb.toString().substring(0, sb.length() - 1);
  }

  /**
   * Join多个字符串
   *
   * @param delimiter <TYPE>delimiter</TYPE>多个字符串之间的分割符
   * @param elements <TYPE>elements</TYPE>多个含插入join的字符串
   * @return 一个新的字符串
   */
  public String join(CharSequence delimiter, Object... elements) {
    final StringBuffer sb = new StringBuffer();
    // An empty array returns "" here because the final substring would otherwise cut to a negative
    // end index.
    if (TypeConvert.isNull(elements) || elements.length == 0) {
      return "";
    }
    for (Object element : elements) {
      // Elements are appended by their string form, so a null element shows as "null".
      sb.append(element).append(delimiter);
    }
    return sb.toString().substring(0, sb.length() - 1);
  }

  /**
   * 组装实体集合
   *
   * @param resultSet 查询数据对象
   * @param clazz 相关实体类型
   * @return List<T> 填充的实体集合
   * @throws SQLException sql异常
   * @throws IllegalAccessException 访问异常
   * @throws InstantiationException 实例化异常
   * @throws NoSuchFieldException 找不到该字段异常
   * @throws ExceptionCustomFieldValueInvalid
   * @throws ExceptionCustomFieldMethodInvalid
   */
  @SuppressWarnings("unchecked")
  private <T> List<T> createEntity(
    ResultSet resultSet, final Class<?> clazz)
    throws SQLException, IllegalAccessException, InstantiationException, NoSuchFieldException, ExceptionCustomFieldValueInvalid, ExceptionCustomFieldMethodInvalid {
    List<T> list = new ArrayList<>();
    T resultT = null;
    // Field metadata is read once and reused for every row.
    CustomField[] customFields = EntityUtil.getFieldNames(clazz);
    while (resultSet.next()) {
      // Class.newInstance needs an accessible no-argument constructor.
      resultT = (T) clazz.newInstance();
      for (CustomField customField : customFields) {
        // getDeclaredField finds only fields declared on clazz itself, not inherited ones, and a
        // missing field throws outside the try, ending the whole mapping.
        Field field = clazz.getDeclaredField(customField.getFieldName());
        field.setAccessible(true);
        try {
          // Values are read by column name; a column absent from the result throws inside the try
          // and lands in the catch below, which is how unselected fields end up null.
          if (TypeConvert.isNull(resultSet.getObject(customField.getName()))) {
            field.set(resultT, null);
          } else {
            // Picks a ResultSet getter by the field's simple type name; a Date field receives a
            // java.sql.Timestamp, a subclass of java.util.Date.
            switch (customField.getType()) {
              case "Integer":
                field.set(resultT, resultSet.getInt(customField.getName()));
                break;
              case "int":
                field.set(resultT, resultSet.getInt(customField.getName()));
                break;
              case "String":
                field.set(resultT, resultSet.getString(customField.getName()));
                break;
              case "Date":
                field.set(resultT, resultSet.getTimestamp(customField.getName()));
                break;
              case "Long":
                field.set(resultT, resultSet.getLong(customField.getName()));
                break;
              case "long":
                field.set(resultT, resultSet.getLong(customField.getName()));
                break;
              case "Array":
                field.set(resultT, resultSet.getArray(customField.getName()));
                break;
              case "BigDecimal":
                field.set(resultT, resultSet.getBigDecimal(customField.getName()));
                break;
              case "Boolean":
                field.set(resultT, resultSet.getBoolean(customField.getName()));
                break;
              case "boolean":
                field.set(resultT, resultSet.getBoolean(customField.getName()));
                break;
              case "Byte":
                field.set(resultT, resultSet.getByte(customField.getName()));
                break;
              case "byte":
                field.set(resultT, resultSet.getByte(customField.getName()));
                break;
              case "Double":
                field.set(resultT, resultSet.getDouble(customField.getName()));
                break;
              case "double":
                field.set(resultT, resultSet.getDouble(customField.getName()));
                break;
              case "Float":
                field.set(resultT, resultSet.getFloat(customField.getName()));
                break;
              case "float":
                field.set(resultT, resultSet.getFloat(customField.getName()));
                break;
              case "BigInteger":
                // BigInteger values are read as BigDecimal and cut to their integer part by
                // toBigInteger.
                field.set(resultT, resultSet.getBigDecimal(customField.getName()).toBigInteger());
                break;
              default:
                // Any other type name is set from getObject, so the driver's Java type must be
                // assignable to the field.
                field.set(resultT, resultSet.getObject(customField.getName()));
            }
          }
        } catch (Exception e) {
          // A failure while reading or converting the column is caught, and the field is then set
          // to null whether or not it carries NotQuery.
          if (field.isAnnotationPresent(NotQuery.class)) {
            field.set(resultT, null);
          } else {
            field.set(resultT, null);
          }
        }
      }
      list.add(resultT);
    }
    return list;
  }

  /**
   * The lookup trims the name and ignores case; a null or unknown name throws ExceptionSQLInvalid
   * carrying it, "null" for null.
   */
  private static void checkColumn(Set<String> columns, String column) throws ExceptionSQLInvalid {
    if (null == column || !columns.contains(column.trim())) {
      throw new ExceptionSQLInvalid(String.valueOf(column));
    }
  }

  private static void checkColumnList(Set<String> columns, String expression, boolean withDirection) throws ExceptionSQLInvalid {
    // Splits on commas, then each item on whitespace: "name desc, id" passes as a sort, while
    // "name desc" fails as a group because a direction is allowed only when withDirection is true.
    for (String item : expression.split(",")) {
      String[] parts = item.trim().split("\\s+");
      boolean directionValid = parts.length == 1
          || (withDirection && parts.length == 2
              && (parts[1].equalsIgnoreCase("asc") || parts[1].equalsIgnoreCase("desc")));
      if (!directionValid) {
        throw new ExceptionSQLInvalid(expression);
      }
      // The shape is checked before the column, so a bad direction is reported with the whole
      // expression and an unknown column with the column alone.
      checkColumn(columns, parts[0]);
    }
  }

  /**
   * Lower-cases only the first character: "UserName" becomes "userName"; an empty string throws
   * StringIndexOutOfBoundsException from charAt.
   */
  protected static String toLowerCaseFirstOne(String string) {
    if (Character.isLowerCase(string.charAt(0))) {
      return string;
    } else {
      return Character.toLowerCase(string.charAt(0)) + string.substring(1);
    }
  }

}
