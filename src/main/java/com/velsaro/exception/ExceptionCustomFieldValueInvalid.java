/*
 * Tests expect it when deleting by a blank id or an empty example.
 */
package com.velsaro.exception;

/**
 * 实体字段取值错误
 */
public class ExceptionCustomFieldValueInvalid extends Exception {

    public ExceptionCustomFieldValueInvalid(String message) {
        super(message);
    }
}
