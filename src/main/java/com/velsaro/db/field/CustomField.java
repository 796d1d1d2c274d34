package com.velsaro.db.field;

import java.lang.reflect.AnnotatedType;
import java.lang.reflect.Method;

import lombok.Data;

/**
 * 用于自定义的字段
 *
 */
@Data
public class CustomField {


    /**
     * 标识是不是主键 自定义类中必须有主键
     */
    private Boolean isPrimaryKey = false;

    /**
     * 字段的名字 是从注解中获取的
     */
    private String fieldName;

    /**
     * 字段拥有的名字 是从field获取的
     */
    private String name;
    /**
     * 基本类型
     */
    private AnnotatedType annotatedType;
    /**
     * 字段的类型是从注解中获取的 String 就是varchar(256)
     * 这个类型 拿到后还需要照样转化一番
     */
    private String type;

    /**
     * 标识是不是是空的 true 不是空的
     */
    private Boolean notNull = false;

    /**
     * 默认就不限制空的字段 主要是限制自定义类的字段是不等于空字符串 空字符串也是非法的 其他的不再考虑范围
     */
    private String notNullRegex;

    /**
     * 标识自定义类的 field 是不是包含
     * <p>
     * {@link com.velsaro.db.annotation.CustomTableUUID}
     * 或者
     * {@link com.velsaro.db.annotation.CustomTableMySQLAutomatic}
     */
    private Boolean automatic = false;

    /**
     * 拥有的 get 方法的名字
     */
    private String getFunction;
    /**
     * 拥有的 set 方法的名字
     */
    private String setFunction;


    /**
     * 拥有的 get 方法的方法
     */
    private Method getMethod;
    /**
     * 拥有的 set 方法的方法
     */
    private Method setMethod;


    /**
     * field 对应的值
     */
    private Object value;


    /**
     * 是不是联合查询的字段
     */
    private Boolean queryFiled = false;

    /**
     * 字段的拼接 Join 类型 leftjoin rightjoin
     */
    private Boolean join = false;
}
