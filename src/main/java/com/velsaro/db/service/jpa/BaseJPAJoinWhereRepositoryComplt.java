/*
 * Appends where and on clauses of a join query to the per-thread join_ buffer of the
 * baseJPARepositoryComplt bean, so chained builder beans add to one shared piece of SQL text. Each
 * method takes the thread's buffer, or starts a new one when TypeConvert.isNull holds for it,
 * appends its clause ending in a space, and stores it back. The on forms return this class's bean
 * so more clauses can follow, and the where forms hand off to the and-step bean.
 */
package com.velsaro.db.service.jpa;

import com.velsaro.db.EntityUtil;
import com.velsaro.db.target.Fields;
import com.velsaro.db.target.Join;
import com.velsaro.util.TypeConvert;

import java.lang.reflect.Field;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 *
 * @ClassName: BaseJPAJoinWhereRepositoryComplt
 * @Description:
 */
@Service("baseJPAJoinWhereRepositoryComplt")
public class BaseJPAJoinWhereRepositoryComplt extends BaseJPAByRepositoryComplt implements BaseJPAJoinWhereRepository {


    /**
     * Every ThreadLocal is read through this bean, not through inherited fields, so all steps
     * share one instance's state.
     */
    @Resource(name="baseJPARepositoryComplt")
    private BaseJPARepositoryComplt baseJPARepositoryComplt;

    @Resource(name="baseJPAJoinWhereRepositoryComplt")
    private BaseJPAJoinWhereRepositoryComplt baseJPAJoinWhereRepositoryComplt;

    @Resource(name="baseJPAAndRepositoryComplt")
    private BaseJPAAndRepositoryComplt baseJPAAndRepositoryComplt;


    /**
     *
     * @Function: BaseJPAJoinWhereRepositoryComplt.where<br/>
     * @Description: 核条件查询<br/>
     * @param where
     * @return<br/>
     */
    @Override
    public BaseJPAAndRepository where(Class<?> classz,String filed,String where) {


        StringBuffer stringBuffer=TypeConvert.isNull(baseJPARepositoryComplt.join_.get())?new StringBuffer():baseJPARepositoryComplt.join_.get();

        // Gives "where <table>.<filed> <where> ": filed age with where "> 18" adds "where
        // <table>.age > 18 ", the table coming from EntityUtil.getTable.
        stringBuffer.append("where").append(" ").append(EntityUtil.getTable(classz)).append(".").append(filed).
        append(" ").append(where).append(" ");

        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPAAndRepositoryComplt;
    }

    /**
     *
     * @Function: BaseJPAJoinWhereRepositoryComplt.where<br/>
     * @Description:<br/>
     * @param where
     * @return<br/>
     */
    @Override
    public BaseJPAAndRepository where(String where) {


        StringBuffer stringBuffer=TypeConvert.isNull(baseJPARepositoryComplt.join_.get())?new StringBuffer():baseJPARepositoryComplt.join_.get();
        // The condition is appended as passed, with no table prefix.
        stringBuffer.append("where").append(" ").append(where).append(" ");
        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPAAndRepositoryComplt;
    }





    public BaseJPAJoinWhereRepository on(Class<?> classz1,Class<?> classz2,String where) {
        StringBuffer stringBuffer=TypeConvert.isNull(baseJPARepositoryComplt.join_.get())?new StringBuffer():baseJPARepositoryComplt.join_.get();
        String filed1="",filed2="";
        // Each class uses its first declared field carrying @Join; a non-empty @Fields name wins
        // over the Java field name, and with no such field the column stays empty.
        Field[] fieldArray=classz1.getDeclaredFields();
        for(Field field:fieldArray){
        	if(!field.isAnnotationPresent(Join.class)){
        		continue;
        	}else {
        		if(field.isAnnotationPresent(Fields.class) && !field.getAnnotation(Fields.class).name().isEmpty()){
        			filed1=field.getAnnotation(Fields.class).name();
        		}else {
        			filed1=field.getName();
				}
        		break;
			}
        	
        }
        fieldArray=classz2.getDeclaredFields();
        for(Field field:fieldArray){
        	if(!field.isAnnotationPresent(Join.class)){
        		continue;
        	}else {
        		if(field.isAnnotationPresent(Fields.class) && !field.getAnnotation(Fields.class).name().isEmpty()){
        			filed2=field.getAnnotation(Fields.class).name();
        		}else {
        			filed2=field.getName();
				}
        		break;
			}
        	
        }
        // A missing operator becomes "=", giving "on <table1>.<col1> = <table2>.<col2> ".
        if(TypeConvert.isNull(where)) {where="=";}
        stringBuffer.append("on ").append(EntityUtil.getTable(classz1)).append(".").append(filed1).
        append(" ").append(where).append(" ").append(EntityUtil.getTable(classz2)).
        append(".").append(filed2).append(" ");
        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPAJoinWhereRepositoryComplt;
    }

    /**
     * Columns and operator are appended as passed, with no default operator.
     */
    public BaseJPAJoinWhereRepository on(Class<?> classz1,String filed1,String where,Class<?> classz2,String filed2) {
        StringBuffer stringBuffer=TypeConvert.isNull(baseJPARepositoryComplt.join_.get())?new StringBuffer():baseJPARepositoryComplt.join_.get();
        stringBuffer.append("on ").append(EntityUtil.getTable(classz1)).append(".").append(filed1).
                append(" ").append(where).append(" ").append(EntityUtil.getTable(classz2)).
                append(".").append(filed2).append(" ");
        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPAJoinWhereRepositoryComplt;
    }
    



    public BaseJPAJoinWhereRepository on() {
        // Uses the on_ text kept by BaseJPARepositoryComplt.on for the latest join; join_ must
        // already exist for this thread.
        baseJPARepositoryComplt.join_.get().append("on").append(" ").append(baseJPARepositoryComplt.on_.get());
        return baseJPAJoinWhereRepositoryComplt;
    }

}
