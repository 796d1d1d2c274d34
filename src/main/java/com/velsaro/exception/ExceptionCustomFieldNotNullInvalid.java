/*
 * Tests expect it when saving a null name or updating without an id.
 */
package com.velsaro.exception;

/**
 * 实体字段不能为空
 */
public class ExceptionCustomFieldNotNullInvalid extends Exception {

    public ExceptionCustomFieldNotNullInvalid(String message) {
        super(message);
    }
}
