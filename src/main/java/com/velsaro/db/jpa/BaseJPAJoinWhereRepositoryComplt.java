/*
 * Builds the ON and WHERE parts of a chained join query as text. It appends them to the per-thread
 * join_ buffer held by the baseJPARepositoryComplt bean, so they follow the "type join table "
 * text that point() wrote there. ON methods return this class's own bean so more conditions can
 * follow. WHERE methods return the And bean, so any later conditions go through that bean.
 */
package com.velsaro.db.jpa;

import com.velsaro.db.EntityUtil;
import com.velsaro.db.target.Fields;
import com.velsaro.db.target.Join;
import com.velsaro.util.TypeConvert;

import java.lang.reflect.Field;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Complt 联表条件业务，拼接where与on语句
 * */
@Service("baseJPAJoinWhereRepositoryComplt")
public class BaseJPAJoinWhereRepositoryComplt extends BaseJPAByRepositoryComplt
	implements BaseJPAJoinWhereRepository{
	
	/**
	 * Every method reads and writes join_ through this shared bean rather than an inherited field,
	 * so all chain beans on one thread see the same buffer.
	 */
	@Resource(name="baseJPARepositoryComplt")
    private BaseJPARepositoryComplt baseJPARepositoryComplt;
	/**
	 * Self reference returned by the on methods, so the chain continues on the container-managed
	 * bean.
	 */
	@Resource(name="baseJPAJoinWhereRepositoryComplt")
	private BaseJPAJoinWhereRepositoryComplt baseJPAJoinWhereRepositoryComplt;
	@Resource(name="baseJPAAndRepositoryComplt")
	private BaseJPAAndRepositoryComplt baseJPAAndRepositoryComplt;
	
	/**
     * 实现where的第一条条件语句
     *   join_ table where name = "name" 
     * @return
     * */
    @Override
    public BaseJPAAndRepository where(Class<?> classz,String filed,String where) {
    	// Reuses the thread's buffer when a join is in progress, otherwise starts an empty one.
    	StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? 
				new StringBuffer() : baseJPARepositoryComplt.join_.get();
		// For where(User.class, "name", "= 'a'") this adds "where <User table>.name = 'a' ".
		stringBuffer.append("where").append(" ")
		.append(EntityUtil.getTable(classz)).append(".")
		.append(filed).append(" ")
		.append(where).append(" ");
    	// Stores the buffer back, which matters when a new one was just created.
    	baseJPARepositoryComplt.join_.set(stringBuffer);
    	return baseJPAAndRepositoryComplt;
    }
    
    /**
     * 实现where的第一条条件语句
     * 直接追加原生的sql条件，不做检测
     * @return
     * */
    @Override
    public BaseJPAAndRepository where(String where) {
    	// Appends "where " plus the raw text as given, with no table prefix.
    	StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? 
				new StringBuffer() : baseJPARepositoryComplt.join_.get();
		stringBuffer.append("where").append(" ")
		.append(where).append(" ");
    	baseJPARepositoryComplt.join_.set(stringBuffer);
    	return baseJPAAndRepositoryComplt;
    }
    
    /**
	 * 调用设置联表条件
	 * 使用两个类中标记Join的字段，where为空时使用"="
	 * */
	public BaseJPAJoinWhereRepository on(Class<?> classz1,Class<?> classz2,String where) {
		StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? 
				new StringBuffer() : baseJPARepositoryComplt.join_.get();
		String filed1 = "";
		String filed2 = "";
		// getDeclaredFields sees only fields declared on the class itself; the first one with
		// @Join wins.
		Field[] declared = classz1.getDeclaredFields();
		for(Field field:declared) {
			if(field.isAnnotationPresent(Join.class)) {
				if(field.isAnnotationPresent(Fields.class)) {
					// An explicit @Fields name takes priority over the Java field name as the
					// column.
					filed1 = field.getAnnotation(Fields.class).name();
				} else {
					filed1 = field.getName();
				}
				break;
			}
		}
		declared = classz2.getDeclaredFields();
		for(Field field:declared) {
			if(field.isAnnotationPresent(Join.class)) {
				if(field.isAnnotationPresent(Fields.class)) {
					filed2 = field.getAnnotation(Fields.class).name();
				} else {
					filed2 = field.getName();
				}
				break;
			}
		}
		// Operator defaults to "=" when TypeConvert.isNull reports it missing, giving "on t1.a =
		// t2.b ".
		if(TypeConvert.isNull(where)) {
			where = "=";
		}
		stringBuffer.append("on")
		.append(" ")
		.append(EntityUtil.getTable(classz1)).append(".").append(filed1)
		.append(" ").append(where).append(" ")
		.append( EntityUtil.getTable(classz2)).append(".").append(filed2)
		.append(" ");
		baseJPARepositoryComplt.join_.set(stringBuffer);
		return baseJPAJoinWhereRepositoryComplt;
	}

	/**
	 * 调用设置联表条件
	 * */
	public BaseJPAJoinWhereRepository on(Class<?> classz1,String filed1,String where,Class<?> classz2,String filed2) {
		// Caller supplies both columns and the operator, so no annotation lookup is done.
		StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? 
				new StringBuffer() : baseJPARepositoryComplt.join_.get();
		stringBuffer.append("on")
		.append(" ")
		.append(EntityUtil.getTable(classz1)).append(".").append(filed1)
		.append(" ").append(where).append(" ")
		.append( EntityUtil.getTable(classz2)).append(".").append(filed2)
		.append(" ");
		baseJPARepositoryComplt.join_.set(stringBuffer);
		return baseJPAJoinWhereRepositoryComplt;
	}

	/**
	 * 调用设置联表条件
	 * 使用联表时已生成的on条件
	 * */
	public BaseJPAJoinWhereRepository on() {
		// Requires join_ to already hold a buffer and uses the condition that point() stored in
		// on_, e.g. "on <main table>.col= <joined table>.col ".
		baseJPARepositoryComplt.join_.get().append("on").append(" ")
		.append(baseJPARepositoryComplt.on_.get());
		return baseJPAJoinWhereRepositoryComplt;
	}
}
