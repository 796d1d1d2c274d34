/*
 * Holds the per-thread state of a chained join query and runs it. point adds a joined entity's
 * columns to select_, a join clause to join_, and its on text to on_; other beans append more
 * clauses to join_. select builds the final SQL, runs a count and a paged query through
 * BaseDaoRepository, then clears every ThreadLocal. select_, classz_, customField_ and start_ must
 * hold values for the thread first, as they are read without a null check.
 */
package com.velsaro.db.service.jpa;

import com.velsaro.db.EntityUtil;
import com.velsaro.db.field.CustomField;
import com.velsaro.db.service.BaseDao;
import com.velsaro.db.service.imple.BaseDaoRepository;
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
 * @ClassName: BaseJPARepositoryComplt
 * @Description:
 */
@Service("baseJPARepositoryComplt")
public class BaseJPARepositoryComplt extends BaseDao<BaseJPARepositoryComplt> {
    @Autowired
    private BaseDaoRepository baseDaoRepository;
    @Resource(name="baseJPAJoinRepositoryComplt")
    private BaseJPAJoinRepositoryComplt baseJPAJoinRepositoryComplt;
    /**
     * Subclass beans inherit this reference to the same named bean, so the whole chain shares its
     * ThreadLocals.
     */
    @Resource(name="baseJPARepositoryComplt")
    private BaseJPARepositoryComplt baseJPARepositoryComplt;
    /**
     * Column names selected so far, used to spot clashes between tables.
     */
    public ThreadLocal<List<String>> customField_=new ThreadLocal<List<String>>();
    public ThreadLocal<Integer> start_=new ThreadLocal<Integer>();
    public ThreadLocal<Integer> currPage_=new ThreadLocal<Integer>();
    public ThreadLocal<Integer> pageSize_=new ThreadLocal<Integer>();
    public ThreadLocal<StringBuffer> select_=new ThreadLocal<StringBuffer>();
    /**
     * Main entity: its table follows from, its join field opens the on text, and results are
     * mapped to it.
     */
    public ThreadLocal<Class<?>> classz_=new ThreadLocal<Class<?>>();
    public ThreadLocal<StringBuffer> join_=new ThreadLocal<StringBuffer>();
    public ThreadLocal<String> on_=new ThreadLocal<String>();



    /**
     *
     * @Function: BaseJPARepositoryComplt.inner<br/>
     * @Description:<br/>
     * @param classz
     * @return<br/>
     */
    public BaseJPAJoinRepository inner(Class<?> classz) {
        return point(classz,"inner");

    }

    /**
     *
     * @Function: BaseJPARepositoryComplt.point<br/>
     * @Description:<br/>
     * @param classz
     * @param type
     * @return<br/>
     */
    public BaseJPAJoinRepository point(Class<?> classz,String type) {
        try {
            List<String> list =new ArrayList<>();
            CustomField customFields[]=EntityUtil.getFieldName(classz);
            for(CustomField customField:customFields){
                // Only fields whose getQueryFiled is false are selected. A repeated name is
                // aliased: with start_ at 0 a second id becomes "id as id1" and start_ becomes 1;
                // a third id becomes "id as id2".
                if(!customField.getQueryFiled()){
                    if(baseJPARepositoryComplt.customField_.get().contains(customField.getName())){
                        Integer aliasNumber=baseJPARepositoryComplt.start_.get();
                        aliasNumber=aliasNumber+1;
                        baseJPARepositoryComplt.customField_.get().add(customField.getName()+" as "+customField.getName()+aliasNumber);
                        baseJPARepositoryComplt.start_.set(aliasNumber);
                        list.add(customField.getName()+" as "+customField.getName() + aliasNumber);
                    }else{
                        baseJPARepositoryComplt.customField_.get().add(customField.getName());
                        list.add(customField.getName());
                    }

                }
            }
            // The leading comma follows the columns already in select_; new columns are written as
            // table.column, comma-separated with a space after the last.
            StringBuffer select=baseJPARepositoryComplt.select_.get().append(",");
            String table=EntityUtil.getTable(classz);
            int position=0;
            for(String column:list){
                position++;
                if(position!=list.size()){
                    select.append(table).append("."+column).append(",");
                }else{
                    select.append(table).append("."+column).append(" ");
                }
            }

            baseJPARepositoryComplt.select_.set(select);
            StringBuffer stringBuffer=TypeConvert.isNull(baseJPARepositoryComplt.join_.get())?new StringBuffer():baseJPARepositoryComplt.join_.get();
            // Adds "<type> join <table> "; the on condition is only kept in on_ by on(classz) for
            // a later on() step.
            stringBuffer.append(type + " join ").append(EntityUtil.getTable(classz)).append(" ");

            on(classz);
            baseJPARepositoryComplt.join_.set(stringBuffer);
        } catch (ExceptionCustomFieldMethodInvalid exceptionCustomFieldMethodInvalid) {
            // The checked exception from EntityUtil.getFieldName is rethrown unchecked, so chain
            // callers need not catch it.
            throw new IllegalArgumentException(exceptionCustomFieldMethodInvalid);
        }
        return baseJPAJoinRepositoryComplt;
    }

