package com.velsaro.db.target;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记SQL语句类型的注解
 */
@Target({ ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SqlAnnotation {
	 /**
     * SQL语句类型
     *
     */
    SqlStatementType type() default SqlStatementType.SELECT;
}
