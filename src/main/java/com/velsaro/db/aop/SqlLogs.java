/*
 * Intercepts annotated methods in the service implementation package to route each call to a read
 * or write data source and to log the SQL it runs. The around advice stores the statement type
 * from SqlAnnotation in a per-thread field. The before advice reads that type and, when no data
 * source key is set yet, picks READ for SELECT and WRITE otherwise. After the call, restore either
 * clears the type and key or hands back an outer call's type, and log rebuilds the SQL with its
 * parameters inlined and prints it with the caller's location and duration.
 */
package com.velsaro.db.aop;

import com.velsaro.db.dataSource.DataSourceType;
import com.velsaro.db.dataSource.DynamicDataSourceContextHolder;
import com.velsaro.db.target.MainClass;
import com.velsaro.db.target.SqlAnnotation;
import com.velsaro.db.target.SqlStatementType;
import com.velsaro.util.TypeConvert;
import com.velsaro.util.classUtil.ClassUtil;
import com.velsaro.util.logs.LogUtil;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Component;

@Aspect
@Component
@EnableAsync
public class SqlLogs {

    /**
     * Defaults to true when the property is absent; init sets it to false when the main class
     * can't be found, and logsAspect then skips logging but still routes.
     */
    @Value("${sql.log:true}")
    private boolean sqlLog;//是否开启sql打印

    /**
     * Holds the statement type name of the innermost running annotated call on this thread, or
     * nothing when no such call is active.
     */
    private ThreadLocal<String> selectType = new ThreadLocal<>();

    /**
     * Classes under mainPack, which log uses to find the first stack frame that belongs to the
     * application.
     */
    private Set<Class<? extends Object>> allClass;

    /**
     * Package of the single MainClass type, for example "com.example" for class com.example.App.
     */
    private String mainPack;

    /**
    * 用于sql打印多个参数的占位符
    * **/
    private final String separator = "#cusWdy#";

    /**
     * Exactly one class annotated with MainClass must exist; zero or several turns logging off.
     * Each field is filled only while still null, so a repeated call keeps the first results.
     */
    @PostConstruct
    @Async
    public void init(){
        if(null == mainPack){
            Set<Class<?>> set = ClassUtil.getTypesAnnotatedWith(MainClass.class);
            if(set.size()==0 || set.size()> 1){
                LogUtil.error("{}","无法找到主包名,无法使用自定义sql日志打印");
                sqlLog = false;
            }else{
                String packName = set.iterator().next().getName();
                // Cuts at the last dot, so the name com.example.App gives com.example.
                this.mainPack = packName.substring(0,packName.lastIndexOf("."));
            }
        }
        if(null == allClass){
            allClass = ClassUtil.getAllClass(mainPack);
        }
    }

    /**
     * 定义切入点
     */
    @Pointcut("execution(* com.velsaro.db.service.imple.*.*(..)) && @annotation(com.velsaro.db.target.SqlAnnotation)")
    public void logsAspect() {
    }

    @After("logsAspect()")
    public void logsAfter(JoinPoint joinPoint) {
    }

    /**
     * Sets a key only if a type is stored and the thread has no key yet, so a key already chosen
     * by the caller or by an outer call wins. Every type other than SELECT, BATCHUPDATE included,
     * goes to WRITE.
     */
    @Before("logsAspect()")
    public void logsBefore(JoinPoint joinPoint) {
        if(!TypeConvert.isNull(selectType.get())
           && null == DynamicDataSourceContextHolder.getDataSourceType()){
            if(selectType.get().equals(SqlStatementType.SELECT.name())){
                DynamicDataSourceContextHolder.setDataSourceType(DataSourceType.READ.name());
            }else{
                DynamicDataSourceContextHolder.setDataSourceType(DataSourceType.WRITE.name());
            }
        }
    }

