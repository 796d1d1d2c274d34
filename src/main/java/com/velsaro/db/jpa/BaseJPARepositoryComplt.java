/*
 * Holds per-thread query state and runs paged queries for the chained builder beans. Each bean
 * reaches this state through the injected baseJPARepositoryComplt bean, so the whole chain shares
 * one set of ThreadLocal values. Join methods add the joined table's columns to select_, write
 * "type join table " into join_ and leave the matching ON condition in on_. select() combines
 * select_, the main table and join_, counts the rows, then fetches one page and clears all state
 * for the thread.
 */
package com.velsaro.db.jpa;

import com.velsaro.db.EntityUtil;
import com.velsaro.db.service.BaseDao;
import com.velsaro.db.service.BaseDaoRepository;
import com.velsaro.db.service.CustomField;
import com.velsaro.exception.ExceptionCustomFieldMethodInvalid;
import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.TypeConvert;
import com.velsaro.util.datawrap.Page;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据库查询的类
 * 链式调用
 */
@Service("baseJPARepositoryComplt")
public class BaseJPARepositoryComplt extends BaseDao<BaseJPARepositoryComplt>{
	
	@Autowired
	private  BaseDaoRepository baseDaoRepository;
	
	@Resource(name="baseJPAJoinRepositoryComplt")
	private BaseJPAJoinRepositoryComplt baseJPAJoinRepositoryComplt;
	
	/**
	 * Self reference that every method uses for the shared ThreadLocal fields, including methods
	 * called on subclass beans.
	 */
	@Resource(name="baseJPARepositoryComplt")
	private BaseJPARepositoryComplt baseJPARepositoryComplt;
	/**
	 * 所有变量的控制
	 * 因为使用的是单例模式这种生成模式 会导致线程安全问题
	 * 固定使用线程内变量
	 * */
	public ThreadLocal<List<String>> customField_ = 
			new ThreadLocal<List<String>>();
	/**
	 * Last alias number used for duplicate column names.
	 */
	public ThreadLocal<Integer> start_ = new ThreadLocal<Integer>();
	public  ThreadLocal<Integer> currPage_ = new ThreadLocal<Integer>();
	public  ThreadLocal<Integer> pageSize_ = new ThreadLocal<Integer>();
	/**
	 * SELECT clause under construction; point() and select() expect it to be non-null.
	 */
	public  ThreadLocal<StringBuffer> select_ = new ThreadLocal<StringBuffer>();
	public  ThreadLocal<Class<?>> classz_ = new ThreadLocal<Class<?>>();
	/**
	 * Join, ON, WHERE and raw SQL text, in the order the calls were made.
	 */
	public  ThreadLocal<StringBuffer> join_ = 
			new ThreadLocal<StringBuffer>();
	/**
	 * Pending ON condition from the latest join, used by the no-argument on().
	 */
	public  ThreadLocal<String> on_ = new ThreadLocal<String>();
	
	/**
	 * 这里统一使用join_拼接表链接和对应的链接链接字段
	 * step 1 把联表的查询字段追加到select，重名字段加别名
	 * step 2 拼接join语句并生成on条件
	 * @param classz 联表实体类
	 * @param type 联表类型
	 * @return BaseJPAJoinRepository
	 */
	public BaseJPAJoinRepository point(Class<?> classz,String type) {
		try {
			List<String> list = new ArrayList<>();
			CustomField[] customFields = EntityUtil.getFieldName(classz);
			//避免字段名称的冲突，收纳所用的字段
			for(CustomField customField:customFields) {
				// Fields whose getQueryFiled() is true are left out of the column list.
				if(customField.getQueryFiled()) {
					continue;
				}
				// A name already selected gets a numbered alias. With start_ at 0 and "name"
				// present, this adds "name as name1" and start_ becomes 1.
				if(baseJPARepositoryComplt.customField_.get().contains(customField.getFieldName())) {
					Integer aliasNumber;
					// start_ must already hold a number, because it is unboxed and incremented
					// here.
					aliasNumber = baseJPARepositoryComplt.start_.get();
					baseJPARepositoryComplt.customField_.get().add(customField.getFieldName() + 
							" as " + customField.getFieldName()+(++aliasNumber));
					baseJPARepositoryComplt.start_.set(aliasNumber);
					list.add(customField.getFieldName() + 
							" as " + customField.getFieldName()+(aliasNumber));
				} else {
					baseJPARepositoryComplt.customField_.get().add(customField.getFieldName());
					list.add(customField.getFieldName());
				}
			}
			// A comma follows the existing select list before the joined columns are added.
			StringBuffer select = baseJPARepositoryComplt.select_.get().append(",");
			//把联表的字段追加到select中
			String table = EntityUtil.getTable(classz);
			int position = 0;
			for(String column:list) {
				position++;
				// The last column ends with a space instead of a comma. Table t with [id, name as
				// name1] gives ",t.id,t.name as name1 ".
				if(position == list.size()) {
					select.append(table).append("."+column)
					.append(" ");
				} else {
					select.append(table).append("."+column)
						.append(",");
				}
			}
			baseJPARepositoryComplt.select_.set(select);
			//处理联表
			StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? 
					new StringBuffer() : baseJPARepositoryComplt.join_.get();
			stringBuffer.append(type+" join ")
			.append(EntityUtil.getTable(classz)).append(" ");
			// Stores the ON condition in on_ only; it reaches join_ when on() is called with no
			// arguments.
			this.on(classz);
			baseJPARepositoryComplt.join_.set(stringBuffer);
		} catch (ExceptionCustomFieldMethodInvalid e) {
			throw new IllegalArgumentException(e);
		}
		return baseJPAJoinRepositoryComplt;
	}
	
