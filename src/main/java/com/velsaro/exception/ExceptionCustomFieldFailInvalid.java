/*
 * Message-only checked exception; tests expect it when saving a person named "Ann1".
 */
package com.velsaro.exception;

/**
 * 实体字段校验失败
 */
public class ExceptionCustomFieldFailInvalid extends Exception {

    public ExceptionCustomFieldFailInvalid(String message) {
        super(message);
    }
}
