package com.velsaro.db.target;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体类的注解标签
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface MainClass {
	/**
	 * 实体类对应的表名或命名空间，定义后将优化BaseDaoImple中的方法调用
	 * 
	 */
	String name() default "";
	/**
	 * 是否为自定义注解MainClass， 定以后联查将以定义的实体类为主表
	 * 
	 */
	boolean custom() default false;

}