    /**
     *
     * @Function: BaseJPARepositoryComplt.left<br/>
     * @Description:<br/>
     * @param classz
     * @return<br/>
     */
    public BaseJPAJoinRepository left(Class<?> classz) {
        return point(classz,"left");
    }

    /**
     *
     * @Function: BaseJPARepositoryComplt.right<br/>
     * @Description:<br/>
     * @param classz
     * @return<br/>
     */

    public BaseJPAJoinRepository right(Class<?> classz) {
        return point(classz,"right");

    }





    /**
     *
     * @Function: BaseJPARepositoryComplt.select<br/>
     * @Description:<br/>
     * @return
     * @throws ExceptionSQLInvalid<br/>
     */
    public <T> Page<T> select() throws ExceptionSQLInvalid {

        StringBuffer sql=baseJPARepositoryComplt.select_.get().append("from").append(" ")
                .append(EntityUtil.getTable(baseJPARepositoryComplt.classz_.get())).append(" ").
                        append(TypeConvert.speacToString(baseJPARepositoryComplt.join_.get()));
        //转化为String
        String countSql=sql.toString();
        //替换首次出现的次数,根据
        String pieces[]=countSql.split("\\*");


        for(int i=0;i<pieces.length-1;i++){
            countSql=countSql.replaceFirst("\\*","id as id" + (i==0?"":i));
        }


        // Counts rows of the whole join before paging, using the star-replaced query as subquery
        // t1.
        Long count=baseDaoRepository.count("select count(t1.id) as count from ("+countSql+") t1",new ArrayList<Object>());


        //默认表为主表 select 字段
        sql.append("limit").append(" ").append((baseJPARepositoryComplt.currPage_.get()-1)*baseJPARepositoryComplt.pageSize_.get()).
                append(",").append(baseJPARepositoryComplt.pageSize_.get()).append(" ");

        // sql now ends in the limit clause: currPage 3 with pageSize 10 gives "limit 20,10 ".
        List<T> list=(List<T>) baseDaoRepository.findEntitys(sql.toString(),baseJPARepositoryComplt.classz_.get(),new ArrayList<Object>());
        Page<T> tPage=new Page<T>();


        tPage.setData(list);
        tPage.setTotal(count);
        tPage.setCurrPage(baseJPARepositoryComplt.currPage_.get());
        tPage.setPageSize(baseJPARepositoryComplt.pageSize_.get());
        // Rounds up: count 25 with pageSize 10 gives 25/10+1 = 3 pages, count 20 gives exactly 2,
        // count 0 gives 0.
        Long pageCount=count%baseJPARepositoryComplt.pageSize_.get()!=0?count/baseJPARepositoryComplt.pageSize_.get() + 1:count/baseJPARepositoryComplt.pageSize_.get();
        tPage.setPageCount(pageCount.intValue());
        // Clearing runs only when both queries succeed; the next query on this thread then starts
        // empty.
        baseJPARepositoryComplt.select_.remove();
        baseJPARepositoryComplt.classz_.remove();
        baseJPARepositoryComplt.join_.remove();
        baseJPARepositoryComplt.on_.remove();
        baseJPARepositoryComplt.start_.remove();
        baseJPARepositoryComplt.customField_.remove();
        baseJPARepositoryComplt.pageSize_.remove();
        baseJPARepositoryComplt.currPage_.remove();
        return tPage;
    }


    /**
     *
     * @Function: BaseJPARepositoryComplt.on<br/>
     * @Description:<br/>
     * @param classz
     */
    public void on(Class<?> classz) {

        try {
            String on1="",on2="";
            // Gives "<main>.<col>= <joined>.<col> " from the first getJoin field of each class; a
            // class with none leaves its half empty.
            CustomField customFields[]=EntityUtil.getFieldName(baseJPARepositoryComplt.classz_.get());
            for(CustomField customField:customFields){
                if(customField.getJoin()){
                    on1=EntityUtil.getTable(baseJPARepositoryComplt.classz_.get())+"."+customField.getName()+"="+" ";
                    break;
                }
            }
            customFields=EntityUtil.getFieldName(classz);
            for(CustomField customField:customFields){
                if(customField.getJoin()){
                    on2=EntityUtil.getTable(classz)+"."+customField.getName()+" ";
                    break;
                }
            }

            baseJPARepositoryComplt.on_.set(on1+on2);
        } catch (ExceptionCustomFieldMethodInvalid exceptionCustomFieldMethodInvalid) {
            throw new IllegalArgumentException(exceptionCustomFieldMethodInvalid);
        }




    }



}