	/**
	 * 自动计算分页的条件
	 * 先查询总数 再分页查询数据
	 * @return 根据结合条件查询对应的值
	 * @throws ExceptionSQLInvalid 
	 */
	public <T> Page<T> select() throws ExceptionSQLInvalid {
		// The SQL is select_ + "from <main table> " + join_, with the join text passed through
		// TypeConvert.speacToString.
		StringBuffer sql = baseJPARepositoryComplt.select_.get().append("from").append(" ")
		.append(EntityUtil.getTable(baseJPARepositoryComplt.classz_.get())).append(" ")
		.append(TypeConvert.speacToString(baseJPARepositoryComplt.join_.get()));
		String countSql = sql.toString();
		//统计总数时把*替换为id别名
		String[] pieces = countSql.split("\\*");
		for(int i=0;i<pieces.length-1;i++){
			countSql = countSql.replaceFirst("\\*", "id as id"+((i==0)?"":i));
		}
		// The count wraps the unpaged query as subquery t1, so joins and conditions apply to the
		// total.
		Long count = baseDaoRepository.count("select count(t1.id) as count from ("+ countSql + ") t1", new ArrayList<>());
		// Page 3 with size 10 appends "limit 20,10 ".
		sql.append("limit").append(" ")
		   .append((baseJPARepositoryComplt.currPage_.get() - 1) * baseJPARepositoryComplt.pageSize_.get())
		   .append(",").append(baseJPARepositoryComplt.pageSize_.get()).append(" ");
		List<T> list = baseDaoRepository.findEntitys(sql.toString(),baseJPARepositoryComplt.classz_.get(),new ArrayList<>());
		Page<T> tPage = new Page<>();
		tPage.setData(list);
		tPage.setTotal(count);
		tPage.setCurrPage(baseJPARepositoryComplt.currPage_.get());
		tPage.setPageSize(baseJPARepositoryComplt.pageSize_.get());
		// Ceiling division: 25 rows at size 10 gives 2 + 1 = 3 pages. pageSize must be nonzero.
		Long pageCount = (count%(baseJPARepositoryComplt.pageSize_.get())!=0) ?
				(count/(baseJPARepositoryComplt.pageSize_.get())+1) : (count/(baseJPARepositoryComplt.pageSize_.get()));
		tPage.setPageCount(pageCount.intValue());
		//手动置null防止数据混乱
		baseJPARepositoryComplt.select_.set(null);
		// All eight values are cleared so the next chain on a reused thread starts from nothing.
		baseJPARepositoryComplt.classz_.set(null);
		baseJPARepositoryComplt.join_.set(null);
		baseJPARepositoryComplt.on_.set(null);
		baseJPARepositoryComplt.start_.set(null);
		baseJPARepositoryComplt.customField_.set(null);
		baseJPARepositoryComplt.pageSize_.set(null);
		baseJPARepositoryComplt.currPage_.set(null);
		return tPage;
	}

	/**
	 * 根据主表和联表中标记join的字段拼装on条件
	 * **/
	public void on(Class<?> classz) {
		try {
			String on1 = "";
			String on2 = "";
			// Only the first @Join field of each class is used. If a class has none, its half of
			// the condition is empty.
			CustomField[] customFields = EntityUtil.getFieldName(baseJPARepositoryComplt.classz_.get());
			for(CustomField customField:customFields) {
				if(customField.getJoin()) {
					on1 = EntityUtil.getTable(baseJPARepositoryComplt.classz_.get())+"."+customField.getName()+ "= ";
					break;
				}
			}
			customFields = EntityUtil.getFieldName(classz);
			for(CustomField customField:customFields) {
				if(customField.getJoin()) {
					on2 = EntityUtil.getTable(classz)
							+"."+customField.getName()+ " ";
					break;
				}
			}
			baseJPARepositoryComplt.on_.set(on1+on2);
		} catch (ExceptionCustomFieldMethodInvalid e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	/***
	 * 联表方法
	 * 内联 左联 右联
	 *  */
	public BaseJPAJoinRepository inner(Class<?> classz) {
		return point(classz,"inner");
	}
	
	public BaseJPAJoinRepository left(Class<?> classz) {
		return point(classz, "left");
	}
	
	public BaseJPAJoinRepository right(Class<?> classz) {
		return point(classz,"right");
	}
}
