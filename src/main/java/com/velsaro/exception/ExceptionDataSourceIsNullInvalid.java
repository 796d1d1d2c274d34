/*
 * Tests expect it at start-up with no source or two custom lists.
 */
package com.velsaro.exception;

/**
 * 数据源设置错误
 */
public class ExceptionDataSourceIsNullInvalid extends Exception {

    public ExceptionDataSourceIsNullInvalid(String message) {
        super(message);
    }
}