    @Around("logsAspect()")
    public Object logsAspect(ProceedingJoinPoint joinPoint) throws Throwable {

        // Looks the method up on the target's runtime class, so it reads the annotation on the
        // implementation method rather than on an interface.
        Method method = joinPoint.getTarget().getClass().getMethod(joinPoint.getSignature().getName(), ((MethodSignature) joinPoint.getSignature()).getParameterTypes());
        SqlAnnotation  sqlAnnotation = method.getAnnotation(SqlAnnotation.class);

        String type = null;
        // If the implementation method carries no annotation, type stays null and the call runs
        // with no routing or logging.
        if(sqlAnnotation != null){
            type = sqlAnnotation.type().name();
        }
        // A nested call, made through the proxy inside another annotated call, finds the outer type set.
        String outerType = selectType.get();
        // Must be set before proceed so that logsBefore sees this call's type.
        selectType.set(type);

        // Every exit path of the outermost call clears both the thread-local type and the data source
        // key in finally, so routing never carries over to the next call on a pooled thread. A nested
        // call hands the outer type back and keeps the key for the outer call's later statements.
        if (TypeConvert.isNull(type)) {
            try {
                return joinPoint.proceed();
            }finally {
                restore(outerType);
            }
        }

        if (!sqlLog){
            try {
                return joinPoint.proceed();
            }finally {
                restore(outerType);
            }
        }

        //1.1获取参数值
        Object[] objects = joinPoint.getArgs();
        // A call with no arguments has nothing to print, so it runs without logging.
        if(TypeConvert.isNull(objects) || objects.length == 0){
            try {
                return joinPoint.proceed();
            }finally {
                restore(outerType);
            }
        }

        // Logging sits in finally, so a call that throws is still logged, with result null.
        Long start = System.currentTimeMillis();
        Object result = null;
        try {
            result = joinPoint.proceed();
            return result;
        }finally {
            // Restoring first means the thread state is reset even if log throws.
            restore(outerType);
            log(start,objects,type,result);
        }
    }

    /**
     * The outermost call clears the type and the data source key; a nested call hands the outer type back.
     */
    private void restore(String outerType){
        // A null outer type marks the outermost annotated call on this thread.
        if (null == outerType) {
            selectType.remove();
            DynamicDataSourceContextHolder.clearDataSourceType();
        } else {
            selectType.set(outerType);
        }
    }

