/*
 * Checked exception carrying only a message, with no cause attached.
 */
package com.velsaro.exception;

/**
 * 实体字段设置错误
 */
public class ExceptionCustomFieldInvalid extends Exception {

    public ExceptionCustomFieldInvalid(String message) {
        super(message);
    }
}
