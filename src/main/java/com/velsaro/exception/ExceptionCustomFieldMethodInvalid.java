/*
 * EntityUtil.getFieldName throws it, naming the field, when an accessor is missing.
 */
package com.velsaro.exception;

/**
 * 实体字段缺少get/set方法或调用失败
 */
public class ExceptionCustomFieldMethodInvalid extends Exception {

    public ExceptionCustomFieldMethodInvalid(String message) {
        super(message);
    }
}