    /**
     * The duration is measured when log runs, from the start time taken before proceed.
     */
    @Async
    public void log(Long start,Object[] objects,String type,Object data){
        //1.2计算方法执行时间
        Long endTime = System.currentTimeMillis();

        //2 获取调用方法名的类名,方法名，文件名，行数
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        String call_class_name = "";
        String call_method = "";
        String call_file_name = "";
        int call_line_number = 0;
        // Takes the first frame whose class is in allClass and under mainPack. If no frame
        // matches, the location fields stay empty and the line number stays 0.
        for (StackTraceElement s : stackTraceElements
        ) {
            if(!TypeConvert.isNull(call_class_name)){
                break;
            }
            for (Class<?> allClas :allClass
            ) {
                if ((s.getClassName().equals(allClas.getName()) && s.getClassName().startsWith(mainPack))) {
                    call_class_name = s.getClassName();
                    call_method = s.getMethodName();
                    call_file_name = s.getFileName();
                    call_line_number = s.getLineNumber();
                    break;
                }
            }
        }

        //sql 查询参数,sql 语句
        String params = "";
        String oldSql = "";
        String newSql = "";

        // Collection and Object[] elements are each followed by the separator, a String is taken
        // as the SQL (the last one wins), Class arguments are skipped and anything else is
        // appended without a marker. Example: ("select ... a=? and b=?", [1,2]) gives params
        // "1#cusWdy#2#cusWdy#".
        for (Object o :objects) {
            if(o instanceof Collection){
                for (Object co:(Collection<?>) o ) {
                    params += co+separator;
                }
            }else if(o instanceof String){
                oldSql = o.toString();
            }else if(o instanceof Object[]){
                for (Object obj:(Object[]) o) {
                    params += obj+separator;
                }
            }else if(o instanceof Class<?>){
                //Class类型参数不计入
            }else {
                params += o;
            }
        }

        // Drops only the final marker, so "1#cusWdy#2#cusWdy#" becomes "1#cusWdy#2".
        if(!TypeConvert.isNull(params) && params.endsWith(separator)){
            params = params.substring(0, params.length() - separator.length());
        }

        // SQL is inlined only when there are both parameters and a SQL string.
        if(TypeConvert.isNull(params) || TypeConvert.isNull(oldSql)){
            //do nothing
        }else{
            newSql = oldSql;
            // A lone value with no marker, such as a single Integer argument 5, fills the
            // placeholders as one value. The fourth argument is true only when the text before the
            // first "?" ends with "limit" or ",".
            if(!params.contains(separator)){
                if (newSql.toLowerCase().contains("limit")) {
                    String endStr = newSql.split("\\?")[0].trim().toLowerCase();
                    if(endStr.endsWith("limit") || endStr.endsWith(",")){
                        newSql = TypeConvert.replace(newSql, "?", params, true);
                    }else{
                        newSql = TypeConvert.replace(newSql, "?", params, false);
                    }
                } else {
                    newSql = TypeConvert.replace(newSql, "?", params, false);
                }
            }else{
                // The marker holds no regex metacharacters, so split treats it literally.
                String[] paramValues = params.split(separator);
                if (newSql.toLowerCase().contains("limit")) {
                    for (String s:paramValues) {
                        // Recomputed on the current newSql, because each replacement changes what
                        // comes before the first remaining "?".
                        String endStr = newSql.split("\\?")[0].trim().toLowerCase();
                        if(endStr.endsWith("limit") || endStr.endsWith(",")){
                            newSql = TypeConvert.replace(newSql, "?", s, true);
                        }else{
                            newSql = TypeConvert.replace(newSql, "?", s, false);
                        }
                    }
                } else {
                    for (String s:paramValues) {
                        newSql = TypeConvert.replace(newSql, "?", s, false);
                    }
                }
            }
        }
        // With no parameters, the new SQL printed equals the original.
        if(TypeConvert.isNull(params)){
            newSql = oldSql;
        }

        // type can't be null here, since a null type returned earlier. A batch update prints only
        // the original SQL, with no inlined SQL or parameter line.
        if (type.equals(SqlStatementType.BATCHUPDATE.name())) {
            LogUtil.info(new String[]{
                    "┏━━━━━ START [" + call_class_name + "." + call_method + "] ━━━",
                    "┣ 类型  ： [" + type + "] ",
                    "┣ 　SQL ： " + (TypeConvert.isNull(oldSql) ? "" : oldSql) + "",
                    "┣ 位置  ： " + call_class_name + "." + call_method + "(" + call_file_name + ":" + call_line_number + ")",
                    "┣ 时间  ： [" + (endTime - start) + "ms]",
                    "┣ 结果  ： [" + data + "]",
                    "┗━━━━━ END [" + call_class_name + "." + call_method + "] ━━━",});
        } else {
            LogUtil.info(new String[]{
                    "┏━━━━━ START [" + call_class_name + "." + call_method + "] ━━━",
                    "┣ 类型  ： [" + type + "] ",
                    "┣ 旧SQL ： " + (TypeConvert.isNull(oldSql) ? "" : oldSql) + "",
                    "┣ 新SQL ： " + newSql + " ",
                    "┣ 参数  ： [" + params.replaceAll(separator,",") + "]",
                    "┣ 位置  ： " + call_class_name + "." + call_method + "(" + call_file_name + ":" + call_line_number + ")",
                    "┣ 时间  ： [" + (endTime - start) + "ms]",
                    "┣ 结果  ： [" + data + "]",
                    "┗━━━━━ END [" + call_class_name + "." + call_method + "] ━━━",});
        }
    }
}
