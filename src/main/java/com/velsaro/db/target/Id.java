package com.velsaro.db.target;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段中的主键Id
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Id {
	/**
	 * 对应的主键字段名称
	 *
	 */
	String name() default "id";

	/**
	 * 是否自动增长
	 *
	 */
	boolean automatic() default true;
}
