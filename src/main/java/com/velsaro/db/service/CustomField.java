package com.velsaro.db.service;

import java.lang.reflect.Method;

import lombok.Data;

/**
 * Lombok generates the accessors. Boolean flags start false, so getters return null only after an
 * explicit null.
 */
@Data
public class CustomField {
    private Boolean isPrimaryKey = false;
    private String fieldName;
    private String name;
    private String type;
    private Boolean notNull = false;
    private String notNullRegex;
    private Boolean automatic = false;
    private String getFunction;
    private String setFunction;
    private Method getMethod;
    private Method setMethod;
    private Object value;
    private Boolean queryFiled = false;
    private Boolean join = false;
}
